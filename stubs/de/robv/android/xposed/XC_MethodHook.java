/*
 * Stand-in for the Xposed framework (de.robv.android.xposed:api is not served by the registries here):
 * just the types and members that BluHook uses.
 */
package de.robv.android.xposed;

/** Callbacks around a hooked method, run by XposedBridge.callHooked. */
public abstract class XC_MethodHook {

	protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
	}

	protected void afterHookedMethod(MethodHookParam param) throws Throwable {
	}

	public static class MethodHookParam {
		public Object thisObject;
		Object result;
		boolean returnEarly;

		/** Sets the call's result; before the original runs, this skips it and the later callbacks. */
		public void setResult(Object result) {
			this.result = result;
			returnEarly = true;
		}
	}
}

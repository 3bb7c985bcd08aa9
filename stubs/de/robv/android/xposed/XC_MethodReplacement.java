/*
 * Stand-in for the Xposed framework (de.robv.android.xposed:api is not served by the registries here):
 * just the types and members that BluHook uses.
 */
package de.robv.android.xposed;

/** A hook that runs in place of the original method. */
public abstract class XC_MethodReplacement extends XC_MethodHook {

	@Override
	protected final void beforeHookedMethod(MethodHookParam param) throws Throwable {
		param.setResult(replaceHookedMethod(param));
	}

	protected abstract Object replaceHookedMethod(MethodHookParam param) throws Throwable;
}

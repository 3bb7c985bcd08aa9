/*
 * Stand-in for the Xposed framework (de.robv.android.xposed:api is not served by the registries here):
 * just the types and members that BluHook uses.
 */
package de.robv.android.xposed.callbacks;

public class XC_LoadPackage {

	/** The app being loaded. */
	public static class LoadPackageParam {
		public String packageName;
		public ClassLoader classLoader;
	}
}

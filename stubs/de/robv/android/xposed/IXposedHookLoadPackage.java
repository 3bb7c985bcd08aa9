/*
 * Stand-in for the Xposed framework (de.robv.android.xposed:api is not served by the registries here):
 * just the types and members that BluHook uses.
 */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

/** A module that the framework calls for each app that starts. */
public interface IXposedHookLoadPackage {
	void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}

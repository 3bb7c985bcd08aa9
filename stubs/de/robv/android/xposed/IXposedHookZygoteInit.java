/*
 * Stand-in for the Xposed framework (de.robv.android.xposed:api is not served by the registries here):
 * just the types and members that BluHook uses.
 */
package de.robv.android.xposed;

/** A module that the framework calls once, before any app starts. */
public interface IXposedHookZygoteInit {
	void initZygote(StartupParam startupParam) throws Throwable;

	class StartupParam {
	}
}

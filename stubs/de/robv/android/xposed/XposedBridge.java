/*
 * Stand-in for the Xposed framework (de.robv.android.xposed:api is not served by the registries here):
 * just the types and members that BluHook uses.
 */
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XposedBridge {

	/** The callbacks of each hooked method, in the order they were hooked; a new app process has none. */
	public static final Map<Member, List<XC_MethodHook>> hooks = new HashMap<Member, List<XC_MethodHook>>();

	public static void log(String text) {
		Log.i("Xposed", text);
	}

	static void hookMethod(Member method, XC_MethodHook callback) {
		hooks.computeIfAbsent(method, m -> new ArrayList<XC_MethodHook>()).add(callback);
	}

	/**
	 * Runs a method as the host does once it is hooked: the before-callbacks in order until one sets a
	 * result, then the original unless a result was set, then the after-callbacks of those that ran,
	 * last first. The callbacks are those hooked when the call starts.
	 */
	public static Object callHooked(Method method, Object thisObject, Object... args) throws Throwable {
		List<XC_MethodHook> callbacks = new ArrayList<XC_MethodHook>(hooks.getOrDefault(method, new ArrayList<XC_MethodHook>()));
		XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
		param.thisObject = thisObject;
		int ran = 0;
		while (ran < callbacks.size() && !param.returnEarly) {
			callbacks.get(ran++).beforeHookedMethod(param);
		}
		if (!param.returnEarly) {
			method.setAccessible(true);
			try {
				param.result = method.invoke(thisObject, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
		while (ran > 0) {
			callbacks.get(--ran).afterHookedMethod(param);
		}
		return param.result;
	}
}

/*
 * Stand-in for the Xposed framework (de.robv.android.xposed:api is not served by the registries here):
 * just the types and members that BluHook uses.
 */
package de.robv.android.xposed;

import java.lang.reflect.Field;
import java.util.Arrays;

public class XposedHelpers {

	public static Class<?> findClass(String className, ClassLoader classLoader) {
		try {
			return Class.forName(className, false, classLoader);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(className);
		}
	}

	/** The field declared by the class, made accessible. */
	public static Field findField(Class<?> clazz, String fieldName) {
		try {
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new NoSuchFieldError(clazz.getName() + "#" + fieldName);
		}
	}

	/**
	 * Hooks the method with exactly these parameter types; the callback comes last. Fails when the
	 * class has no such method.
	 */
	public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName, Object... parameterTypesAndCallback) {
		int last = parameterTypesAndCallback.length - 1;
		Class<?>[] parameterTypes = Arrays.copyOf(parameterTypesAndCallback, last, Class[].class);
		try {
			XposedBridge.hookMethod(findClass(className, classLoader).getDeclaredMethod(methodName, parameterTypes),
					(XC_MethodHook) parameterTypesAndCallback[last]);
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError(className + "#" + methodName + Arrays.toString(parameterTypes));
		}
	}
}

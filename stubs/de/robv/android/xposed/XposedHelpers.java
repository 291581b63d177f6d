package de.robv.android.xposed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Stand-in for the Xposed framework's reflection helpers, with only the members that the module calls.
 */
public final class XposedHelpers {

	/**
	 * A null class loader means the framework's own classes: here, those of the loader that loaded this class.
	 */
	public static Class<?> findClass(String className, ClassLoader classLoader) {
		try {
			return Class.forName(className, false, classLoader == null ? XposedHelpers.class.getClassLoader() : classLoader);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(className);
		}
	}

	/**
	 * The last argument is the callback, the ones before it the method's parameter types.
	 */
	public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName, Object... parameterTypesAndCallback) {
		int count = parameterTypesAndCallback.length - 1;
		try {
			// This stub accepts only Class types; Xposed also takes class names as strings.
			Method method = findClass(className, classLoader).getDeclaredMethod(methodName,
					Arrays.copyOf(parameterTypesAndCallback, count, Class[].class));
			XposedBridge.hookMethod(method, (XC_MethodHook) parameterTypesAndCallback[count]);
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError(className + "#" + methodName);
		}
	}

	public static Object getObjectField(Object obj, String fieldName) {
		for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(obj);
			} catch (ReflectiveOperationException e) {
				// not declared here, try the superclass
			}
		}
		throw new NoSuchFieldError(fieldName);
	}

	public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
		return call(findMethod(clazz, methodName, args.length), null, args);
	}

	public static Object callMethod(Object obj, String methodName, Object... args) {
		// The method is picked by parameter count only; Xposed picks the best match for the
		// argument types.
		return call(findMethod(obj.getClass(), methodName, args.length), obj, args);
	}

	/**
	 * The first method of that name and number of parameters, from clazz up through its superclasses.
	 */
	static Method findMethod(Class<?> clazz, String methodName, int parameterCount) {
		for (Class<?> searchClass = clazz; searchClass != null; searchClass = searchClass.getSuperclass()) {
			for (Method method : searchClass.getDeclaredMethods()) {
				if (method.getName().equals(methodName) && method.getParameterCount() == parameterCount) {
					method.setAccessible(true);
					return method;
				}
			}
		}
		throw new NoSuchMethodError(clazz.getName() + "#" + methodName);
	}

	private static Object call(Method method, Object obj, Object[] args) {
		try {
			return method.invoke(obj, args);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalAccessError(e.getMessage());
		}
	}

}

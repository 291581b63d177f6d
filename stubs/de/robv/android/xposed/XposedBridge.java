package de.robv.android.xposed;

import android.content.Context;
import android.util.Log;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Xposed framework's bridge: logging, the hooks that modules register, and the
 * host's part, which loads a module and runs a hooked method through its hooks as the app calls it.
 */
public final class XposedBridge {
	private static final Map<Member, List<XC_MethodHook>> hooks = new HashMap<>();

	public static void log(String text) {
		Log.i("Xposed", text);
	}

	public static void hookMethod(Member method, XC_MethodHook callback) {
		hooks.computeIfAbsent(method, key -> new ArrayList<>()).add(callback);
	}

	/**
	 * The host's part: creates each class named in the module's assets/xposed_init and hands it
	 * the app packageName, loaded by the same class loader.
	 */
	public static void loadModule(Context module, String packageName) throws Throwable {
		XC_LoadPackage.LoadPackageParam lpparam = new XC_LoadPackage.LoadPackageParam();
		lpparam.packageName = packageName;
		lpparam.classLoader = XposedBridge.class.getClassLoader();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(module.getAssets().open("xposed_init")))) {
			for (String line; (line = reader.readLine()) != null; ) {
				if (!line.trim().isEmpty())
					((IXposedHookLoadPackage) lpparam.classLoader.loadClass(line.trim()).getDeclaredConstructor()
							.newInstance()).handleLoadPackage(lpparam);
			}
		}
	}

	/**
	 * The host's part: the app calls a method on thisObject; its hooks run before and after it, and
	 * a result set before it skips it.
	 */
	public static Object invokeHooked(Object thisObject, String methodName, Object... args) throws Throwable {
		Method method = XposedHelpers.findMethod(thisObject.getClass(), methodName, args.length);
		List<XC_MethodHook> callbacks = hooks.getOrDefault(method, new ArrayList<>());
		XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
		param.thisObject = thisObject;
		param.args = args;
		// A throwing callback stops the call here; Xposed logs it and goes on.
		for (XC_MethodHook callback : callbacks)
			callback.beforeHookedMethod(param);
		if (!param.returnEarly) {
			try {
				param.result = method.invoke(thisObject, param.args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
		// After-callbacks run in the same order as before-callbacks here; Xposed runs them in
		// reverse.
		for (XC_MethodHook callback : callbacks)
			callback.afterHookedMethod(param);
		return param.result;
	}

}

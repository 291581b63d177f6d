package de.robv.android.xposed;

/**
 * Stand-in for the Xposed framework's method callback, run by XposedBridge around a hooked method.
 */
public abstract class XC_MethodHook {

	protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
	}

	protected void afterHookedMethod(MethodHookParam param) throws Throwable {
	}

	public static class MethodHookParam {
		public Object thisObject;
		public Object[] args;
		Object result;
		boolean returnEarly;

		/**
		 * Set before the method, the method is skipped.
		 */
		public void setResult(Object result) {
			this.result = result;
			returnEarly = true;
		}
	}

}

package de.robv.android.xposed.callbacks;

/**
 * Stand-in for the Xposed framework's load callback: only what the host hands to a module.
 */
public class XC_LoadPackage {

	public static class LoadPackageParam {
		public String packageName;
		public ClassLoader classLoader;
	}

}

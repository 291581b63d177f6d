package com.ixrato.hookcoloros;

import java.io.File;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * Module entry named in assets/xposed_init: hooks SystemUI only.
 */
public class Hook implements IXposedHookLoadPackage {

	public static XSharedPreferences prefs;

	@Override
	public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable {

		// Any other app returns here before prefs is set or a hook is placed, so those apps leave
		// prefs and the hooks as they were.
		if (!lpparam.packageName.equals("com.android.systemui"))
			return;

		// the module's main preferences, in its device-protected storage where PrefsWatcher keeps them
		File dataDir = ContextHelper.getSystemContext().createPackageContext(BroadcastHelper.packageName, 0)
				.createDeviceProtectedStorageContext().getDataDir();
		// PreferenceManager names the default preferences file as the package name plus
		// _preferences, and that is the file the module app writes.
		prefs = new XSharedPreferences(new File(dataDir, "shared_prefs/" + BroadcastHelper.packageName + "_preferences.xml"));

		SecondsClock.initHook(lpparam);
		CarrierTextHook.initHook(lpparam);
	}

}

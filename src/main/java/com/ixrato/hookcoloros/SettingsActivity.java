package com.ixrato.hookcoloros;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The module app's settings: the seven preferences that the hooks read, in the main preferences
 * file in device-protected storage; each change tells the hooks with a broadcast.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before the preferences are added, or they bind to the default storage
		// instead of the device-protected file that Hook reads.
		getPreferenceManager().setStorageDeviceProtected();
		addPreferencesFromResource(R.xml.prefs);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// PrefsWatcherTest expects this to open the data folder to rwxr-xr-x, so SystemUI can
		// reach the file.
		PrefsWatcher.getInstance(this).fixDataDirPermissions();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any key without the seconds_ prefix counts as a carrier change, and SettingsActivityTest
		// sees the broadcast one second later.
		BroadcastHelper.sendBroadcastDelayed(this, key.startsWith("seconds_")
				? "colormod.intent.action.SECONDS_CHANGED" : "colormod.intent.action.CARRIER_CHANGED");
	}

}

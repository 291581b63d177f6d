/*
 * Settings are entered through SettingsActivity's own preferences, so they are saved and broadcast
 * as on a device. The activity then serves as the module context that loadModule reads
 * assets/xposed_init from. The clock and cluster calls go through invokeHooked, and the results
 * are printed rather than asserted.
 */
package com.ixrato.hookcoloros;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.EditTextPreference;
import android.widget.TextView;

import com.android.systemui.statusbar.SignalClusterViewGemini;
import com.oppo.systemui.statusbar.policy.OppoClock;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The module's start under Robolectric: enters settings in the module app, then does the Xposed
 * host's part in SystemUI and prints what its clock and carrier views show.
 * mvn test -Dtest=ModuleExample [-Dcarrier=TEXT] [-Dclock=FORMAT]
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleExample {

	@Test
	public void run() throws Throwable {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((EditTextPreference) settings.findPreference("pref_carrier_text")).setText(System.getProperty("carrier", "My carrier"));
		((EditTextPreference) settings.findPreference("seconds_custom")).setText(System.getProperty("clock", "'Now' kk:mm, EEE d MMM"));
		// SettingsActivityTest shows that each change is broadcast one second after it, so idling
		// one second lets those sends happen before the module is loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Hook reads the saved preferences here, so both values must already be saved before this
		// call.
		XposedBridge.loadModule(settings, "com.android.systemui");
		OppoClock clock = new OppoClock(settings);
		SignalClusterViewGemini cluster = new SignalClusterViewGemini(settings);
		XposedBridge.invokeHooked(clock, "updateClock", 0);
		XposedBridge.invokeHooked(cluster, "updatePlmnTextView", "Stock carrier", true);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("clock: " + clock.getText());
		System.out.println("carrier: " + ((TextView) XposedHelpers.getObjectField(XposedHelpers.getObjectField(cluster, "mPlmnTextView"), "mTextView")).getText());
	}

}

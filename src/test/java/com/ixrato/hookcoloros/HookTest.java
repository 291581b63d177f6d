/*
 * Checks that Hook acts only in SystemUI, using the same saved preferences for both loads. Loading
 * the module for Settings leaves the module's static fields null and the hooked calls stock.
 * Loading it for SystemUI makes the next calls show the custom clock and carrier text.
 */
package com.ixrato.hookcoloros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.systemui.statusbar.SignalClusterViewGemini;
import com.oppo.systemui.statusbar.policy.OppoClock;

import de.robv.android.xposed.XposedBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HookTest {

	@Test
	public void hooksSystemUiOnly() throws Throwable {
		Context context = RuntimeEnvironment.getApplication();
		// A quoted pattern with no time fields, so the expected clock text does not depend on the
		// time.
		PreferenceManager.getDefaultSharedPreferences(context.createDeviceProtectedStorageContext()).edit()
				.putString("seconds_custom", "'Custom'").putString("pref_carrier_text", "Carrier").commit();
		OppoClock clock = new OppoClock(context);
		SignalClusterViewGemini cluster = new SignalClusterViewGemini(context);

		// Settings comes first so the null checks run before the SystemUI load sets the static
		// fields.
		for (String packageName : new String[]{"com.android.settings", "com.android.systemui"}) {
			XposedBridge.loadModule(context, packageName);
			XposedBridge.invokeHooked(clock, "updateClock", 0);
			XposedBridge.invokeHooked(cluster, "updatePlmnTextView", "PLMN", true);
			if (packageName.equals("com.android.settings")) {
				assertNull(Hook.prefs);
				assertNull(SecondsClock.clockView);
				assertNull(CarrierTextHook.carrierTextView);
			}
		}
		assertEquals("Custom", clock.getText().toString());
		assertEquals("Carrier", CarrierTextHook.carrierTextView.getText().toString());
	}

}

/*
 * Checks the carrier-text hook from start to end: the preference is saved where Hook reads it, the
 * module is loaded for SystemUI, and updatePlmnTextView runs through XposedBridge.invokeHooked so
 * the module's hooks wrap it. The test expects the preference text in place of the PLMN text, an
 * update from the broadcast alone, and the stock text for an empty value.
 */
package com.ixrato.hookcoloros;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.systemui.statusbar.SignalClusterViewGemini;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarrierTextHookTest {

	@Test
	public void carrierTextThroughModule() throws Throwable {
		Context context = RuntimeEnvironment.getApplication();
		// These are the default preferences of the device-protected context, which is the same
		// shared_prefs file that Hook opens.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.createDeviceProtectedStorageContext());
		prefs.edit().putString("pref_carrier_text", "Custom").commit();
		SignalClusterViewGemini cluster = new SignalClusterViewGemini(context);
		TextView view = (TextView) XposedHelpers.getObjectField(XposedHelpers.getObjectField(cluster, "mPlmnTextView"), "mTextView");
		XposedBridge.loadModule(context, "com.android.systemui");

		// show is false, which on its own sets the view GONE, so the test expects the hook to keep
		// it visible.
		XposedBridge.invokeHooked(cluster, "updatePlmnTextView", "PLMN", false);
		assertEquals("Custom", view.getText().toString());
		assertEquals(View.VISIBLE, view.getVisibility());

		prefs.edit().putString("pref_carrier_text", "Changed").commit();
		context.sendBroadcast(new Intent("colormod.intent.action.CARRIER_CHANGED"));
		// Runs the broadcast delivery on the paused main looper, and no updatePlmnTextView call
		// follows it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Changed", view.getText().toString());

		// an empty value leaves the stock text
		prefs.edit().putString("pref_carrier_text", "").commit();
		XposedBridge.invokeHooked(cluster, "updatePlmnTextView", "PLMN", true);
		assertEquals("PLMN", view.getText().toString());
	}

}

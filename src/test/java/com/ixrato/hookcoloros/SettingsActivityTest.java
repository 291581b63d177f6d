/*
 * Checks what SettingsActivity does on a change. The value is saved to the main preferences file
 * in device-protected storage. The broadcast sent exactly one second later is CARRIER_CHANGED for
 * pref_carrier_text and SECONDS_CHANGED for a seconds_ key.
 */
package com.ixrato.hookcoloros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void changeIsSavedAndBroadcastOneSecondLater() throws Exception {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// This list is read again after later sends, so the test relies on it growing as
		// broadcasts go out.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();

		long changed = SystemClock.uptimeMillis();
		((EditTextPreference) activity.findPreference("pref_carrier_text")).setText("Carrier");
		// Idles to 999 ms after the change, however long setText took. For example, changed at
		// 1000 and now at 1003 idles 996 ms, to 1999, with nothing sent yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(changed + 999 - SystemClock.uptimeMillis()));
		assertTrue(sent.toString(), sent.isEmpty());
		// One more millisecond reaches exactly one second after the change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals("colormod.intent.action.CARRIER_CHANGED", sent.get(0).getAction());

		((EditTextPreference) activity.findPreference("seconds_custom")).setText("kk:mm");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("colormod.intent.action.SECONDS_CHANGED", sent.get(1).getAction());

		String saved = new String(Files.readAllBytes(new File(activity.createDeviceProtectedStorageContext().getDataDir(),
				"shared_prefs/com.ixrato.hookcoloros_preferences.xml").toPath()));
		assertTrue(saved, saved.contains("\"pref_carrier_text\">Carrier<") && saved.contains("\"seconds_custom\">kk:mm<"));
	}

}

/*
 * Checks how the seconds settings take effect. With none saved, the hooked updateClock gives the
 * stock time. A SECONDS_CHANGED broadcast makes a saved custom format apply. With seconds on, the
 * clock updates itself 800 ms after the reload and every 990 ms after that, in a 12-hour form with
 * seconds.
 */
package com.ixrato.hookcoloros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.oppo.systemui.statusbar.policy.OppoClock;

import de.robv.android.xposed.XposedBridge;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecondsClockSettingsTest {

	@Test
	public void stockClockWhenOffThenReloadAndTicking() throws Throwable {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.createDeviceProtectedStorageContext());
		OppoClock clock = new OppoClock(context);
		XposedBridge.loadModule(context, "com.android.systemui");

		XposedBridge.invokeHooked(clock, "updateClock", 0);
		// This is the same call that OppoClock.updateClock makes, so the test expects the stock
		// text while nothing is saved.
		assertEquals(DateFormat.getTimeFormat(context).format(new Date()), clock.getText().toString());

		prefs.edit().putString("seconds_custom", "'Custom'").commit();
		context.sendBroadcast(new Intent("colormod.intent.action.SECONDS_CHANGED"));
		shadowOf(Looper.getMainLooper()).idle();
		XposedBridge.invokeHooked(clock, "updateClock", 0);
		assertEquals("Custom", clock.getText().toString());

		// seconds on: ticks 800ms after the reload, then every 990ms
		prefs.edit().putString("seconds_custom", "").putBoolean("seconds_enable", true).commit();
		context.sendBroadcast(new Intent("colormod.intent.action.SECONDS_CHANGED"));
		for (int delay : new int[]{800, 990}) {
			clock.setText("");
			// Idles to 10 ms short of the tick and expects no text, then idles 10 ms more. That is
			// 790 then 800 ms for the first tick, and 980 then 990 ms for the next.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 10));
			assertEquals("", clock.getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// The tick's text may arrive after the looper time is reached, so this also waits in
			// real time, up to 300 rounds of 10 ms, idling the looper each round.
			for (int i = 0; i < 300 && clock.length() == 0; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Expects two-digit hours, minutes and seconds, then an AM or PM marker, e.g. 09:05:07
			// PM; the message is the text shown.
			assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d\\W+[AP]M"));
		}
	}

}

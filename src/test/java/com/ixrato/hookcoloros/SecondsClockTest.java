/*
 * Checks that one hooked updateClock applies every seconds_ format option at once: a custom
 * pattern with a quoted literal, lettercase 1, HTML, size 150 and bold. The test expects
 * lower-case literal text with a line break, a scaled size and a bold typeface.
 */
package com.ixrato.hookcoloros;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.oppo.systemui.statusbar.policy.OppoClock;

import de.robv.android.xposed.XposedBridge;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecondsClockTest {

	@Test
	public void customClockThroughModule() throws Throwable {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(context.createDeviceProtectedStorageContext()).edit()
				.putString("seconds_custom", "'Clock\\n'yyyy").putString("seconds_lettercase", "1")
				.putBoolean("seconds_use_html", true).putInt("seconds_size", 150).putBoolean("seconds_bold", true).commit();
		OppoClock clock = new OppoClock(context);
		clock.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);

		XposedBridge.loadModule(context, "com.android.systemui");
		XposedBridge.invokeHooked(clock, "updateClock", 0);

		assertEquals("clock\n" + Calendar.getInstance().get(Calendar.YEAR), clock.getText().toString());
		// Size 150 scales the 20 px set above: 20 × 150 / 100 = 30.
		assertEquals(30, clock.getTextSize(), 0.01);
		assertEquals(Typeface.BOLD, clock.getTypeface().getStyle());
	}

}

/*
 * Checks three helpers. The system context belongs to package android, and FileUtils.writeFile
 * replaces a file's content. ReflectionUtils.findField finds a private field in a superclass by
 * both name and type, and it gives a field that can be read at once.
 */
package com.ixrato.hookcoloros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.oppo.systemui.statusbar.policy.OppoClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void helpers() throws Exception {
		assertEquals("android", ContextHelper.getSystemContext().getPackageName());

		File file = File.createTempFile("helpers", ".txt");
		FileUtils.writeFile(file.getPath(), "first text");
		// This is shorter than the first text, so a write that only overwrote bytes would leave
		// "secondtext". The check below expects just "second".
		FileUtils.writeFile(file.getPath(), "second");
		assertEquals("second", new String(Files.readAllBytes(file.toPath())));

		// mText is a private field of TextView, OppoClock's superclass
		OppoClock clock = new OppoClock(RuntimeEnvironment.getApplication());
		clock.setText("text");
		Field field = ReflectionUtils.findField(OppoClock.class, CharSequence.class, "mText");
		assertEquals("text", field.get(clock).toString());
		// A field of that name whose declared type differs from the one asked for is not found.
		assertThrows(NoSuchFieldError.class, () -> ReflectionUtils.findField(OppoClock.class, String.class, "mText"));
		assertThrows(NoSuchFieldError.class, () -> ReflectionUtils.findField(OppoClock.class, CharSequence.class, "mMissing"));
	}

}

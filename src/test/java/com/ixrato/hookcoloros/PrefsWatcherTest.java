/*
 * Checks PrefsWatcher on the main preferences file and the data directory. getInstance makes the
 * file readable by others at once. The watcher's FileObserver acts on CLOSE_WRITE and ATTRIB only
 * for that file's name. fixDataDirPermissions opens the directory to rwxr-xr-x, which the test
 * waits for.
 */
package com.ixrato.hookcoloros;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.FileObserver;
import android.preference.PreferenceManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsWatcherTest {

	@Test
	public void keepsMainPrefsReadableAndOpensDataDir() throws Exception {
		Context context = RuntimeEnvironment.getApplication().createDeviceProtectedStorageContext();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("seconds_size", 120).commit();
		Path dataDir = context.getDataDir().toPath();
		Path prefs = dataDir.resolve("shared_prefs/com.ixrato.hookcoloros_preferences.xml");
		// Takes away others' read so that each later change of mode can be seen.
		Files.setPosixFilePermissions(prefs, PosixFilePermissions.fromString("rw-rw----"));

		PrefsWatcher watcher = PrefsWatcher.getInstance(context);
		assertEquals("rw-rw-r--", mode(prefs));

		// the kernel's part: events for another file leave it alone
		FileObserver observer = (FileObserver) ReflectionUtils.findField(PrefsWatcher.class, FileObserver.class, "prefsObserver").get(watcher);
		for (int event : new int[]{FileObserver.CLOSE_WRITE, FileObserver.ATTRIB}) {
			Files.setPosixFilePermissions(prefs, PosixFilePermissions.fromString("rw-rw----"));
			observer.onEvent(event, "other.xml");
			assertEquals("rw-rw----", mode(prefs));
			observer.onEvent(event, prefs.getFileName().toString());
			assertEquals("rw-rw-r--", mode(prefs));
		}

		Files.setPosixFilePermissions(dataDir, PosixFilePermissions.fromString("rwx------"));
		watcher.fixDataDirPermissions();
		// The change is not expected at once, so this polls every 10 ms, up to 300 times or about
		// 3 s, until the mode differs.
		for (int i = 0; i < 300 && mode(dataDir).equals("rwx------"); i++)
			Thread.sleep(10);
		assertEquals("rwxr-xr-x", mode(dataDir));
	}

	private static String mode(Path path) throws Exception {
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(path));
	}

}

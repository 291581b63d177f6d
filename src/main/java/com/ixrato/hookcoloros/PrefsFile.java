package com.ixrato.hookcoloros;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

/**
 * Keeps one preferences file readable by other processes, so SystemUI's XSharedPreferences can
 * read it, once the watcher starts and after each save or attribute change.
 */
public class PrefsFile implements PrefsWatcher.PrefsListener {

	private final String fileName;
	private final File file;

	/**
	 * The check runs at once, so a file saved before the watcher started is fixed without waiting
	 * for an event.
	 */
	public PrefsFile(Context context, String name) {
		fileName = name + ".xml";
		file = new File(context.getDataDir(), "shared_prefs/" + fileName);
		makeReadable();
	}

	@Override
	public void onFileSaved(String fileName) {
		// Only this file's name counts, so events for other files in the folder change nothing.
		if (this.fileName.equals(fileName))
			makeReadable();
	}

	@Override
	public void onFileAttribChanged(String fileName) {
		// A mode change made elsewhere is put back like a save, and the check in makeReadable
		// keeps its own ATTRIB event from looping.
		onFileSaved(fileName);
	}

	private void makeReadable() {
		try {
			// changing the mode raises ATTRIB again, so change it only when it is needed
			if (file.exists() && !Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_READ))
				file.setReadable(true, false);
		} catch (IOException e) {
			// A failure is only logged, and the file keeps its mode until the next event.
			e.printStackTrace();
		}
	}

}

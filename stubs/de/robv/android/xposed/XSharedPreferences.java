package de.robv.android.xposed;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xposed framework's read-only preferences: reads a preferences file that
 * another app wrote, with the framework's own reader; a missing or unreadable file gives the defaults.
 */
public final class XSharedPreferences {
	private final File file;
	private Map<String, ?> map = new HashMap<>();

	public XSharedPreferences(File prefFile) {
		file = prefFile;
		reload();
	}

	/**
	 * This stub always rereads the file; Xposed rereads only a file that changed.
	 */
	public void reload() {
		try (InputStream in = new FileInputStream(file)) {
			map = XmlUtils.readMapXml(in);
		} catch (Exception e) {
			map = new HashMap<>();
		}
	}

	public String getString(String key, String defValue) {
		return get(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return get(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return get(key, defValue);
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String key, T defValue) {
		T value = (T) map.get(key);
		return value != null ? value : defValue;
	}

}

/*
 * Process-wide singleton that watches the app's shared_prefs directory in device protected storage
 * and forwards file save and attribute change events to its listeners. Construction switches to
 * the device protected context, registers the main preferences file (package name plus
 * _preferences) as the first listener and starts the FileObserver at once. Callers go through
 * getInstance, which needs a non-null context only on the first call.
 */
package com.ixrato.hookcoloros;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrefsWatcher {
    @SuppressLint("StaticFieldLeak")
    private static PrefsWatcher instance;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private PrefsFile prefs;
    private FileObserver prefsObserver;
    private List<PrefsListener> listeners;

    private PrefsWatcher(Context context) {
        // Use device protected storage
        if (!context.isDeviceProtectedStorage())
            context = context.createDeviceProtectedStorageContext();
        appContext = context;

        listeners = new ArrayList<>();

        // Register the main preferences file
        prefs = new PrefsFile(appContext, context.getPackageName() + "_preferences");
        listeners.add(prefs);

        startObserving();
    }

    public static synchronized PrefsWatcher getInstance(Context context) {
        if (context == null && instance == null)
            throw new IllegalArgumentException("Context cannot be null");

        if (instance == null)
            instance = new PrefsWatcher(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    private void startObserving() {
        // Only CLOSE_WRITE and ATTRIB are watched; if one event carries both bits, each listener
        // gets both callbacks, attribute change first.
        prefsObserver = new FileObserver(appContext.getDataDir() + "/shared_prefs",
                FileObserver.CLOSE_WRITE | FileObserver.ATTRIB) {

            @Override
            public void onEvent(int event, String path) {
                for (PrefsListener listener : listeners) {
                    if ((event & FileObserver.ATTRIB) != 0)
                        listener.onFileAttribChanged(path);
                    if ((event & FileObserver.CLOSE_WRITE) != 0)
                        listener.onFileSaved(path);
                }
            }

        };

        prefsObserver.startWatching();
    }

    public void fixDataDirPermissions() {
        // Runs off the calling thread; the data directory is made readable and executable for all
        // users, so other processes can reach the prefs files inside it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                File dataDir = appContext.getDataDir();
                if (dataDir.exists()) {
                    dataDir.setExecutable(true, false);
                    dataDir.setReadable(true, false);
                }
            }
        });
    }

    public PrefsFile getPrefs() {
        return prefs;
    }

    public interface PrefsListener {
        void onFileSaved(String fileName);

        void onFileAttribChanged(String fileName);
    }

}

/*
 * Obtains the system Context by reflection: it finds ActivityThread, asks for the current thread
 * and returns that thread's system context, or null when there is no current thread.
 */
package com.ixrato.hookcoloros;

import android.content.Context;

import de.robv.android.xposed.XposedHelpers;

public class ContextHelper {

    /**
     * 直接通过ActivityThread获取系统Context
     *
     * @return 系统Context
     */
    public static Context getSystemContext() {
        Class<?> activityThreadClass = XposedHelpers.findClass("android.app.ActivityThread", null);
        Object activityThread = XposedHelpers.callStaticMethod(activityThreadClass, "currentActivityThread");

        return activityThread == null ? null :
                (Context) XposedHelpers.callMethod(activityThread, "getSystemContext");
    }

}

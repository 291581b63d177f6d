/*
 * Replaces the OPPO status bar clock text with a user format, optionally ticking every second. A
 * before-hook on OppoClock.updateClock captures the clock TextView on its first call and loads
 * settings. It then starts a Handler loop on the main looper that formats the time on a new thread
 * and posts the text back. A SECONDS_CHANGED broadcast stops the loop, clears the loaded state and
 * reloads settings. The static fields are the state shared by the hook, the receiver and the tick
 * loop.
 */
package com.ixrato.hookcoloros;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SecondsClock {

    public static boolean secondsEnabled = false;
    public static boolean secondsBold = false;

    public static CharSequence secondsFormat = null;
    static Calendar calendar;
    static Runnable tickRunnable;
    static Handler handler;
    public static TextView clockView;
    public static boolean settingsLoaded = false;
    private static boolean secondsUseHtml = false;
    private static int secondsSizePercent = -1;
    private static float originalTextSize = -1;
    private static int secondsLetterCase = 0;
    private static boolean receiverRegistered = false;

    private final static BroadcastReceiver secondsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("colormod.intent.action.SECONDS_CHANGED".equals(intent.getAction())) {
                // kill the runnable and recreate it
                if (handler != null)
                    handler.removeCallbacks(tickRunnable);
                // Clearing these resets what loadSettings and refreshClock check, so the next load
                // reads preferences afresh.
                handler = null;
                tickRunnable = null;
                secondsEnabled = false;
                settingsLoaded = false;
                secondsFormat = null;

                if (loadSettings())
                    startTicking();
            }
        }
    };

    public static void initHook(XC_LoadPackage.LoadPackageParam lpparam) {

        try {
            hookOppoClock(lpparam);

        } catch (Throwable t) {
            XposedBridge.log(t.toString());
        }

    }

    private static void setClockText(final CharSequence text) {
        // Created on demand when the tick loop has not set one; posting to the main looper lets
        // updateClock run off the UI thread.
        if (handler == null)
            handler = new Handler(clockView.getContext().getMainLooper());

        handler.post(new Runnable() {
            public void run() {
                clockView.setText(text);
            }
        });
    }

    private static void setClockTextSize(final float size) {
        if (handler == null)
            handler = new Handler(clockView.getContext().getMainLooper());

        handler.post(new Runnable() {
            public void run() {
                clockView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
    }

    private static void hookOppoClock(final XC_LoadPackage.LoadPackageParam lpparam) {

        XC_MethodHook hookUpdateClock = new XC_MethodHook() {

            @Override
            protected void beforeHookedMethod(MethodHookParam param) {

                // On the first call only, the hooked object is the clock view, and its text size
                // at that moment becomes the base for the size percentage.
                if (clockView == null) {
                    clockView = (TextView) param.thisObject;
                    originalTextSize = clockView.getTextSize();

                    if (loadSettings())
                        startTicking();
                }

                // without seconds, refresh with the custom format; otherwise update right away
                if (!secondsEnabled)
                    refreshClock();
                else
                    updateClock(false);


                // register a broadcast receiver to receive updates from settings
                if (!receiverRegistered) {
                    IntentFilter intf = new IntentFilter();
                    intf.addAction("colormod.intent.action.SECONDS_CHANGED");
                    clockView.getContext().registerReceiver(secondsReceiver, intf);
                    receiverRegistered = true;
                }

                // A null result skips the original updateClock, so only this hook sets the clock
                // text; with no format the original shows the stock clock.
                if (!secondsFormat.equals(""))
                    param.setResult(null);
            }

        };

        XposedHelpers.findAndHookMethod("com.oppo.systemui.statusbar.policy.OppoClock", lpparam.classLoader, "updateClock",
                int.class, hookUpdateClock);

    }

    /**
     * With fallback, an empty seconds_custom becomes a seconds format that follows the 12 or 24
     * hour system setting, e.g. 09:05:07 PM for hh:mm:ss a. Without fallback the empty string is
     * kept, which tells callers to leave the stock clock.
     */
    private static void loadFormat(boolean fallback) {

        secondsFormat = Hook.prefs.getString("seconds_custom", "");

        if (fallback && secondsFormat.equals(""))
            secondsFormat = DateFormat.is24HourFormat(clockView.getContext()) ? "kk:mm:ss" : "hh:mm:ss a";
    }

    private static void updateClock(boolean threaded) {
        calendar = Calendar.getInstance(TimeZone.getDefault());

        if (secondsFormat != null) {
            CharSequence formatted = DateFormat.format(secondsFormat, calendar);

            // format lettercase
            if (secondsLetterCase == 1)
                formatted = formatted.toString().toLowerCase(Locale.ENGLISH);
            else if (secondsLetterCase == 2)
                formatted = formatted.toString().toUpperCase(Locale.ENGLISH);

            // HTML processing
            if (secondsUseHtml)
                formatted = Html.fromHtml(formatted.toString().replace("\\n", "<br>"));

            if (threaded)
                setClockText(formatted);
            else
                clockView.setText(formatted);

            // format size
            float newSize = originalTextSize * (secondsSizePercent * 0.01f);

            // Threaded calls only post the size to the main looper; the direct path also turns off
            // single-line mode and sets four lines.
            if (threaded)
                setClockTextSize(newSize);
            else {
                clockView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                clockView.setSingleLine(false);
                clockView.setLines(4);
            }
        }
    }

    /**
     * Returns true only when preferences were read and seconds are enabled, which tells the caller
     * to start ticking; it returns false when settings were already loaded or seconds are off.
     */
    private static boolean loadSettings() {

        if (settingsLoaded)
            return false;

        else {
            Hook.prefs.reload();
            secondsEnabled = Hook.prefs.getBoolean("seconds_enable", false);
            secondsBold = Hook.prefs.getBoolean("seconds_bold", false);
            secondsUseHtml = Hook.prefs.getBoolean("seconds_use_html", false);
            secondsLetterCase = Integer.parseInt(Hook.prefs.getString("seconds_lettercase", "0"));
            secondsSizePercent = Hook.prefs.getInt("seconds_size", 100);

            // apply settings
            clockView.setTypeface(null, secondsBold ? Typeface.BOLD : Typeface.NORMAL);

            // settingsLoaded is set only when seconds are off, so with seconds on each later call
            // reads preferences again and returns true.
            if (!secondsEnabled)
                settingsLoaded = true;

            else {
                loadFormat(true);

                return true;
            }

            return false;
        }
    }

    /**
     * 开始计时
     */
    private static void startTicking() {
        // A fresh Handler replaces any earlier one; the receiver removes the old callbacks before
        // this runs.
        handler = new Handler(clockView.getContext().getMainLooper());
        tickRunnable = new Runnable() {
            public void run() {
                // The loop stops itself once secondsEnabled turns false, because no next tick is
                // posted.
                if (secondsEnabled) {
                    updateInBackground();

                    scheduleNextTick();
                }
            }
        };

        // first delay is shorter than the following ones
        handler.postDelayed(tickRunnable, 800);
    }

    /**
     * 安排下一次更新
     */
    private static void scheduleNextTick() {
        // Re-posting the same runnable after 990 ms gives roughly one update per second.
        handler.postDelayed(tickRunnable, 990);
    }

    /**
     * 在后台线程中更新Clock
     */
    private static void updateInBackground() {
        // Each tick starts a new thread; updateClock(true) then posts text and size back to the
        // main looper.
        new Thread(new Runnable() {
            public void run() {
                updateClock(true);
            }
        }).start();
    }

    /**
     * 无秒刷新
     */
    private static void refreshClock() {
        // Without seconds the format is loaded on demand with no fallback; an empty result skips
        // the update, so the stock clock stays.
        if (secondsFormat == null)
            loadFormat(false);

        if (!secondsFormat.equals(""))
            updateClock(false);
    }

}

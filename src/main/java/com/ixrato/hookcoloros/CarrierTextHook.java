/*
 * Replaces the SystemUI status bar carrier (PLMN) text with the string saved under
 * pref_carrier_text. After each call of updatePlmnTextView on SignalClusterViewGemini, the hook
 * caches the inner TextView once, rewrites its text and registers a receiver once. A
 * CARRIER_CHANGED broadcast then reapplies the text without waiting for the next update. An empty
 * preference leaves the stock text in place.
 */
package com.ixrato.hookcoloros;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class CarrierTextHook {

	public static TextView carrierTextView;
	/**
	 * Keeps the receiver from being registered twice, since the hook runs on every update.
	 */
	private static boolean carrierReceiverRegistered = false;
	private static String carrierText;

	private final static BroadcastReceiver carrierReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("colormod.intent.action.CARRIER_CHANGED")) {
				refreshCarrierText();
			}

		}
	};

	public static void initHook(XC_LoadPackage.LoadPackageParam lpparam) {

		try {
			hookPlmnTextView(lpparam);

		} catch (Throwable t) {
			XposedBridge.log(t.toString());
		}

	}

	private static void hookPlmnTextView(final XC_LoadPackage.LoadPackageParam lpparam) {

		XC_MethodHook hookUpdatePlmnTextView = new XC_MethodHook() {

			@Override
			protected void afterHookedMethod(MethodHookParam param) {
				// The view is reached through two private fields, mPlmnTextView and then its
				// mTextView, on the first call only; later calls reuse the cached view.
				if (carrierTextView == null) {
					Object mPlmnTextView = XposedHelpers.getObjectField(param.thisObject, "mPlmnTextView");
					carrierTextView = (TextView) XposedHelpers.getObjectField(mPlmnTextView, "mTextView");
				}

				refreshCarrierText();

				/* register a broadcast receiver for carrier text changes */
				if (!carrierReceiverRegistered) {
					IntentFilter intf = new IntentFilter();
					intf.addAction("colormod.intent.action.CARRIER_CHANGED");
					carrierTextView.getContext().registerReceiver(carrierReceiver, intf);
					carrierReceiverRegistered = true;
				}
			}

		};

		XposedHelpers.findAndHookMethod("com.android.systemui.statusbar.SignalClusterViewGemini", lpparam.classLoader,
				"updatePlmnTextView", String.class, boolean.class, hookUpdatePlmnTextView);

	}

	private static void refreshCarrierText() {
		// Reloading first means a value saved since the last read is used.
		Hook.prefs.reload();
		carrierText = Hook.prefs.getString("pref_carrier_text", "");

		if (!carrierText.isEmpty()) {
			if (carrierTextView != null) {
				carrierTextView.setVisibility(View.VISIBLE);
			}

			carrierTextView.setText("");
			carrierTextView.setText(carrierText);
		}
	}

}

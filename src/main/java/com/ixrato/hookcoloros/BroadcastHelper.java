/*
 * Sends a broadcast carrying only the given action one second later, posted through a Handler on
 * the context's main looper, so the caller returns at once.
 */
package com.ixrato.hookcoloros;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class BroadcastHelper {
	public final static String packageName = BroadcastHelper.class.getPackage().getName();

	public static void sendBroadcastDelayed(final Context context, final String action) {
		final Handler handler = new Handler(context.getMainLooper());

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(action);
				context.sendBroadcast(intent);
			}

		}, 1000);
	}

}

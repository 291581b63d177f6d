package com.oppo.systemui.statusbar.policy;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

import java.util.Date;

/**
 * Stand-in for SystemUI's status bar clock: updateClock shows the current time in the stock format.
 */
public class OppoClock extends TextView {

	public OppoClock(Context context) {
		super(context);
	}

	public void updateClock(int reason) {
		setText(DateFormat.getTimeFormat(getContext()).format(new Date()));
	}

}

package com.android.systemui.statusbar;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for SystemUI's signal cluster: updatePlmnTextView shows the carrier (PLMN) text, or hides it.
 */
public class SignalClusterViewGemini extends LinearLayout {
	private final PlmnTextView mPlmnTextView;

	public SignalClusterViewGemini(Context context) {
		super(context);
		mPlmnTextView = new PlmnTextView(context);
		addView(mPlmnTextView);
	}

	public void updatePlmnTextView(String plmn, boolean show) {
		mPlmnTextView.mTextView.setText(plmn);
		mPlmnTextView.mTextView.setVisibility(show ? VISIBLE : GONE);
	}

	static class PlmnTextView extends FrameLayout {
		final TextView mTextView;

		PlmnTextView(Context context) {
			super(context);
			mTextView = new TextView(context);
			addView(mTextView);
		}
	}

}

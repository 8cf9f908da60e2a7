/*
 * A TextView that writes the current time when created, on setFor24, and once a second while
 * attached to a window, through a Runnable that reposts itself on the UI handler. Attaching starts
 * the loop and detaching removes pending posts.
 */
package com.brilarel.alarm;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the current time and keeps it current while shown: hh:mm, or HH:mm after setFor24(true).
 * AM/PM is shown by another view.
 */
public class MyDigitalClock extends TextView {
	private boolean is24 = false;
	private boolean ticking = false;
	private final Handler handler = new Handler();
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			updateTime();
			long now = System.currentTimeMillis();
			// Waiting until the next whole second keeps updates in step with the clock: at 12,345
			// ms the delay is 655 ms.
			handler.postDelayed(this, 1000 - now % 1000);
		}
	};

	public MyDigitalClock(Context context) {
		super(context);
		updateTime();
	}

	public MyDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateTime();
	}

	public void setFor24(boolean is24) {
		this.is24 = is24;
		updateTime();
	}

	private void updateTime() {
		String pattern = is24 ? "HH:mm" : "hh:mm";
		setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag stops a second attach from starting another loop alongside the first.
		if (!ticking) {
			ticking = true;
			ticker.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ticking = false;
		handler.removeCallbacks(ticker);
	}
}

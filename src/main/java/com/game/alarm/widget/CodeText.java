/*
 * Turns a TextView into a countdown label that ticks once per second. countByTime shows "Ns" in a
 * grey style and posts the runnable, which lowers the count and calls countByTime again; when the
 * count reaches zero, init restores the clickable red prompt. removeRuannable cancels any pending
 * tick.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.game.alarm.R;

public class CodeText extends TextView {
	private Context mCxt;

	public static final int MAX_TIME = 60;
	private int mCountTime;

	private Handler mHandler = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Starting from 3, the label shows "3s", "2s", "1s", and then init restores the
			// prompt.
			mCountTime--;
			if (mCountTime > 0) {
				countByTime(mCountTime);
			} else {
				init();
			}
		}
	};

	public CodeText(Context context) {
		super(context);
		mCxt = context;
	}

	public CodeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCxt = context;
	}

	public void init() {
		this.setText(getResources().getString(R.string.Mine_setmessagecoode));

		this.setBackgroundResource(R.drawable.bg_cycle_red_white);
		this.setTextColor(getResources().getColor(R.color.c_ff5043));
		this.setClickable(true);
	}

	public void countByTime(int time) {
		mCountTime = time;
		// A time of zero or less only restyles the label and shows the number, leaving
		// clickability unchanged.
		if (mCountTime > 0) {
			// Each call posts one more callback, so starting again while a countdown is running,
			// without removeRuannable, makes two callbacks lower the same counter.
			mHandler.postDelayed(runnable, 1000);
			this.setClickable(false);
		}
		this.setText(time + "s");
		this.setBackgroundResource(R.drawable.bg_cycle_grey_white);
		this.setTextColor(getResources().getColor(R.color.c_999999));
	}

	public void removeRuannable() {
		mHandler.removeCallbacks(runnable);
	}
}

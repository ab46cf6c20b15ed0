/*
 * Drives the code button's resend countdown. Each tick adds one to countdown, schedules another
 * tick a second later and shows 60 minus the count. At 60 it resets, cancels pending ticks and
 * re-enables the button.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

class RegisterCountdownHandler extends Handler {

	final RegisterAct activity;

	RegisterCountdownHandler(RegisterAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.countdown < 60) {
			activity.countdown++;
			activity.countdownHandler.sendEmptyMessageDelayed(0, 1000L);
			activity.codeGetText.setText("发送中(" + (60 - activity.countdown) + ")");
		} else {
			activity.countdown = 0;
			activity.countdownHandler.removeMessages(0);
			activity.codeGetText.setClickable(true);
			activity.codeGetText.setText(R.string.register_code_get);
		}
	}
}

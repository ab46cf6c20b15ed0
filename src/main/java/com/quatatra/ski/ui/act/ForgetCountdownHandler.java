/*
 * Drives the 60-second resend countdown on the code button. Each message adds one second and
 * schedules another message 0 on the activity's countdownHandler a second later. Reaching 60
 * resets the count and makes the button clickable again.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

class ForgetCountdownHandler extends Handler {
	
	final ForgetAct activity;

	ForgetCountdownHandler(ForgetAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.countdown < 60) {
			activity.countdown += 1;
			activity.countdownHandler.sendEmptyMessageDelayed(0, 1000);
			// Example: the first tick takes countdown from 0 to 1 and shows (59); the tick
			// reaching 60 shows (0), and the next tick restores the button.
			activity.codeGetButton.setText("发送中(" + (60 - activity.countdown) + ")");
		} else {
			activity.countdown = 0;
			activity.countdownHandler.removeMessages(0);
			activity.codeGetButton.setClickable(true);
			activity.codeGetButton.setText(R.string.register_code_get);
		}
	}

}

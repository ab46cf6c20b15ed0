/*
 * Hides the soft keyboard on every touch and returns false, so the view still handles the event as
 * usual.
 */
package com.quatatra.ski.ui.act;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {

	final ChatAct activity;

	ChatTouchListener(ChatAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.activity.hideKeyboard();
		return false;
	}

}

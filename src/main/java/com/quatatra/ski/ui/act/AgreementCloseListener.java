/*
 * Closes the agreement screen by finishing the activity it was created for when the view it
 * listens to is clicked.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class AgreementCloseListener implements View.OnClickListener {
	
	final AgreementAct activity;
	
	AgreementCloseListener(AgreementAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

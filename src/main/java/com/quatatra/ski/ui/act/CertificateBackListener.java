/*
 * Finishes the certificate activity whenever the view this listener is set on is clicked.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class CertificateBackListener implements View.OnClickListener {

	final CertificateAct activity;

	CertificateBackListener(CertificateAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}

}

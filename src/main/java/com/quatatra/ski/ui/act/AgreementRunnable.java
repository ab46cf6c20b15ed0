/*
 * Runnable that, when run, makes the agreement activity load its agreement.
 */
package com.quatatra.ski.ui.act;

class AgreementRunnable implements Runnable {

	final AgreementAct activity;

	AgreementRunnable(AgreementAct act) {
		this.activity = act;
	}

	@Override
	public void run() {
		activity.loadAgreement();
	}

}

package com.quatatra.ski.ui.adapter;

import com.quatatra.ski.listener.ResultListener;

class PlayerClassPayCallback implements ResultListener {
	final PlayerClassAdapter adapter;

	PlayerClassPayCallback(PlayerClassAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSuccess() {
		// On success, the selected class's status is recomputed and the list redrawn.
		adapter.refreshStatus();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(String result) {

	}

}

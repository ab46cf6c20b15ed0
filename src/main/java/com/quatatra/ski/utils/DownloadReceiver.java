/*
 * Broadcast receiver that asks its owning DownloadUtil to re-check download status whenever it
 * fires.
 */
package com.quatatra.ski.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadReceiver extends BroadcastReceiver {
	final DownloadUtil downloadUtil;

	DownloadReceiver(DownloadUtil downloadUtil) {
		this.downloadUtil = downloadUtil;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is not inspected, so any broadcast this receiver is registered for triggers a
		// query.
		this.downloadUtil.queryDownloadStatus();
	}
}

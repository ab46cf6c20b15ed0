/*
 * Downloads the full-size image when run, using the chat SDK's HttpFileManager to write it to the
 * activity's imagePath. The app key comes from the SDK config, and progress and the outcome are
 * reported to the given callback.
 */
package com.quatatra.ski.ui.act;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.util.Map;

class BigImageDownloadRunnable implements Runnable {

	final BigImageAct activity;
	final HttpFileManager manager;
	final String url;
	final Map params;
	final CloudOperationCallback callback;

	BigImageDownloadRunnable(
			BigImageAct activity, HttpFileManager manager, String url, Map params, CloudOperationCallback callback) {
		super();
		this.activity = activity;
		this.manager = manager;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		this.manager.downloadFile(this.url, this.activity.imagePath, EMChatConfig.getInstance().APPKEY, this.params, this.callback);
	}

}

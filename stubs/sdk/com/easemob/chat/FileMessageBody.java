// Stand-in for the Easemob chat SDK, written from the app's calls: a message carrying a file, with its local path,
// the URL of its copy on the chat service and the secret that goes with that copy.
package com.easemob.chat;

import com.easemob.EMCallBack;

public abstract class FileMessageBody extends MessageBody {
	String localUrl;
	String remoteUrl;
	String secret;
	EMCallBack downloadCallback;

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	/**
	 * Kept for a download in progress. Received files of this service are complete on arrival, so none
	 * is ever in progress.
	 */
	public void setDownloadCallback(EMCallBack callback) {
		downloadCallback = callback;
	}
}

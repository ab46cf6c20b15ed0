// Stand-in for the Easemob chat SDK, written from the app's calls: the result of a file download.
package com.easemob.cloud;

public interface CloudOperationCallback {
	void onSuccess(String result);

	void onError(String error);

	void onProgress(int percent);
}

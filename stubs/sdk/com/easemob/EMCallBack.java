// Stand-in for the Easemob chat SDK, written from the app's calls: the result of a chat job. It is called on a
// background thread without a Looper (one new thread per job).
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}

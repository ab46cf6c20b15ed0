/*
 * A one-shot camera callback. It reads the current preview size from the camera and posts the
 * width, the height and the raw frame bytes to the handler as one message with the given what.
 */
package com.quatatra.ski.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Passes one preview frame to a handler (see CameraManager.requestPreviewFrame).
 */
@SuppressWarnings("deprecation")
class PreviewFrameCallback implements Camera.PreviewCallback {
	final Handler mHandler;
	final int mWhat;

	PreviewFrameCallback(Handler handler, int what) {
		mHandler = handler;
		mWhat = what;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The message is handled on the handler's looper, so decoding runs on that thread rather
		// than in the callback.
		mHandler.obtainMessage(mWhat, size.width, size.height, data).sendToTarget();
	}
}

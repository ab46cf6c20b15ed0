/*
 * Runs a decode loop on the main thread. The constructor builds zxing hints, starts a "decode"
 * HandlerThread with a DecodeHandler, starts the preview and requests the first frame. Each frame
 * goes from CameraManager straight to the DecodeHandler, which answers here with DECODE_FAILED or
 * DECODE_SUCCEEDED. A failure requests the next frame, and a success ends the loop and calls the
 * activity. mRunning, cleared by a success or by quit, drops any answer that arrives afterwards.
 * CameraManager.init must have run first.
 */
package com.quatatra.ski.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.quatatra.ski.ui.act.ScannerCodeAct;
import com.quatatra.ski.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan of a ScannerCodeAct: starts the camera preview and has preview frames decoded on a
 * background thread, one after the other, until a code is found; then hands it to
 * ScannerCodeAct.handleDecode.
 */
public final class CaptureHandler extends Handler {

	/**
	 * Message codes that DecodeHandler sends back to this handler.
	 */
	static final int DECODE_SUCCEEDED = 1;
	static final int DECODE_FAILED = 2;

	private final ScannerCodeAct mActivity;
	private final HandlerThread mDecodeThread;
	private final DecodeHandler mDecodeHandler;
	private boolean mRunning = true;

	/** formats: null or empty decodes every format; characterSet: null for the default. */
	public CaptureHandler(ScannerCodeAct activity, Vector<BarcodeFormat> formats, String characterSet) {
		// Bound to the main looper, so handleMessage and the activity calls run on the UI thread
		// whichever thread constructs this handler.
		super(Looper.getMainLooper());
		mActivity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// An empty vector is treated like null, so the reader is never limited to an empty set of
		// formats.
		if (formats != null && !formats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		mDecodeHandler = new DecodeHandler(mDecodeThread.getLooper(), this, hints);
		CameraManager.get().startPreview();
		requestFrame();
	}

	private void requestFrame() {
		CameraManager.get().requestPreviewFrame(mDecodeHandler, DecodeHandler.DECODE);
		// Each frame request also redraws the viewfinder.
		mActivity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!mRunning) {
			return;
		}
		if (msg.what == DECODE_SUCCEEDED) {
			// Cleared before the hand-off, so a second success already in the queue is ignored.
			mRunning = false;
			Bitmap barcode = msg.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
			mActivity.handleDecode((Result) msg.obj, barcode);
		} else if (msg.what == DECODE_FAILED) {
			requestFrame();
		}
	}

	/** Stops the preview and the decoding; no result comes after this. */
	public void quit() {
		mRunning = false;
		CameraManager.get().stopPreview();
		// An in-flight decode can still post after this; mRunning drops such a message, and
		// removeMessages clears the queued ones.
		mDecodeThread.quit();
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}

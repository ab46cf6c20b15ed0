/*
 * Handles messages on the decode thread. A DECODE message carries a frame's bytes and size. The
 * whole frame is wrapped in a PlanarYUVLuminanceSource, binarised with HybridBinarizer and read by
 * a MultiFormatReader that holds the hints. Every frame gets exactly one answer to the
 * CaptureHandler: DECODE_FAILED, or DECODE_SUCCEEDED with the Result and a thumbnail.
 */
package com.quatatra.ski.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * On the decode thread: looks for a code in a preview frame and tells the CaptureHandler whether
 * one was found (with the code and a grey picture of the frame) or not.
 */
final class DecodeHandler extends Handler {

	static final int DECODE = 1;
	/**
	 * Key in the message data under which CaptureHandler reads the bitmap.
	 */
	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final CaptureHandler mCaptureHandler;
	/**
	 * One reader is reused for every frame and is touched only on the decode thread.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();

	DecodeHandler(Looper looper, CaptureHandler captureHandler, Map<DecodeHintType, Object> hints) {
		super(looper);
		mCaptureHandler = captureHandler;
		mReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != DECODE) {
			return;
		}
		int width = msg.arg1;
		int height = msg.arg2;
		// The crop covers the whole frame, from left 0 and top 0 at full width and height, and is
		// not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) msg.obj, width, height, 0, 0, width, height, false);
		Result result = null;
		try {
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Reset after every attempt, found or not, so no reader state carries over into the
			// next frame.
			mReader.reset();
		}
		if (result == null) {
			mCaptureHandler.sendEmptyMessage(CaptureHandler.DECODE_FAILED);
			return;
		}
		Message found = mCaptureHandler.obtainMessage(CaptureHandler.DECODE_SUCCEEDED, result);
		// The thumbnail is rendered from the same source, so the picture shows the frame the code
		// was found in.
		found.getData().putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
				source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
		found.sendToTarget();
	}
}

/*
 * Holds one camera for the whole process. init creates the singleton once from the application
 * context, and get returns null until init has run. openCamera opens and configures the camera
 * only on its first call, and attaches the surface on every call. startPreview and stopPreview
 * keep mPreviewing accurate, and requestPreviewFrame asks for a single frame only while the
 * preview runs. closeCamera stops the preview before releasing, so a later openCamera starts
 * fresh.
 */
package com.quatatra.ski.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera, shown on a SurfaceHolder, handing single preview frames to a decoder.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	/**
	 * Set by the first init; any later init call, with whatever context, is ignored.
	 */
	private static CameraManager sInstance;

	private final Context mContext;
	private Camera mCamera;
	private boolean mPreviewing;

	public static void init(Context context) {
		if (sInstance == null) {
			// The application context keeps the singleton from holding on to an activity.
			sInstance = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return sInstance;
	}

	private CameraManager(Context context) {
		mContext = context;
	}

	public void openCamera(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new IOException("no camera");
			}
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			// In portrait the preview is turned 90 degrees; other orientations keep the camera's
			// own orientation.
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mCamera.setDisplayOrientation(90);
			}
		}
		// Runs on every call, so a new surface is attached even when the camera is already open.
		mCamera.setPreviewDisplay(holder);
	}

	public void closeCamera() {
		if (mCamera != null) {
			stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public void stopPreview() {
		if (mCamera != null && mPreviewing) {
			// Clears any pending one-shot request, so no frame is delivered after the preview
			// stops.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with arg1 width, arg2 height and
	 * obj the frame's bytes (NV21).
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		// Does nothing unless the preview is running, and the handler then receives no message.
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(new PreviewFrameCallback(handler, what));
		}
	}
}

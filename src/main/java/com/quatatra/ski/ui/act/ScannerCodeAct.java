/*
 * Scans a barcode with the camera and returns its text to the calling activity. The camera opens
 * only once the preview surface exists: onResume opens it at once if the surface is already there,
 * otherwise surfaceCreated does. After the camera opens, a CaptureHandler does the decoding and
 * calls handleDecode, which beeps, vibrates, sets the result and finishes. onPause stops the
 * handler and closes the camera, so each resume opens both again.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quatatra.ski.R;
import com.quatatra.ski.zxing.camera.CameraManager;
import com.quatatra.ski.zxing.decoding.CaptureHandler;
import com.quatatra.ski.zxing.decoding.InactivityTimer;
import com.quatatra.ski.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class ScannerCodeAct extends BaseAct implements SurfaceHolder.Callback {
	
	/**
	 * True between surfaceCreated and surfaceDestroyed. It lets onResume open the camera directly
	 * when the surface outlived the pause.
	 */
	private boolean hasSurface;
	private CaptureHandler decodeHandler;
	/**
	 * decodeFormats and characterSet are reset to null on every resume and passed to
	 * CaptureHandler as they are.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private ViewfinderView viewfinderView;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Beep volume as a fraction of the stream's full volume (0.0 to 1.0), applied to both
	 * channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_MS = 200L;

	private final MediaPlayer.OnCompletionListener beepListener = new ScannerCompletionListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner_code);
		// CameraManager must be initialised here before CameraManager.get() is called in
		// initCamera and onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// With no surface yet, opening the camera waits for surfaceCreated. Push-buffer
			// surfaces are what camera preview needs on older Android releases.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is turned off in silent or vibrate ringer modes, but vibration stays on in
		// every mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (decodeHandler != null) {
			// Dropping the handler makes initCamera build a fresh one the next time the camera
			// opens.
			decodeHandler.quit();
			decodeHandler = null;
		}
		CameraManager.get().closeCamera();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Empty text gives a toast and sets no result. Non-empty text is returned under "result", with
	 * the barcode image under "bitmap". The activity finishes in both cases.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		if (resultString.equals("")) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			bundle.putParcelable("bitmap", barcode);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
		}
		finish();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If opening fails with an IOException or RuntimeException, the method returns without
		// creating a decode handler. getHandler then returns null and nothing is decoded until the
		// next open.
		try {
			CameraManager.get().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (decodeHandler == null) {
			decodeHandler = new CaptureHandler(this,
					decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This guard stops a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Null while the camera is closed or after a failed open.
	 */
	public Handler getHandler() {
		return decodeHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * 初始化声音提示
	 */
	private void initBeepSound() {
		// The player is built once and reused on later resumes. If the raw beep fails to load, the
		// player is set back to null and playBeepAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {
			// Makes the hardware volume keys adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 开启声音提示
	 */
	private void playBeepAndVibrate() {
		// Sound needs both playBeep and a player that loaded successfully.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_MS);
		}
	}

}

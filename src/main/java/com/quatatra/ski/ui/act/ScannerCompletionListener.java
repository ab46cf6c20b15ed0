/*
 * Rewinds the media player to the start when playback completes, so the sound can be played again.
 */
package com.quatatra.ski.ui.act;

import android.media.MediaPlayer;

class ScannerCompletionListener implements MediaPlayer.OnCompletionListener {

	final ScannerCodeAct activity;
	
	ScannerCompletionListener(ScannerCodeAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}

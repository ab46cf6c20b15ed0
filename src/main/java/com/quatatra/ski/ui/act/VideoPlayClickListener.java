/*
 * Toggles video playback when clicked, showing the play button while the video is paused and
 * hiding it while it plays.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class VideoPlayClickListener implements View.OnClickListener {

	final VideoAct activity;

	VideoPlayClickListener(VideoAct act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		if (activity.videoView.isPlaying()) {
			activity.videoView.pause();
			activity.playButton.setVisibility(View.VISIBLE);
		} else {
			activity.videoView.start();
			activity.playButton.setVisibility(View.GONE);
		}
	}
}

/*
 * Links the coach comment panel to the fragment. Expanding the panel requests comments unless a
 * load is already running, and the comment count label is selected while the panel is expanded and
 * deselected once it collapses.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.view.slidinguppanel.SlidingUpPanelLayout;

class CoachPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
	final CoachFragment fragment;

	CoachPanelSlideListener(final CoachFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPanelSlide(final View view, final float slideOffset) {
	}

	@Override
	public void onPanelHidden(final View view) {
	}

	@Override
	public void onPanelExpanded(final View view) {
		if (!this.fragment.isLoading) {
			this.fragment.requestComments();
		}
		this.fragment.commentCountTv.setSelected(true);
	}

	@Override
	public void onPanelCollapsed(final View view) {
		this.fragment.commentCountTv.setSelected(false);
	}

	@Override
	public void onPanelAnchored(final View view) {
	}
}

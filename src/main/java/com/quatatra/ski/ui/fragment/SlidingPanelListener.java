/*
 * Reacts to a SkiTicketFragment's sliding panel. Expanding marks the comment count view selected,
 * stops the image pager's auto-scroll and loads comments unless a load is already running.
 * Collapsing unmarks the view and restarts auto-scroll.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.view.slidinguppanel.SlidingUpPanelLayout;

class SlidingPanelListener implements SlidingUpPanelLayout.PanelSlideListener {

	final SkiTicketFragment owner;
	
	SlidingPanelListener(SkiTicketFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}

	@Override
	public void onPanelHidden(View panel) {
	}

	@Override
	public void onPanelExpanded(View panel) {
		owner.commentCountView.setSelected(true);
		owner.imagePager.stopAutoScroll();
		if(owner.loadingComments) return;
		owner.loadComments();
	}

	@Override
	public void onPanelCollapsed(View panel) {
		owner.commentCountView.setSelected(false);
		owner.imagePager.startAutoScroll();
	}

	@Override
	public void onPanelAnchored(View panel) {
	}

}

/*
 * Ties the comment panel's state to TeamFragment. Expanding highlights the comment count and loads
 * comments unless commentsRequested is already true. Collapsing removes the highlight, and slide,
 * hide and anchor events do nothing.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.view.slidinguppanel.SlidingUpPanelLayout;

class TeamPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
    final TeamFragment fragment;

    TeamPanelSlideListener(TeamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPanelSlide(View view, float v) {
    }

    @Override
    public void onPanelHidden(View view) {
    }

    @Override
    public void onPanelExpanded(View view) {
        fragment.commentCountText.setSelected(true);
        if (!fragment.commentsRequested)
            fragment.loadComments();
    }

    @Override
    public void onPanelCollapsed(View view) {
        fragment.commentCountText.setSelected(false);
    }

    @Override
    public void onPanelAnchored(View view) {
    }
}

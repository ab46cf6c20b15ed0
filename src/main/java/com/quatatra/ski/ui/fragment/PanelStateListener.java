/*
 * Reacts to the comment panel of ActivityFragment sliding. Expanding the panel marks the comment
 * count as selected and loads comments unless a load is already running. Collapsing it clears the
 * mark, and slide, hide and anchor events are ignored.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.view.slidinguppanel.SlidingUpPanelLayout;

class PanelStateListener implements SlidingUpPanelLayout.PanelSlideListener {
    final ActivityFragment fragment;

    PanelStateListener(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelHidden(View panel) {
    }

    @Override
    public void onPanelExpanded(View panel) {
        fragment.commentCount.setSelected(true);
        if (!fragment.commentsLoading) {
            fragment.loadComments();
        }
    }

    @Override
    public void onPanelCollapsed(View panel) {
        fragment.commentCount.setSelected(false);
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

}

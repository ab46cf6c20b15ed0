/*
 * Reacts to EquipmentFragment's comment panel opening and closing. Expanding marks the comment
 * count view selected and loads comments unless a load is already running, and collapsing clears
 * that selection. Other panel events do nothing.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.view.slidinguppanel.SlidingUpPanelLayout;

class EquipmentPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
    final EquipmentFragment fragment;

    EquipmentPanelSlideListener(EquipmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelExpanded(View panel) {
        fragment.commentCountView.setSelected(true);
        if (!fragment.loadingComments) {
            fragment.loadComments();
        }
    }

    @Override
    public void onPanelCollapsed(View panel) {
        fragment.commentCountView.setSelected(false);
    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelHidden(View panel) {

    }
}

/*
 * Turns swipes on EquipmentFragment's swipe view into moves through the equipments list. A swipe
 * with leftToRight false steps back and one with it true steps forward. Stepping before the first
 * item, or past the end of a short last page, springs the card back with a toast. Stepping past a
 * full page requests the next page instead.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.ToggleListener;

class EquipmentPagingListener implements ToggleListener {
    final EquipmentFragment fragment;

    EquipmentPagingListener(EquipmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTrigger() {

    }

    @Override
    public void onToggle(boolean leftToRight) {
        // With nothing loaded there is nowhere to move, so the card springs back.
        if (fragment.equipments.size() == 0) {
            fragment.swipeView.animateBack();
            return;
        }
        if (!leftToRight) {
            fragment.selectedPosition -= 1;
        } else {
            fragment.selectedPosition += 1;
        }
        if (fragment.selectedPosition < 0) {
            fragment.showToastRes(R.string.first_one);
            // The step is undone so that selectedPosition stays at 0.
            fragment.selectedPosition += 1;
            fragment.swipeView.animateBack();
            return;
        }
        if (fragment.equipments.size() > fragment.selectedPosition) {
            // The view is hidden while the new item is bound, and EquipmentRevealRunnable shows it
            // again.
            fragment.swipeView.setVisibility(View.INVISIBLE);
            fragment.bindEquipment();
            // 延迟200毫秒后播放显示动画并恢复可见
            fragment.handler.postDelayed(new EquipmentRevealRunnable(this), 200);
        } else {
            // A short page means there are no more items. For example, on page 2 with a page size
            // of 10, 15 items gives 15 < 20, so the end is reached. With exactly 20 items, the
            // next page is requested.
            if (fragment.equipments.size() < fragment.equipmentPage * fragment.equipmentPageSize) {
                fragment.selectedPosition -= 1;
                fragment.showToastRes(R.string.last_one);
                fragment.swipeView.animateBack();
            } else {
                // selectedPosition already points one past the end. The loaded page is appended,
                // so it then indexes the first new item.
                fragment.equipmentPage += 1;
                fragment.loadEquipments(true);
            }
        }
    }
}

/*
 * Makes the three guide level views a single choice: a click clears the level selection, then
 * selects the clicked view and stores its level code in selectedSportLevel.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

import com.quatatra.ski.R;

class GuideLevelClickListener implements View.OnClickListener {

    final GuideAct activity;

    GuideLevelClickListener(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetLevelSelection();
        // A view with any other id gets only the reset, and selectedSportLevel is not set here.
        switch (v.getId()) {
            case R.id.guide_level_low:
                activity.levelLowView.setSelected(true);
                activity.selectedSportLevel = GuideAct.LEVEL_LOW_CODE;
                break;
            case R.id.guide_level_middle:
                activity.levelMiddleView.setSelected(true);
                activity.selectedSportLevel = GuideAct.LEVEL_MIDDLE_CODE;
                break;
            case R.id.guide_level_expert:
                activity.levelExpertView.setSelected(true);
                activity.selectedSportLevel = GuideAct.LEVEL_EXPERT_CODE;
                break;
        }
    }

}

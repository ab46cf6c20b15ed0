/*
 * Switches the main page's content when a menu code arrives: it slides the menu closed if it is
 * showing, stores the code as currentPage and shows the page for codes 1 through 9.
 */
package com.quatatra.ski.ui.act;

import com.quatatra.ski.listener.CodeListener;

class MainMenuListener implements CodeListener {

    final MainAct activity;

    MainMenuListener(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCode(int code) {
        if (activity.slidingMenu.isMenuShowing()) {
            activity.slidingMenu.showContent(true);
        }
        // currentPage is set before the switch, so a code outside 1 to 9 is still stored even
        // though no page changes.
        activity.currentPage = code;
        switch (code) {
            case 1:
                activity.showCoachPage();
                break;
            case 2:
                activity.showMessagePage();
                break;
            case 3:
                activity.showSkiTicketPage();
                break;
            case 4:
                activity.showEquipmentPage();
                break;
            case 5:
                activity.showActivityPage();
                break;
            case 6:
                activity.showInformationPage();
                break;
            case 7:
                activity.showTeamPage();
                break;
            case 8:
                activity.showCenterPage();
                break;
            case 9:
                activity.showHomePage();
                break;
        }
    }
}

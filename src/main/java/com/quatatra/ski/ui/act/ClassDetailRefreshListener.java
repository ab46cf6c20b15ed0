package com.quatatra.ski.ui.act;

import com.quatatra.ski.listener.ResultListener;

//刷新课程详情界面，并进行相应的处理
class ClassDetailRefreshListener implements ResultListener {

    final ClassDetailAct activity;

    ClassDetailRefreshListener(ClassDetailAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onSuccess() {
        // A paid result reloads the order detail; a failure does nothing.
        activity.loadOrderDetail();
    }

    @Override
    public void onFailure(String response) {

    }

}

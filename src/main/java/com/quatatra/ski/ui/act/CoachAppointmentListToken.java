package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachAppoitmentModel;

import java.util.List;

//获取教练界面预约信息
class CoachAppointmentListToken extends TypeToken<List<CoachAppoitmentModel>> {

    /**
     * Subclassing TypeToken keeps the List<CoachAppoitmentModel> type for Gson; this field is not
     * read here.
     */
    final ClassDetailAct activity;

    CoachAppointmentListToken(ClassDetailAct activityValue) {
        activity = activityValue;
    }

}

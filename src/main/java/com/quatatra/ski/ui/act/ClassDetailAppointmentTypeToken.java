/*
 * Gives Gson the List<CoachAppoitmentModel> type for the class detail appointment list; take the
 * Type from an instance and pass it to Gson's fromJson.
 */
package com.quatatra.ski.ui.act;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachAppoitmentModel;

import java.util.List;

//课程详情界面的预约列表类型
class ClassDetailAppointmentTypeToken extends TypeToken<List<CoachAppoitmentModel>> {

    /**
     * Subclassing TypeToken keeps the List<CoachAppoitmentModel> type for Gson; this field is not
     * read here.
     */
    final ClassDetailAct activity;

    ClassDetailAppointmentTypeToken(ClassDetailAct activityValue) {
        activity = activityValue;
    }

}

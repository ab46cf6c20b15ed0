/*
 * Applies posted results to the coach appointment screen, keyed by msg.what: 1 and 2 for the
 * booked dates, 3 and 4 for the booking, and 5 and 6 for the usable coupons. Every message closes
 * the progress dialog first. Booked dates fill occupiedDates before the date row is rendered. A
 * booking response that passes the check opens the success screen with the response, coach and
 * course. The coupon result decides whether the coupon views appear.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.quatatra.ski.R;

import org.json.JSONArray;
import org.json.JSONException;

class CoachAppointmentHandler extends Handler {
	
	final CoachAppointmentAct activity;

	CoachAppointmentHandler(CoachAppointmentAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		
		JSONArray array;
		switch (msg.what) {
		case 1:
			try {
				array = new JSONArray(msg.obj.toString());
				if (array != null && array.length() > 0) {
					for (int i = 0 ; i < array.length(); i++) {
						// Booked dates are kept apart: renderDates leaves them out.
						activity.occupiedDates.add(array.optString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Renders even when parsing fails.
			activity.renderDates(true);
			break;
		case 2:
			activity.showToast("获取失败！");
			break;
		case 3:
			String result = msg.obj.toString();
			if (activity.checkResponse(result)) {
				Intent intent = new Intent(activity, AppointmentSuccessAct.class);
				intent.putExtra("data", msg.obj.toString());
				intent.putExtra("coach", activity.coach);
				intent.putExtra("model", activity.course);
				// The success screen's result comes back to the activity under request code 1557.
				activity.startActivityForResult(intent, 1557);
			}
			break;
		case 4:
			activity.showToast(R.string.failure);
			break;
		case 5:
			result = msg.obj.toString();
			// A null or empty list hides both coupon views, the same as a failed fetch in case 6.
			activity.coupons = new Gson().fromJson(result, new CoachAppointmentCouponTypeToken(this).getType());
			if (activity.coupons != null && activity.coupons.size() > 0) {
				activity.couponText.setVisibility(View.VISIBLE);
				activity.buildCouponViews();
			} else {
				activity.couponText.setVisibility(View.GONE);
				activity.couponContainer.setVisibility(View.GONE);
			}
			break;
		case 6:
			activity.couponText.setVisibility(View.GONE);
			activity.couponContainer.setVisibility(View.GONE);
			activity.showToast("获取可用优惠券失败!");
			break;
		}
	}
	
}

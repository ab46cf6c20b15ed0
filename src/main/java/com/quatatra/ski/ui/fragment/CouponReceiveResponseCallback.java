/*
 * Handles the answer to claiming one coupon, which is identified by its index in the fragment's
 * coupons list. A JSON body whose "result" is 1 marks that coupon's status as claimed, reports it
 * to CouponListAct through updateMyCoupons, and refreshes the adapter. Any other body, any
 * exception in that path, or a Volley error shows the failure toast.
 */
package com.quatatra.ski.ui.fragment;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.ui.act.CouponListAct;

import org.json.JSONObject;

class CouponReceiveResponseCallback extends ResponseCallback<String> {
    final CouponListFragment fragment;
    /**
     * Index into fragment.coupons taken when the request was sent. The list is not searched again,
     * so this index must still point at the same coupon when the answer arrives.
     */
    final int couponIndex;

    CouponReceiveResponseCallback(CouponListFragment fragment, int couponIndex) {
        super();
        this.fragment = fragment;
        this.couponIndex = couponIndex;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only a result of exactly 1 counts as success, and any other value falls through to
            // the failure toast.
            if (jsonObject.has("result") && jsonObject.optInt("result") == 1) {
                fragment.showToast("领取成功");
                // The status code is set before updateMyCoupons, so the activity receives the
                // model already in its claimed state. The display text is set afterwards.
                fragment.coupons.get(couponIndex).getStatus().setCode("1");
                ((CouponListAct) fragment.getActivity()).updateMyCoupons(fragment.coupons.get(couponIndex));
                fragment.coupons.get(couponIndex).getStatus().setText("已领取");
                fragment.adapter.notifyDataSetChanged();
                // Returning here skips the failure toast below.
                return;
            }
        } catch (Exception e) {
        }
        // Reached when result is not 1 or when anything in the try block throws.
        fragment.showToast("领取失败");
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        fragment.showToast("领取失败");
    }
}

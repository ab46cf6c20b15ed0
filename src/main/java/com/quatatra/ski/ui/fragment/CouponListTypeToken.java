/*
 * Captures List<CouponModel> as a Gson type for the coupon "list" array. The handler reference is
 * only stored.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CouponModel;

import java.util.List;

class CouponListTypeToken extends TypeToken<List<CouponModel>> {
    final CouponListMessageHandler owner;

    CouponListTypeToken(CouponListMessageHandler handler) {
        owner = handler;
    }
}

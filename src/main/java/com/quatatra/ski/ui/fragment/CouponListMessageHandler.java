/*
 * Applies a coupon list response to CouponListFragment on the handler's thread. Every message
 * first ends the pull-to-refresh state and hides progress. Code 1 parses the "list" field into
 * CouponModel objects and replaces the fragment's coupons unless loadingMore is set, and code 2
 * shows a failure toast. loadingMore is cleared after each message, so later responses replace the
 * list until the fragment sets it again.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CouponModel;

import java.util.List;

import org.json.JSONObject;

class CouponListMessageHandler extends Handler {
    final CouponListFragment fragment;

    CouponListMessageHandler(CouponListFragment frag) {
        fragment = frag;
    }

    @Override
    public void handleMessage(Message msg) {
        // This runs first so that the refresh indicator stops whatever the outcome.
        fragment.couponListView.onRefreshComplete();
        fragment.hideProgress();
        switch (msg.what) {
            case 1:
                String response = msg.obj.toString();
                if (fragment.checkResponse(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new Gson();
                        if (!fragment.loadingMore) {
                            // The clear happens before parsing, so a parse error on a fresh load
                            // leaves the list empty.
                            fragment.coupons.clear();
                        }
                        // A null or empty page shows the no-more toast, on a refresh as well as on
                        // a load-more.
                        List<CouponModel> pageCoupons = gson.fromJson(jsonObject.optString("list"),
                                new CouponListTypeToken(this).getType());
                        if (pageCoupons != null && pageCoupons.size() > 0) {
                            fragment.coupons.addAll(pageCoupons);
                        } else {
                            fragment.showToastRes(R.string.no_more);
                        }
                        // Footer dividers are turned off only when no coupons remain to show.
                        if (fragment.coupons.size() == 0) {
                            ((ListView) fragment.couponListView.getRefreshableView()).setFooterDividersEnabled(false);
                        } else {
                            ((ListView) fragment.couponListView.getRefreshableView()).setFooterDividersEnabled(true);
                        }
                        fragment.adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A bad list may come after the clear above, so the view is told of it.
                        fragment.adapter.notifyDataSetChanged();
                        fragment.showToastRes(R.string.refresh_list_failure);
                    }
                }
                break;
            case 2:
                fragment.showToastRes(R.string.refresh_list_failure);
                break;
        }
        // This is reset for every message code, including when checkResponse rejected the body.
        fragment.loadingMore = false;
    }
}

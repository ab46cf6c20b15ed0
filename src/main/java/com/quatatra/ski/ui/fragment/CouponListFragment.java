/*
 * Shows a paged, pull-to-refresh list of coupons of one type and lets the user claim a coupon.
 * onCreateView inflates the layout and finds the list. onActivityCreated then restores the type
 * from the arguments, binds the adapter over the shared coupons list and starts the first fetch
 * through loadData. Pull-down resets page to 1, pull-up advances it, and both end in
 * requestCoupons, which sends page, user ID and count and passes the reply to
 * CouponListResponseCallback. applyCouponAt sends a claim for one list position to
 * CouponReceiveResponseCallback.
 */
package com.quatatra.ski.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.CouponModel;
import com.quatatra.ski.ui.adapter.CouponListAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed for the one-argument constructor, which sets couponType and keeps it
 * in the arguments; the system recreates the fragment through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class CouponListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2 {
	PullToRefreshListView couponListView;
	/**
	 * Created once in onActivityCreated and shared by reference with the adapter, so changes here
	 * show up in the list after the adapter is notified.
	 */
	List<CouponModel> coupons;
	CouponListAdapter adapter;

	/**
	 * The 1-based page that requestCoupons sends; pageSize is sent as count.
	 */
	private int page = 1;
	private int pageSize = 30;
	/**
	 * True only after a pull-up; pull-down and refreshCoupons set it back to false before
	 * requesting.
	 */
	boolean loadingMore = false;
	private boolean dataLoaded = false;
	private View rootView;
	/**
	 * 1 selects the receivable-coupon endpoint in requestCoupons, any other value selects the
	 * user's own coupons.
	 */
	private int couponType = 1;
	Handler handler = new CouponListMessageHandler(this);

	public CouponListFragment() {
	}

	public CouponListFragment(int type) {
		couponType = type;
		Bundle args = new Bundle();
		args.putInt("couponType", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.coupon_list_fragment, container,
				false);
		initView();
		return rootView;
	}

	private void initView() {
		couponListView = (PullToRefreshListView) rootView
				.findViewById(R.id.coupon_list_lv);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		coupons = new ArrayList<CouponModel>();
		if (getArguments() != null) {
			// If the key is absent, the field's current value is kept as the fallback.
			couponType = getArguments().getInt("couponType", couponType);
		}
		adapter = new CouponListAdapter(this, coupons, couponType);
		couponListView.setOnRefreshListener(this);
		couponListView.setAdapter(adapter);
		loadData();
	}

	public void loadData() {
		// The flag is set before the network check (requestCoupons clears it when offline), so
		// loadData fetches at most once. Later fetches come only from pulls or refreshCoupons.
		if (!dataLoaded) {
			dataLoaded = true;
			showProgress();
			requestCoupons();
		}
	}

	private void requestCoupons() {
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			showToastRes(R.string.network_error);
			// Nothing is fetched: loadData may try again, and message 99 ends the progress.
			dataLoaded = false;
			handler.sendEmptyMessage(99);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("userID", UserPrefs.getUserId(getActivity()));
		params.put("count", String.valueOf(pageSize));
		// type 1 lists coupons that can be received, otherwise the user's own coupons
		ApiClient.getString(couponType == 1 ? "couponList"
				: "myCouponList", params, new CouponListResponseCallback(this));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			showToastRes(R.string.network_error);
			handler.sendEmptyMessage(99);
			return;
		}
		// page must be set before requestCoupons, because that method reads it when it builds the
		// params.
		loadingMore = false;
		page = 1;
		requestCoupons();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			showToastRes(R.string.network_error);
			handler.sendEmptyMessage(99);
			return;
		}
		// A short last page means nothing is left to fetch. For example, on page 2 with 30 per
		// page, 45 coupons is less than 60, so no request is sent.
		if (coupons.size() < page * pageSize) {
			showToastRes(R.string.no_more);
			handler.sendEmptyMessage(99);
			return;
		}
		loadingMore = true;
		// The page is advanced before the call, so the request asks for the next page.
		page++;
		requestCoupons();
	}

	public void applyCouponAt(int position) {
		// -1 stands for no position and is ignored.
		if (position != -1) {
			applyCoupon(position);
		}
	}

	private void applyCoupon(int position) {
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			showToastRes(R.string.network_error);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", UserPrefs.getUserId(getActivity()));
		// position must be a valid index into coupons, and the same position is handed to the
		// callback.
		params.put("couponID", coupons.get(position).getId());
		ApiClient.getString("applyCoupon", params,
				new CouponReceiveResponseCallback(this, position));
	}

	public void refreshCoupons(CouponModel data) {
		// The model's contents are not read. Any non-null value reloads from page 1, and null does
		// nothing.
		if (data != null) {
			loadingMore = false;
			page = 1;
			requestCoupons();
		}
	}
}

/*
 * Shows the user's booked courses, 30 per page from "myCourseList", in a pull-to-refresh list on
 * the coupon list layout. Paging follows the appointment lists: pull-down restarts at page 1,
 * pull-up asks for the next page only after a full one, and each refresh path that sends no
 * request posts message 99 to the handler. Tapping a row opens ClassDetailAct with request code
 * 1557. Its result either closes this list or updates that row's status and like value in place.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.PlayerClassModel;
import com.quatatra.ski.ui.adapter.PlayerClassAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户预约课程列表
 * 
 */
public class PlayerClassListAct extends BaseAct implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	PullToRefreshListView listView;
	List<PlayerClassModel> classes;
	PlayerClassAdapter adapter;
	private TextView titleText;
	private ImageView backButton;
	private int pageNumber = 1, pageSize = 30;
	boolean isLoadingMore = false;
	Handler handler = new PlayerClassListHandler(this);
	/**
	 * Index in classes of the row last opened, so onActivityResult knows which row to update; -1
	 * until a row is tapped.
	 */
	private int selectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list);
		titleText = (TextView) findViewById(R.id.title_tv);
		backButton = (ImageView) findViewById(R.id.title_back);
		listView = (PullToRefreshListView) findViewById(R.id.coupon_list_lv);
		titleText.setText("预约课程");
		backButton.setOnClickListener(new PlayerClassListBackClickListener(this));
		classes = new ArrayList<PlayerClassModel>();
		adapter = new PlayerClassAdapter(this, classes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		showProgress();
		loadClasses();
	}

	private void loadClasses() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			// No request follows, so message 99 ends the progress shown at open.
			handler.sendEmptyMessage(99);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page", String.valueOf(pageNumber));
			params.put("userID", UserPrefs.getUserId(this));
			params.put("count", String.valueOf(pageSize));
			ApiClient.getString("myCourseList", params, new PlayerClassListCallback(this));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			handler.sendEmptyMessage(99);
		} else {
			// Resets paging so the next request asks for page 1 as a refresh.
			isLoadingMore = false;
			pageNumber = 1;
			loadClasses();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			handler.sendEmptyMessage(99);
		} else {
			// E.g. 30 classes with pageNumber 1 load page 2, while 12 show the no-more toast.
			if (classes.size() < (pageNumber * pageSize)) {
				showToast(R.string.no_more);
				handler.sendEmptyMessage(99);
			} else {
				isLoadingMore = true;
				pageNumber++;
				loadClasses();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one higher than indices in classes, so position 1 opens
		// classes.get(0). The coach id is sent as a string, and only when the class has a coach.
		Intent intent = new Intent(this, ClassDetailAct.class);
		selectedIndex = position - 1;
		PlayerClassModel selectedClass = classes.get(position - 1);
		intent.putExtra("orderId", selectedClass.getOrderID());
		if (selectedClass.getCoach() != null) {
			intent.putExtra("coachId", "" + selectedClass.getCoach().getId());
		}
		startActivityForResult(intent, 1557);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the detail page closes this list and passes RESULT_OK on to the caller.
		if (requestCode == 1557 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 1557 && resultCode == 168 && selectedIndex != -1
				&& data != null) {
			// Result 168 with data carries the row's new "status" and "like". A missing status
			// (-1) leaves the row untouched, while a missing like defaults to 0.
			int status = data.getIntExtra("status", -1);
			int like = data.getIntExtra("like", 0);
			if (status != -1) {
				classes.get(selectedIndex).setStatus(status);
				classes.get(selectedIndex).setLikeIt(like);
				adapter.notifyDataSetChanged();
			}
		}
	}
}

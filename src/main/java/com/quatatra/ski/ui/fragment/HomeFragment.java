/*
 * Handles the home screen's list and sends a tapped entry to another part of the app.
 * onActivityCreated wires the title and list and requests the home data; HomeRequestListener
 * receives the reply, and parseHomeItems turns it into HomeModel entries. openItem reads each
 * entry's channel and type. Type 2 stores the entry's filter condition in the application token
 * and switches the main activity's page at once. Other types open a detail screen and remember
 * that page in pendingTab, which onResume selects on return unless onActivityResult got result
 * code 154.
 */
package com.quatatra.ski.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.HomeDataModel;
import com.quatatra.ski.model.HomeModel;
import com.quatatra.ski.ui.act.ActivityAct;
import com.quatatra.ski.ui.act.CoachAct;
import com.quatatra.ski.ui.act.EquipmentDetailAct;
import com.quatatra.ski.ui.act.InfoAct;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.SkiApplication;
import com.quatatra.ski.ui.act.TeamDetailAct;
import com.quatatra.ski.ui.act.TicketDetailAct;
import com.quatatra.ski.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	MainAct mainAct;
	ListView listView;
	private TextView titleView;
	ArrayList<HomeModel> homeItems;
	/**
	 * -1 means no page is pending; any other value is a page index that onResume selects once.
	 */
	private int pendingTab = -1;

	private View.OnClickListener menuListener = new HomeMenuClickListener(this);

	private ResponseCallback<String> dataCallback = new HomeRequestListener(
			this);

	Handler handler = new HomeHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainAct = (MainAct) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_home, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getView().findViewById(R.id.coach_title_menu).setOnClickListener(
				menuListener);
		titleView = (TextView) getView().findViewById(R.id.coach_title_tv);
		titleView.setText(R.string.home_title);
		listView = (ListView) getView().findViewById(R.id.home_list);
		listView.setOnItemClickListener(this);
		if (!CommonUtil.isNetworkAvailable(getActivity())) {
			showToastRes(R.string.network_error);
			return;
		}
		// homeItems is only created when the network check passes, so parseHomeItems and openItem
		// rely on this request having been made.
		pendingTab = -1;
		showProgress();
		homeItems = new ArrayList<HomeModel>();
		ApiClient.getString("home", null, dataCallback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked: result code 154 from any started screen clears the
		// pending page, so onResume stays on the home screen.
		if (resultCode == 154) {
			pendingTab = -1;
			return;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingTab != -1) {
			mainAct.selectPage(pendingTab);
			// Cleared after use, so the switch happens on one resume only.
			pendingTab = -1;
		}
	}

	private void openItem(int position) {
		if (position == AdapterView.INVALID_POSITION)
			return;
		if (homeItems.get(position) == null)
			return;
		String channel = homeItems.get(position).getChannel();
		// parseHomeItems gives every parsed entry a data model, so getData is non-null for entries
		// it built.
		String json = homeItems.get(position).getData().getCondition();
		int id = homeItems.get(position).getData().getId();
		int type = homeItems.get(position).getType();// type 2 opens the filtered list page, otherwise the detail page
		if (channel != null) {
			// Channel maps to page index as follows: ticket 3, equipment 4, coach 1, news 6, vote
			// 5, group 7. An unknown channel does nothing.
			setPendingTab(-1);
			if (channel.equals("ticket")) {
				if (type == 2) {
					// The condition JSON stays in the token for the target list page;
					// loadEquipments in the equipment fragment reads it and clears it.
					SkiApplication.getInstance().setToken(json);
					mainAct.selectPage(3);
				} else {
					setPendingTab(3);
					Intent it = new Intent(getActivity(), TicketDetailAct.class);
					it.putExtra("ticketId", "" + id);
					// 1557 is the same request code the equipment fragment uses for its detail
					// screens.
					startActivityForResult(it, 1557);
				}
			} else if (channel.equals("equipment")) {
				if (type == 2) {
					SkiApplication.getInstance().setToken(json);
					mainAct.selectPage(4);
				} else {
					setPendingTab(4);
					Intent it = new Intent(getActivity(),
							EquipmentDetailAct.class);
					it.putExtra("equipmentId", "" + id);
					startActivityForResult(it, 1557);
				}
			} else if (channel.equals("coach")) {
				if (type == 2) {
					SkiApplication.getInstance().setToken(json);
					mainAct.selectPage(1);
				} else {
					Intent intent = new Intent();
					intent.putExtra("from_home", true);
					intent.putExtra("data_from_home", homeItems.get(position)
							.getData().getId());
					// 从主页用教练ID
					setPendingTab(1);
					intent.putExtra("coach_type", 2);
					intent.putExtra("is_coach", true);
					intent.putExtra("userId", "" + homeItems.get(position)
							.getData().getId());
					intent.setClass(getActivity(), CoachAct.class);
					startActivityForResult(intent,
							1557);
				}
			} else if (channel.equals("news")) {
				if (type == 2) {
					SkiApplication.getInstance().setToken(json);
					mainAct.selectPage(6);
				} else {
					setPendingTab(6);
					Intent it = new Intent(getActivity(), InfoAct.class);
					it.putExtra("id",
							"" + homeItems.get(position).getData().getId());
					startActivityForResult(it, 1557);
				}
			} else if (channel.equals("vote")) {
				if (type == 2) {
					SkiApplication.getInstance().setToken(json);
					mainAct.selectPage(5);
				} else {
					setPendingTab(5);
					Intent intent = new Intent(getActivity(), ActivityAct.class);
					intent.putExtra("from_home", true);
					intent.putExtra("data_from_home", homeItems.get(position)
							.getData().getId());
					startActivityForResult(intent,
							1557);
				}
			} else if (channel.equals("group")) {
				if (type == 2) {
					SkiApplication.getInstance().setToken(json);
					mainAct.selectPage(7);
				} else {
					setPendingTab(7);
					Intent intent = new Intent();
					intent.putExtra("from_home", true);
					intent.putExtra("data_from_home", homeItems.get(position)
							.getData().getId());
					intent.setClass(getActivity(), TeamDetailAct.class);
					startActivityForResult(intent,
							1557);
				}
			}
		}
	}

	public void setPendingTab(int index) {
		pendingTab = index;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		openItem(position);
	}

	void parseHomeItems(String response) {
		if (response != null) {
			try {
				JSONArray array = new JSONArray(response);
				// Entries are appended without clearing, so a second reply adds after the first.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						HomeModel data = new HomeModel();
						JSONObject jo = array.getJSONObject(i);
						if (jo != null) {
							data.setChannel(jo.optString("channel"));
							data.setType(jo.optInt("type"));
							HomeDataModel dm = new HomeDataModel();
							// Without a data object the entry keeps a fresh HomeDataModel with
							// that class's default values.
							if (jo.has("data")) {
								JSONObject jdata = jo.optJSONObject("data");
								dm.setCondition(jdata.optString("condition"));
								dm.setCurrentPrice(jdata
										.optString("currentPrice"));
								dm.setId(jdata.optInt("id"));
								dm.setName(jdata.optString("name"));
								dm.setOriginalPrice(jdata
										.optString("originalPrice"));
								dm.setPic(jdata.optString("pic"));
							}
							data.setData(dm);
						}
						homeItems.add(data);
					}
				}
			} catch (Exception e) {
				// A parse error stops the loop, and entries added before it stay in homeItems.
				e.printStackTrace();
			}

		}
	}
}

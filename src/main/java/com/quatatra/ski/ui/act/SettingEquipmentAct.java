/*
 * Lets the user pick one equipment level from the list that BaseInfoUtil.getEquipmentLevels
 * supplies, then sends that choice to the server. The chosen level's value is kept in
 * equipmentValue. It starts from the intent extra, each row tap replaces it, the adapter compares
 * every row against it when drawing, and saveEquipment sends it. The request's result goes to a
 * SettingEquipmentCallback, and the activity also holds a SettingEquipmentHandler.
 */
package com.quatatra.ski.ui.act;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.BaseInfoModel;
import com.quatatra.ski.utils.BaseInfoUtil;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.HashMap;
import java.util.List;

public class SettingEquipmentAct extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView titleBack;
	private TextView titleText, saveText;
	private ListView listView;
	private List<BaseInfoModel> equipmentList;
	private List<TextView> valueViews;
	EquipmentAdapter adapter;

	/**
	 * Holds the value of the selected level, matched against BaseInfoModel.getValue(). onCreate
	 * replaces this initial value with the intent extra or with "2".
	 */
	String equipmentValue = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_city);
		equipmentValue = getIntent().getStringExtra("equipment");
		// A missing or empty "equipment" extra falls back to "2", so a row with that value starts
		// out selected if the list has one.
		if (equipmentValue == null || equipmentValue.equals("")) {
			equipmentValue = "2";
		}
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		saveText = (TextView) findViewById(R.id.title_save);
		listView = (ListView) findViewById(R.id.setting_list);
		titleText.setText("滑雪装备");
		titleBack.setOnClickListener(this);
		saveText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Loaded before the adapter is attached, because getCount and getView both read this list.
		equipmentList = BaseInfoUtil.getEquipmentLevels(this);
		adapter = new EquipmentAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_save:
			saveEquipment();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the stored value changes here. notifyDataSetChanged makes the list redraw, so the
		// check image and red text move to the tapped row.
		equipmentValue = equipmentList.get(position).getValue();
		adapter.notifyDataSetChanged();
	}

	private class EquipmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return equipmentList == null ? 0 : equipmentList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so each redraw
			// rebuilds the row's icon and colour from equipmentValue.
			View view = LayoutInflater.from(SettingEquipmentAct.this).inflate(
					R.layout.setting_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.setting_item_img);
			TextView textView = (TextView) view
					.findViewById(R.id.setting_item_text);

			BaseInfoModel equipmentLevel = equipmentList.get(position);
			if (equipmentLevel != null) {
				// The row whose value equals equipmentValue shows the image and red text. Every
				// other row hides the image and uses the normal tab colour.
				if (equipmentLevel.getValue().equals(equipmentValue)) {
					imageView.setVisibility(View.VISIBLE);
					textView.setTextColor(Color.RED);
				} else {
					imageView.setVisibility(View.GONE);
					textView.setTextColor(getResources().getColor(
							R.color.pager_tab_normal));
				}
				textView.setText(equipmentLevel.getName());
			}
			return view;
		}
	}

	private void saveEquipment() {
		// Without a network only a toast appears. Otherwise a progress indicator is shown and
		// updateUserInfo is called with attribute "equipmentLevel" and the current equipmentValue.
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			showProgress();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userID", UserPrefs.getUserId(this));
			params.put("attribute", "equipmentLevel");
			params.put("value", equipmentValue);
			ApiClient.getString("updateUserInfo", params,
					new SettingEquipmentCallback(this));
		}
	}

	/**
	 * Field initializers run when the activity object is built, before onCreate, so this handler
	 * exists from the start.
	 */
	Handler handler = new SettingEquipmentHandler(this);
}

/*
 * Lets the user pick a ski city from the list returned by BaseInfoUtil.getSportCities, then saves
 * the choice to the server. selectedCity starts from the "city" extra and changes on each row tap.
 * The adapter then redraws every row, so only the matching row shows the check image and red text.
 * Saving sends updateUserInfo with attribute "cityID", and SettingCityCallback handles the reply.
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

public class SettingCityAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ImageView backButton;
	private TextView titleText;
	private TextView saveText;
	private ListView listView;
	private String cityAttribute;
	CityAdapter adapter;
	/**
	 * The value (id) of the highlighted city. It is null when no extra was passed, and then no row
	 * is marked.
	 */
	String selectedCity;
	private List<TextView> itemTexts;
	private List<BaseInfoModel> cities;
	Handler handler = new SettingCityHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_city);
		backButton = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		saveText = (TextView) findViewById(R.id.title_save);
		listView = (ListView) findViewById(R.id.setting_list);
		titleText.setText("滑雪城市");
		backButton.setOnClickListener(this);
		saveText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		selectedCity = getIntent().getStringExtra("city");
		cities = BaseInfoUtil.getSportCities(this);
		adapter = new CityAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.title_save:
			saveCity();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the value rather than the display name, so it matches the id that SettingAct
		// passes and reads back.
		this.selectedCity = cities.get(position).getValue();
		adapter.notifyDataSetChanged();
	}
	
	private void saveCity() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			showProgress();
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userID", UserPrefs.getUserId(this));
			paramMap.put("attribute", "cityID");
			// The current selection is sent whether or not it changed.
			paramMap.put("value", this.selectedCity);
			ApiClient.getString("updateUserInfo", paramMap, new SettingCityCallback(
					this));
		}
	}
	
	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list shows no rows when getSportCities gives null.
			return cities == null ? 0 : cities.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read cities directly, so no item object is needed here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so the mark, colour and text
			// are set here from scratch every time.
			LayoutInflater inflater = LayoutInflater.from(SettingCityAct.this);
			View view = inflater.inflate(R.layout.setting_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.setting_item_img);
			TextView textView = (TextView) view
					.findViewById(R.id.setting_item_text);
			BaseInfoModel model = cities.get(position);
			if (model != null) {
				// Only the row whose value equals selectedCity gets the visible image and red
				// text; every other row gets the normal tab colour.
				if (model.getValue().equals(selectedCity)) {
					imageView.setVisibility(View.VISIBLE);
					textView.setTextColor(Color.RED);
				} else {
					imageView.setVisibility(View.GONE);
					textView.setTextColor(getResources().getColor(R.color.pager_tab_normal));
				}
				textView.setText(model.getName());
			}
			return view;
		}

	}
}

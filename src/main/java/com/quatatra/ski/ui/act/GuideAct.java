/*
 * Shows the first-run guide form where the user picks a sport level, a city and an equipment
 * level, then sends those choices to the server. The onCreate steps run in order: initViews finds
 * the views, bindLevelListeners attaches the level listener, and loadGuideData sets the defaults
 * and builds the city and equipment grids. buildItemRows and createItemView lay out list items
 * three to a row and keep the clickable cells in cityViews and equipmentViews. The selected*
 * fields hold the current choices, and commitClick sends them with the stored user id through
 * ApiClient to the "guide" endpoint.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.BaseInfoModel;
import com.quatatra.ski.utils.BaseInfoUtil;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideAct extends BaseAct {
	
	/**
	 * The three level views share one listener; loadGuideData marks the low view selected to match
	 * the starting selectedSportLevel of 1.
	 */
	TextView levelLowView;
	TextView levelMiddleView;
	TextView levelExpertView;
	
	/**
	 * These codes are sent as the "sportLevel" parameter by commitClick.
	 */
	static final int LEVEL_LOW_CODE = 1;
	static final int LEVEL_MIDDLE_CODE = 2;
	static final int LEVEL_EXPERT_CODE = 3;
	private static final int LEVEL_FOURTH_CODE = 4;
	
	private List<BaseInfoModel> cityList;
	private List<BaseInfoModel> equipmentList;
	private LinearLayout cityLayout;
	private LinearLayout equipmentLayout;
	/**
	 * Only visible cells are added, in data order, so index i here matches item i of the list the
	 * grid was built from.
	 */
	List<TextView> cityViews;
	List<TextView> equipmentViews;

	/**
	 * These values are posted by commitClick and start as the value of the first item in each
	 * list.
	 */
	String selectedCity;
	String selectedEquipmentLevel;
	int selectedSportLevel;
	
	private View.OnClickListener levelClickListener = new GuideLevelClickListener(this);
	private View.OnClickListener cityClickListener = new GuideCityClickListener(this);
	private View.OnClickListener equipmentClickListener = new GuideEquipmentLevelClickListener(this);

	Handler handler = new GuideHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		
		SkiApplication.addActivity(this);
		
		initViews();
		bindLevelListeners();
		loadGuideData();
	}
	
	private void initViews() {
		levelLowView = (TextView) findViewById(R.id.guide_level_low);
		levelMiddleView = (TextView) findViewById(R.id.guide_level_middle);
		levelExpertView = (TextView) findViewById(R.id.guide_level_expert);
		cityLayout = (LinearLayout) findViewById(R.id.guide_city_ll);
		equipmentLayout = (LinearLayout) findViewById(R.id.guide_equipment_ll);
	}
	
	private void bindLevelListeners() {
		levelLowView.setOnClickListener(levelClickListener);
		levelMiddleView.setOnClickListener(levelClickListener);
		levelExpertView.setOnClickListener(levelClickListener);
	}
	
	/**
	 * The defaults set here match the visual selection: buildItemRows marks the first cell of each
	 * grid selected, and the first item's value is stored below.
	 */
	private void loadGuideData() {
		levelLowView.setSelected(true);
		selectedSportLevel = LEVEL_LOW_CODE;
		
		cityList = BaseInfoUtil.getSportCities(this);
		equipmentList = BaseInfoUtil.getEquipmentLevels(this);
		
		cityViews = new ArrayList<TextView>();
		equipmentViews = new ArrayList<TextView>();
		buildItemRows(equipmentList, equipmentViews, equipmentLayout, equipmentClickListener);
		buildItemRows(cityList, cityViews, cityLayout, cityClickListener);
		// If a list is null or empty, its field stays null, and commitClick's String.valueOf turns
		// it into the text "null".
		if (cityList != null && cityList.size() > 0) {
			selectedCity = cityList.get(0).getValue();
		}
		if (equipmentList != null && equipmentList.size() > 0) {
			selectedEquipmentLevel = equipmentList.get(0).getValue();
		}
	}

	final void resetLevelSelection() {
		levelLowView.setSelected(false);
		levelMiddleView.setSelected(false);
		levelExpertView.setSelected(false);
	}
	
	public void commitClick(View view) {
		// The network check comes before showProgress, so no progress indicator is left showing
		// when offline.
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			return;
		}
		
		showProgress();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", UserPrefs.getUserId(this));
		params.put("city", String.valueOf(selectedCity));
		params.put("sportLevel", String.valueOf(selectedSportLevel));
		params.put("equipmentLevel", String.valueOf(selectedEquipmentLevel));

		ApiClient.getString("guide", params, new GuideSubmitCallback(this));
	}
	
	private void buildItemRows(List<BaseInfoModel> dataList, List<TextView> viewList, LinearLayout parentLayout,
			View.OnClickListener clickListener) {
		// Returning early also keeps the viewList.get(0) call at the end from running on an empty
		// list.
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		
		// three items per row; the last row is padded with invisible cells
		int count = dataList.size();
		// Ceiling division by three, for example 7 items gives 7 / 3 = 2 plus 1 for the remainder,
		// so 3 rows.
		int rowCount = count / 3 + (count % 3 == 0 ? 0 : 1);
		
		for (int i = 0; i < rowCount; i++) {
			LinearLayout rowLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(layoutParams);
			
			for (int j = 0; j < 3; j++) {
				// For 7 items in the last row (i = 2), j = 0 gives 7 - 6 - 0 = 1, so the cell is
				// enabled and shows item 6; j = 1 and j = 2 give 0 and -1, so they become padding
				// cells with null data.
				boolean enabled = (count - i * 3 - j) > 0;
				BaseInfoModel data = enabled ? dataList.get(i * 3 + j) : null;
				View rootView = createItemView(data, enabled, clickListener, viewList);
				rowLayout.addView(rootView);
			}
			
			parentLayout.addView(rowLayout);
		}
		
		// Marks the first cell as selected, matching the default value that loadGuideData stores
		// for the same list.
		viewList.get(0).setSelected(true);
	}
	
	private View createItemView(BaseInfoModel data, boolean enabled, View.OnClickListener clickListener, List<TextView> viewList) {
		View rootView = LayoutInflater.from(this).inflate(R.layout.text_item, null);
		
		TextView itemTv = (TextView) rootView.findViewById(R.id.text_item);
		// INVISIBLE rather than GONE keeps the padding cell's space, so the cells in a short last
		// row stay as wide as the cells in full rows.
		itemTv.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		
		if (enabled) {
			itemTv.setSelected(false);
			itemTv.setOnClickListener(clickListener);
			itemTv.setText(data.getName());
			itemTv.setTag(data);
			
			viewList.add(itemTv);
		}
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// With equal weight, each row is split into three equal columns, and each cell gets a 3 dp
		// margin on every side.
		layoutParams.weight = 1;
		layoutParams.leftMargin = CommonUtil.dipToPx(getResources(), 3);
		layoutParams.topMargin = CommonUtil.dipToPx(getResources(), 3);
		layoutParams.rightMargin = CommonUtil.dipToPx(getResources(), 3);
		layoutParams.bottomMargin = CommonUtil.dipToPx(getResources(), 3);
		rootView.setLayoutParams(layoutParams);
		
		return rootView;
	}
	
	@Override
	public void onBackPressed() {
		// Removes the activity from the application's list before the default back handling
		// finishes it.
		SkiApplication.removeActivity(this);
		super.onBackPressed();
	}
}

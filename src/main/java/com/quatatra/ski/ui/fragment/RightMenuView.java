/*
 * Builds the filter menu for the main activity: coach levels and cities as grids of three cells
 * per row, and the sites of one city as a vertical list. The constructor inflates the layout,
 * fills both grids, lights the user's saved city and level, then loads sites. Site lists arrive
 * through SiteListCallback and are applied by SiteListHandler, which caches each raw response per
 * city so a later load of that city skips the network. The click listeners write the selected
 * fields, which CoachFilterClickListener copies into the shared record when the filter button is
 * pressed.
 */
package com.quatatra.ski.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.model.BaseInfoModel;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.utils.BaseInfoUtil;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**筛选菜单视图
 * 
 *
 */
public class RightMenuView {
    
	/**
	 * Owning activity; it is also the Context for inflation and the target of the progress, toast
	 * and refresh calls.
	 */
	MainAct activity;
	
	private View rootView;
	private TextView filterButton;
	private LinearLayout cityLayout;
	private LinearLayout levelLayout;
	private LinearLayout siteLayout;
		
	private Context context;
	
	private List<BaseInfoModel> levelList;	
	List<BaseInfoModel> siteList;
	List<BaseInfoModel> cityList;
	
	List<TextView> cityViews;
	List<TextView> levelViews;
	List<TextView> siteViews;
	//点击筛选时获取记录
	String selectedCity;
	String selectedLevel;
	String selectedSite;
	
	//当前用户
	AccountModel account;
	
	//按城市缓存的分站信息
	HashMap<String, String> siteCache = new HashMap<String, String>();
	
	/**
	 * The account must be read before initViews, which uses it to preselect the saved city and
	 * level.
	 */
	public RightMenuView(MainAct act){
		this.activity = act;
		this.context = act;
		account = UserPrefs.getAccount(activity);
		initViews();
	}
	
	/**获取右侧筛选菜单root view*/
	public View getRootView(){
		return this.rootView;
	}
	
	private void initViews(){
		rootView = LayoutInflater.from(activity).inflate(R.layout.right_menu, null);
		cityLayout = (LinearLayout) rootView.findViewById(R.id.right_city_ll1);
		levelLayout = (LinearLayout) rootView.findViewById(R.id.right_level_ll);
		siteLayout = (LinearLayout) rootView.findViewById(R.id.right_ski_site_ll);
		filterButton = (TextView) rootView.findViewById(R.id.coach_filter_click);
		filterButton.setOnClickListener(new CoachFilterClickListener(this));
		levelList = BaseInfoUtil.getCoachLevels(context);
		siteList = BaseInfoUtil.getCourseLevels(context);
		cityList = BaseInfoUtil.getSportCities(context);
		levelViews = new ArrayList<TextView>();
		siteViews = new ArrayList<TextView>();
		cityViews = new ArrayList<TextView>();
		
		// The listener fields declared further down are already set here because field
		// initializers run before the constructor body.
		addFilterRows(levelList, levelViews, levelLayout, levelClickListener);
		addFilterRows(cityList, cityViews, cityLayout, cityClickListener);
		
		//初始化用户设置的城市对应的行点亮
		if(account!=null && account.getCityID()!=null){
			// The first cell whose model value equals the saved city ID is lit and stored as
			// selectedCity, so loadSites below requests that city.
			for(TextView city:cityViews){
				BaseInfoModel item = (BaseInfoModel) city.getTag();
				if(item!=null && item.getValue().equals(account.getCityID())){
					selectedCity = item.getValue();
					city.setSelected(true);
					break;
				}
			}
		}
		//初始化用户设置的运动等级对应的行点亮
		if(account!=null && account.getSportLevel()!=null){
			for(TextView level:levelViews){
				BaseInfoModel item = (BaseInfoModel) level.getTag();
				if(item!=null && item.getValue().equals(account.getSportLevel())){
					selectedLevel = item.getValue();
					level.setSelected(true);
					break;
				}
			}
		}
		
		// Runs last so the preselected city is in place before the site request is built.
		loadSites();
	}
	
	
	/**
	 * Lays items out three per row. rowCount rounds count/3 up, so 7 items give 3 rows, and slots
	 * past the end become placeholders. Null or empty lists add nothing.
	 */
	private void addFilterRows(List<BaseInfoModel> items, List<TextView> itemViews, LinearLayout layout, View.OnClickListener listener){
		if(items==null || items.size()==0) return;
		int count = items.size();
		int rowCount = count/3 + (count%3==0?0:1);
		for(int r=0; r<rowCount; r++){
			LinearLayout line = new LinearLayout(context);
			LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.setLayoutParams(lineParam);
			for(int c =0; c<3; c++){
				// This counts the items left from this slot on. With 7 items, row 2 column 1 gives
				// 7-6-1 = 0, so that slot is a placeholder.
				boolean showItem = (count-r*3-c) > 0;
				BaseInfoModel model = null;
				if(showItem){
					model = items.get(r*3+c);
				}
				View item = createFilterItem(model, showItem, listener, itemViews);
				line.addView(item);
			}
			layout.addView(line);
		}
	}
	
	/**
	 * Placeholders are INVISIBLE rather than GONE, so they keep their share of the row. Only real
	 * cells get the listener and tag and join itemViews.
	 */
	private View createFilterItem(final BaseInfoModel model, boolean show, 
			View.OnClickListener listener, final List<TextView> itemViews){
		View itemView = LayoutInflater.from(context).inflate(R.layout.text_item, null);
		TextView itemText = (TextView)itemView.findViewById(R.id.text_item);
		itemText.setVisibility(show?View.VISIBLE:View.INVISIBLE);
		if(show){
			itemText.setSelected(false);
			itemText.setOnClickListener(listener);
			itemText.setText(model.getName());
			itemText.setTag(model);
			itemViews.add(itemText);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 makes the three cells share the row width equally.
		params.weight = 1.0f;
		params.leftMargin = CommonUtil.dipToPx(context.getResources(), 3);
		params.topMargin = CommonUtil.dipToPx(context.getResources(), 3);
		params.rightMargin = CommonUtil.dipToPx(context.getResources(), 3);
		params.bottomMargin = CommonUtil.dipToPx(context.getResources(), 3);
		itemView.setLayoutParams(params);
		
		return itemView;
	}
	
	/**
	 * 城市筛选点击
	 */
	private View.OnClickListener cityClickListener = new CityClickListener(this);
	
	/**
	 * Uses selectedCity, or the first city when none is chosen. A cached response goes straight to
	 * the handler. Otherwise the site list is requested with progress shown, or only a network
	 * toast appears when offline. With no city at all, an empty cityID is sent.
	 */
	final void loadSites(){
		//加载分站信息
		String cityID = selectedCity;
		if((selectedCity==null||selectedCity.equals("")) && cityList!=null && cityList.size()>0){
			cityID = cityList.get(0).getValue();
		}
		if(siteCache.containsKey(cityID)){
			// Posting cached data as message 1 sends it through the same parse and showSites path
			// as a network result.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = siteCache.get(cityID);
			handler.sendMessage(msg);
		}else{
			if(!CommonUtil.isNetworkAvailable(activity)){
				activity.showToast(R.string.network_error);
			}else{
				activity.showProgress();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("cityID", cityID==null?"":cityID);
				params.put("belong", "coach");
				ApiClient.getString("siteList", params, siteCallback);
			}
		}
	}
	
	/**
	 * Appends one row per site and rebuilds siteViews. It does not empty siteLayout itself, so
	 * callers clear it first, as CityClickListener does.
	 */
	final void showSites(){
		//显示所有分站
		if(siteList==null || siteList.size()==0){
			return;
		}
		int count = siteList.size();
		
		siteViews = new ArrayList<TextView>();
		for(int r=0; r<count; r++){
			BaseInfoModel model = siteList.get(r);
			View row = createSiteItem(model);
			siteLayout.addView(row);
		}
	}
	
	private View createSiteItem(final BaseInfoModel model) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.text_item, null);
		TextView itemText = (TextView)itemView.findViewById(R.id.text_item);
		itemText.setSelected(false);
		itemText.setOnClickListener(siteClickListener);
		itemText.setText(model.getName());
		itemText.setTag(model);
		int padding = CommonUtil.dipToPx(context.getResources(), 3);
		itemText.setPadding(padding*2, padding*2, padding*2, padding*2);
		itemText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		siteViews.add(itemText);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		params.leftMargin = padding;
		params.topMargin = padding;
		params.rightMargin = padding;
		params.bottomMargin = padding;
		itemView.setLayoutParams(params);
		
		return itemView;
	}

	/**
	 * Resetting selectedSite keeps a site from the previous city out of the next applied filter.
	 */
	final void clearSites(){
		if(siteViews!=null){
			siteViews.clear();
		}
		if(siteLayout.getChildCount()>0){
			siteLayout.removeAllViews();
		}
		selectedSite = "";
	}
	
	/**
	 * 等级筛选点击
	 */
	private View.OnClickListener levelClickListener = new SportLevelClickListener(this);
	
	
	/**
	 * 分站筛选点击
	 */
	private View.OnClickListener siteClickListener = new SiteClickListener(this);
	
	
	private ResponseCallback<String> siteCallback = new SiteListCallback(this);
    
    /**
     * The no-argument Handler binds to the looper of the thread constructing this view, so results
     * are applied on that thread.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new SiteListHandler(this);
	
}

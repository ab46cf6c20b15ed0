/*
 * Shows a paged list of news items from the "newsList" endpoint in a pull-to-refresh list.
 * onActivityCreated builds the list and adapter, then reload asks for page 1. Pulling down
 * reloads, and pulling up asks for the next page only when the last page came back full. When no
 * request can be sent, Handler_loadComplete is posted to handler instead. infoList is shared with
 * InfoAdapter, and loadingMore tells parseResponse whether a response replaces or extends it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.InfoModel;
import com.quatatra.ski.ui.act.MainAct;
import com.quatatra.ski.ui.act.SkiApplication;
import com.quatatra.ski.ui.adapter.InfoAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshBase;
import com.quatatra.ski.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 滑雪资讯页面
 */
public class InformationFragment extends BaseFragment implements 
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	private ImageView menuButton;
	private ImageView filterButton;
	private TextView titleView;
	PullToRefreshListView listView;
	private InfoAdapter infoAdapter;
	
	/**
	 * This is the list object handed to InfoAdapter in initViews, so it is cleared and filled in
	 * place and the adapter is notified; assigning a new list would detach it from the adapter.
	 */
	List<InfoModel> infoList; //保存资讯内容
	
	/**
	 * Pages start at 1. With pageSize 30, page 2 covers items 31 to 60.
	 */
	private int pageNumber = 1; //请求的页码
	private int pageSize = 30; //每页数量
	/**
	 * parseResponse reads this flag: true keeps the current entries and appends, false clears them
	 * first.
	 */
	private boolean loadingMore = false; //是否正在加载更多
	
	private MainAct mainActivity ;
	private View rootView;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// The host activity must be a MainAct, or this cast throws ClassCastException.
		mainActivity = (MainAct) act;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.information_fragment, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This must exist before initViews, because the adapter is built over it.
		infoList = new ArrayList<InfoModel>();  
		initViews();
		showProgress();
		reload();
	}

	/**
	 * Resets paging so the request asks for page 1 and its result replaces the list rather than
	 * extending it.
	 */
	private void reload() {
		loadingMore = false;
		pageNumber = 1;
		loadData(false);
	}

	private void initViews() {
		menuButton = (ImageView) rootView.findViewById(R.id.coach_title_menu);
		filterButton = (ImageView) rootView.findViewById(R.id.coach_title_filtrate);
		filterButton.setVisibility(View.VISIBLE);
		titleView = (TextView) rootView.findViewById(R.id.coach_title_tv);
		titleView.setText(R.string.information_title);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.info_listview);
		infoAdapter = new InfoAdapter(mainActivity, infoList); 
		listView.setAdapter( infoAdapter );
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener( itemClickListener );
		
		menuButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
	}

	/**
	 * 监听下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Without a network no request goes out, so Handler_loadComplete is posted to handler
		// after 100 ms.
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			handler.sendEmptyMessageDelayed(Handler_loadComplete, 100);
		} else {
			reload();
		}
	}

	/**
	 * 监听加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if(!CommonUtil.isNetworkAvailable(getActivity())){
			showToastRes(R.string.network_error);
			handler.sendEmptyMessageDelayed(Handler_loadComplete, 100);
		} else if(infoList.size() < pageNumber * pageSize) {
			showToastRes(R.string.no_more);
			handler.sendEmptyMessageDelayed(Handler_loadComplete, 100);
		} else {
			// The flag is set before the page is bumped and the request sent, so the response is
			// appended.
			loadingMore = true;
			pageNumber++;
			loadData(true);
		}
	}
	
	/**
	 * 监听按钮、菜单的点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.coach_title_menu:
			mainActivity.toggleMenu(true);
			break;
		case R.id.coach_title_filtrate:
			mainActivity.toggleMenu(false);
			break;
		}
	}
	
	/**
	 * 列表项的点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new InformationItemClickListener(this);
	
	/**
	 * 加载资讯列表
	 * @param append 是否追加数据，否则清空原来数据
	 */
	public void loadData(boolean append){
		Map<String, String> map = new HashMap<String, String>();
		// typeID comes from the shared filter record in SkiApplication.
		map.put("typeID", SkiApplication.recordInfo.getTypeId());
		// A fresh load (append false, e.g. after a filter change) asks for page 1; the reset
		// below sets pageNumber to match.
		map.put("page", "" + (append ? pageNumber : 1));
		map.put("count", "" + pageSize);
		// A fresh load empties the visible list at once, before the response arrives.
		if(!append) {
			pageNumber = 1;
			infoList.clear();
			infoAdapter.notifyDataSetChanged();
		}
		
		// A stored token string replaces the whole parameter map, typeID included, and is cleared
		// so it applies to a single request. Page and count are then put back from the current
		// paging state.
		if(SkiApplication.getInstance().getToken() != null){
			map= CommonUtil.jsonToMap(SkiApplication.getInstance().getToken());
			SkiApplication.getInstance().setToken(null);
			map.put("page", "" + pageNumber);
			map.put("count", "" + pageSize);
		}
		
		// The request is asynchronous, and its result goes to an InformationRequestListener built
		// with this fragment.
		ApiClient.postString("newsList", map, new InformationRequestListener(this));
	}

	/**
	 * 解析资讯列表数据，同时刷新界面
	 * @param result 请求结果
	 */
	void parseResponse(String result){
		try {
			JSONObject object = new JSONObject(result);
			// In replace mode the old entries are dropped before the body is inspected.
			if(!loadingMore) {
				infoList.clear();
			}
			if(object.has("list")){
				// Gson reads the "list" field text as a JSON array of InfoModel; the TypeToken
				// keeps the generic element type.
				List<InfoModel> list = new Gson().fromJson(object.optString("list"), new 
						TypeToken<List<InfoModel>>(){}.getType());
				if(list != null ){
					infoList.addAll(list);
				}
				infoAdapter.notifyDataSetChanged();
			}
		} catch(Exception e){}
	}
	
	/**
	 * This is the message code posted to handler when a pull ends without a request.
	 */
	private static final int Handler_loadComplete = 99;
	/** 加载消息处理器 */
	Handler handler = new InformationHandler(this);
		
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}

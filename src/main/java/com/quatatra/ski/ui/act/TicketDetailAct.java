/*
 * Shows a ski ticket's details, pictures, site location on a Baidu map and sharing, and leads to
 * TicketBuyAct for ordering. The ticket comes serialized in the intent or is fetched by ticketId
 * through detailCallback and detailHandler. Both paths enter showMap, which converts the site
 * coordinates, starts a reverse geocode, centers the map and then calls showTicket. showTicket
 * fills the text, builds the picture pager through showMedia and sets up sharing with shareHelper,
 * which also receives new intents and unrelated activity results. A completed purchase reported by
 * TicketBuyAct closes this screen too and passes RESULT_OK on to its caller.
 */
package com.quatatra.ski.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.model.TicketModel;
import com.quatatra.ski.model.TicketSiteModel;
import com.quatatra.ski.ui.adapter.ImagePagerAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.JsonUtil;
import com.quatatra.ski.utils.ShareHelper;
import com.quatatra.ski.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TicketDetailAct extends BaseAct implements OnClickListener, OnGetGeoCoderResultListener, com.sina.weibo.sdk.api.a.g.b {
	private List<View> pageViews;
	
	private ImageView titleBack;
	private TextView titleText;
	
	private ImageView titleShare;

	private AutoScrollViewPager pager;
	private TextView ticketName;
	private TextView orderButton;
	private TextView address;
	private TextView appraiseCount;
	private TextView phone;
	private TextView trackLevel;
	private TextView intro;
	private TextView price;
	private TextView oldPrice;
	
	TicketModel ticket;
	private UiSettings uiSettings;

	private ShareHelper shareHelper;
	private String shareUrl;
	private String shareImage;
	private String shareTitle = "";
	/**
	 * Picture URLs in pager order; showMedia builds the list and setupShare reads it, so showMedia
	 * must run first.
	 */
	private ArrayList<String> imageUrls;
	
	/**
	 * Scale factor for the sine and cosine correction terms of the coordinate conversion in
	 * showMap.
	 */
	private double xPi = Math.PI * 3000.0/ 180.0;//用于计算百度地图
	
	private GeoCoder geoCoder = null;
	private BaiduMap baiduMap = null;
	private MapView mapView = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_act);
		// shareHelper is created first because onNewIntent and onActivityResult both forward to
		// it.
		shareHelper = new ShareHelper(this, savedInstanceState, this);
		initViews();
		bindListeners();
		ticket = (TicketModel) getIntent().getSerializableExtra("data");
		// Without a serialized ticket only an id is known, so the details are fetched, and showMap
		// runs when they arrive.
		if(ticket == null){
			loadTicket(getIntent().getStringExtra("ticketId"));
		}else{
			showMap();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		titleShare = (ImageView) findViewById(R.id.title_share);
		titleShare.setVisibility(View.VISIBLE);
		ImageView homeButton = (ImageView) findViewById(R.id.title_home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		pager = (AutoScrollViewPager) findViewById(R.id.ticket_detail_pager);
		ticketName = (TextView) findViewById(R.id.ski_ticket_name);
		orderButton = (TextView) findViewById(R.id.ski_ticket_order);
		address = (TextView) findViewById(R.id.ski_ticket_detail_address);
		appraiseCount = (TextView) findViewById(R.id.ski_ticket_detail_appraise_count);
		phone = (TextView) findViewById(R.id.ski_ticket_detail_phone);
		trackLevel = (TextView) findViewById(R.id.ski_ticket_detail_track);
		intro = (TextView) findViewById(R.id.ticket_act_detail_tv);
		price = (TextView) findViewById(R.id.ticket_price);
		oldPrice = (TextView) findViewById(R.id.ticket_old_price);
		mapView = (MapView) findViewById(R.id.ticket_act_mapview);
		titleText.setText("雪票");
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);
	}
	
	/**
	 * 设置数据
	 */
	private void showTicket(){
		if(ticket != null){
			// showMedia runs first because setupShare reads the imageUrls it builds; setupShare
			// also reads ticketName, so it comes after that text is set.
			showMedia();
			price.setText("¥"+(ticket.getCurrentPrice() == null ? "" : ticket.getCurrentPrice()));
			oldPrice.setText("¥"+(ticket.getOriginalPrice() == null ? "" : ticket.getOriginalPrice()));
			// Strikes through the original price and keeps antialiasing, because setFlags replaces
			// all the paint's flags.
			oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			intro.setText(ticket.getIntro() == null ? "" : ticket.getIntro());
			appraiseCount.setText(ticket.getTotalComment() == null ? "" : ticket.getTotalComment());
			String typeName = ticket.getType() == null ? "" : ticket.getType();
			String siteName = ticket.getSite() == null ? "" : (ticket.getSite().getName() == null ? "" : ticket.getSite().getName());
			ticketName.setText(siteName+"\n"+typeName);
			setupShare();
			TicketSiteModel site = ticket.getSite();
			if(site != null){
				// The address line shows the city name looked up from the site's city id.
				String cityName = CommonUtil.getCityName(site.getCityID(), this);
				address.setText(cityName);
				phone.setText(site.getPhone()==null?"":site.getPhone());
				trackLevel.setText(site.getSkiTrackLevelName()==null?"":site.getSkiTrackLevelName());
			}
		}
	}
	
	/**
	 * Turns the site's string coordinates into the map position; a missing value leaves the point
	 * at 0,0. The point is taken to polar form, radius and angle each get a small sine or cosine
	 * correction scaled by xPi, and it is converted back and shifted by fixed offsets. The result
	 * seeds a reverse geocode and centers the map four levels below maximum zoom. It ends by
	 * calling showTicket, so both loading paths fill the views here.
	 */
	final void showMap(){
		double lat =0;
		double lng = 0;
		if(ticket.getSite() != null && ticket.getSite().getLng() != null && ticket.getSite().getLat() != null)
			try {
				 lng = Double.parseDouble(ticket.getSite().getLng());
				 lat = Double.parseDouble(ticket.getSite().getLat());
				double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
				double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
				 lng = z * Math.cos(theta) + 0.0065;
				 lat = z * Math.sin(theta) + 0.006;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		LatLng latLng = new LatLng(lat, lng);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		ReverseGeoCodeOption reverseLatLng = new ReverseGeoCodeOption().location(latLng);
		geoCoder.reverseGeoCode(reverseLatLng);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, baiduMap.getMaxZoomLevel() - 4);
		baiduMap.setMapStatus(mapStatusUpdate);
		showTicket();
	}
	
	private void setupShare(){
		shareTitle = ticketName.getText().toString();
		// The share link is relative and built from the ticket id.
		shareUrl = "fxticket.php?id=" + ticket.getId();
		// Only the first picture, if there is one, becomes the share image.
		if(!imageUrls.isEmpty())
		shareImage=imageUrls.get(0);
		shareHelper.setShareContent(shareImage, shareTitle, shareUrl);
		shareHelper.setImageUrls(imageUrls);
		shareHelper.bindShareButton(titleShare);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents are handed to shareHelper to handle.
		shareHelper.handleIntent(intent);
	}
	@Override
	public void a(com.sina.weibo.sdk.api.a.d response) {
		switch (response.b) {
		case 0:
			showToast(R.string.share_success);
			break;
		case 1:
			showToast(R.string.share_cancel);
			break;
		case 2:
			showToast(R.string.share_failure);
			break;
		default:
			break;
		}
	}
	/**
	 * On success stores the ticket and signals detailHandler, which runs showMap on the handler's
	 * thread; errors, bad JSON and failures only show a toast.
	 */
	private ResponseCallback<String> detailCallback = new ResponseCallback<String>() {

		@Override
		public void onSuccess(String response) {
			dismissProgress();
			try {
				JSONObject json = new JSONObject(response);
				if(json.optBoolean(ApiClient.KEY_SUCCESS, false)){
					ticket = JsonUtil.parseObject(json.optString(ApiClient.KEY_RESULT), TicketModel.class);
					detailHandler.sendEmptyMessage(0);
				}else {
					showToast(json.optString(ApiClient.KEY_MSG));
				}
			} catch (Exception e) {
				showToast(getString(R.string.request_error));
			}
		}

		@Override
		public void onFailure(String error) {
			dismissProgress();
			showToast(getString(R.string.request_error));
		}
	};
	
	// Shows the ticket loaded by detailCallback
	Handler detailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showMap();
		}
	};
	
	/**
	 * Does nothing for a null id and only shows a toast without network; detailCallback dismisses
	 * the progress on every outcome.
	 */
	private void loadTicket(String ticketId){
		if(ticketId == null){
			return;
		}
		if(!CommonUtil.isNetworkAvailable(this)){
			showToast(R.string.network_error);
			return ;
		}
		showProgress();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", ticketId);
		ApiClient.getString("newTicketDetail", params, detailCallback);
	}
	/**
	 * Always resets pageViews and imageUrls, even when the site has no media, so setupShare gets
	 * an empty list rather than null. Each media item gets one inflated page showing its image,
	 * with big_defualt as the default; the pager height comes from the media list and is set
	 * before the adapter is attached and auto-scroll starts.
	 */
	private void showMedia() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();
		imageUrls = new ArrayList<String>();
		if(ticket.getSite()==null||ticket.getSite().getMediaUrls()==null){
			return;
		}
		List<PicModel> mediaList = ticket.getSite().getMediaUrls();
		if(mediaList != null && mediaList.size() != 0){
			for (int i = 0; i < mediaList.size(); i++) {
				View view = inflater.inflate(R.layout.video, null);
				ImageView img = (ImageView) view.findViewById(R.id.snapshot_img);
				img.setOnClickListener(this);
				imageUrls.add(mediaList.get(i).getUrl());
				ImageDisplayer.getInstance().displayImage(img, mediaList.get(i).getUrl(), R.drawable.big_defualt);
				pageViews.add(view);
			}
			pager.getLayoutParams().height = CommonUtil.getPicHeight(mediaList, this);
			pager.setAdapter(new ImagePagerAdapter(pageViews));
			pager.startAutoScroll();
		}
	}
	
	/**
	 * 绑定监听
	 */
	private void bindListeners(){
		titleBack.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		phone.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_home:
			// Reports the custom result 154 to the caller and closes.
			setResult(154);
			finish();
			break;
		case R.id.ski_ticket_order:
			Intent intent = new Intent(TicketDetailAct.this, TicketBuyAct.class);
			// The order screen opens only once a ticket has been loaded.
			if(ticket != null){
				intent.putExtra("data", ticket);
				startActivityForResult(intent, REQUEST_CODE_ORDER);
			}
			break;
		case R.id.ski_ticket_detail_phone:
			TicketSiteModel site = ticket == null ? null : ticket.getSite();
			if(site != null){
				// Dials the site phone as a tel URI; nothing happens without a site or phone.
				if(site.getPhone()!=null)
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + site.getPhone())));
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed purchase is passed up with RESULT_OK; result 123 closes this screen without
		// setting a result; all other results go to shareHelper.
		if(requestCode == REQUEST_CODE_ORDER && resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
			return ;
		}else if(requestCode == REQUEST_CODE_ORDER && resultCode == 123){
			finish();
			return ;
		}
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Request code for TicketBuyAct; it equals TicketBuyAct's own detail request code, but each
	 * activity checks its own.
	 */
	private static final int REQUEST_CODE_ORDER = 0x615;
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Without a usable reverse geocode result no marker is added, and the map keeps the center
		// set in showMap.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未能找到结果");
		} else {
			if(baiduMap != null){
				// The marker goes at the location returned by the geocoder, and the map is
				// recentered there.
				baiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			}
		}
		
	}

}

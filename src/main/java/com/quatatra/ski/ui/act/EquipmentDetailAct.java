/*
 * Shows one piece of equipment for sale: an image carousel, name, brand, type, current and
 * struck-through old price, an attribute summary and an HTML intro in a web view. onCreate binds
 * the views. It then either renders an EquipmentModel from the "data" extra at once through
 * showEquipment, or asks the "equipmentDetail" API for the "equipmentId" extra through
 * detailCallback. showEquipment must run initPics before setupShare, because sharing reads the
 * imageUrls list that initPics rebuilds. Buying opens EquipmentBuyAct for a result, and share
 * intents and results are handed to ShareHelper.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.BaseInfoModel;
import com.quatatra.ski.model.EquipmentItemModel;
import com.quatatra.ski.model.EquipmentModel;
import com.quatatra.ski.model.EquipmentSkuModel;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.ui.adapter.ImagePagerAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.ShareHelper;
import com.quatatra.ski.view.AutoScrollViewPager;
import com.quatatra.ski.view.TouchyWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EquipmentDetailAct extends BaseAct implements OnClickListener,
		com.sina.weibo.sdk.api.a.g.b {

	private ImageView backButton;
	private TextView titleText;
	private ImageView shareButton;
	private AutoScrollViewPager pager;
	private TextView priceText;
	private TextView oldPriceText;
	private TextView dimenText;
	private TextView brandText;
	private TextView typeText;
	private TextView nameText;
	private TouchyWebView webView;

	/**
	 * Set from the "data" extra in onCreate and stays null when that extra is missing; it is
	 * package-visible, so other classes in the package can assign it, and buyClick does nothing
	 * while it is null.
	 */
	EquipmentModel equipment;
	private ShareHelper shareHelper;

	/**
	 * 分享标题
	 */
	private String shareTitle = "";
	/**
	 * 分享图片
	 */
	private String shareImage;
	/**
	 * 分享链接
	 */
	private String shareUrl;
	private List<View> views;
	/**
	 * Rebuilt by initPics on every showEquipment call, holding one URL per picture in pager order;
	 * its first entry becomes the share image.
	 */
	private ArrayList<String> imageUrls;

	private ResponseCallback<String> detailCallback = new EquipmentDetailRequestCallback(
			this);
	Handler handler = new EquipmentDetailHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_detail_act);
		// ShareHelper is created before any view work, so onNewIntent and onActivityResult can
		// forward to it even before content is shown; it receives the saved state and this
		// activity as its listener.
		shareHelper = new ShareHelper(this, savedInstanceState, this);
		initViews();
		setupWebView();
		bindListeners();
		// The "data" extra takes priority and "equipmentId" is read only when it is missing; a
		// null id leaves the screen empty, with no request and no toast.
		equipment = (EquipmentModel) getIntent().getSerializableExtra("data");
		if (equipment == null) {
			loadDetail(getIntent().getStringExtra("equipmentId"));
		} else {
			showEquipment();
		}
	}

	/**
	 * Null text fields render as empty strings, so a null current price shows just "¥"; the intro
	 * is loaded as raw HTML data with a null base URL.
	 */
	final void showEquipment() {
		String content = equipment.getIntro() == null ? "" : equipment
				.getIntro();
		webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		initPics();
		nameText
				.setText(equipment.getName() == null ? "" : equipment.getName());
		brandText.setText(equipment.getBrand() == null ? "" : equipment
				.getBrand());
		typeText.setText(equipment.getTypeName() == null ? "" : equipment
				.getTypeName());
		priceText.setText("¥"
				+ (equipment.getCurrentPrice() == null ? "" : equipment
						.getCurrentPrice()));
		oldPriceText.setText("¥"
				+ (equipment.getOriginalPrice() == null ? "" : equipment
						.getOriginalPrice()));
		// setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing
		// rather than adding to the existing flags.
		oldPriceText.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		dimenText.setText(buildAttrText());
		setupShare();
	}

	/**
	 * shareImage is assigned only when imageUrls is non-empty, so with no pictures it keeps its
	 * previous value (null on first run). The link is a relative path built from the id: id 42
	 * gives "fxequip.php?id=42".
	 */
	private void setupShare() {
		shareTitle = equipment.getName() == null ? "" : equipment.getName();
		shareUrl = "fxequip.php?id=" + equipment.getId();
		if (imageUrls.size() > 0) {
			shareImage = imageUrls.get(0);
		}
		shareHelper.setShareContent(shareImage, shareTitle, shareUrl);
		shareHelper.setImageUrls(imageUrls);
		shareHelper.bindShareButton(shareButton);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		shareHelper.handleIntent(intent);
	}

	/**
	 * Maps the response's status field to a toast: 0, 1 and 2 each pick a message, and any other
	 * value shows nothing.
	 */
	@Override
	public void a(com.sina.weibo.sdk.api.a.d baseResponse) {
		// 0 = success, 1 = cancelled, 2 = failed
		switch (baseResponse.b) {
		case 0:
			showToast(R.string.share_success);
			break;
		case 1:
			showToast(R.string.share_cancel);
			break;
		case 2:
			showToast(R.string.share_failure);
			break;
		}
	}

	/**
	 * Builds one line per attribute group as "name：values", separates the lines with "\n" and
	 * drops the final newline. Groups Size [M, L] and Color [Red] give "Size：M、L\nColor：Red"; null
	 * or empty attrs give "".
	 */
	private String buildAttrText() {
		StringBuffer sb = new StringBuffer();
		EquipmentSkuModel model = equipment.getAttrs();
		if (model != null && model.getAttr() != null
				&& model.getAttr().size() > 0) {
			List<EquipmentItemModel> items = model.getAttr();
			for (EquipmentItemModel item : items) {
				String name = item.getAttrName();
				List<BaseInfoModel> attrItems = item.getAttrList();
				sb.append(name).append("：")
						.append(joinAttrNames(attrItems)).append("\n");

			}
		}
		String result;
		int len = sb.length();
		if (len > 0) {
			result = sb.substring(0, --len);
		} else {
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Joins the item names with "、" and drops the trailing separator, so [M, L] gives "M、L"; a
	 * null or empty list gives "", which leaves a bare "Size：" line upstream.
	 */
	private String joinAttrNames(List<BaseInfoModel> attrItems) {
		if (attrItems == null || attrItems.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (BaseInfoModel item : attrItems) {
			sb.append(item.getName());
			sb.append("、");
		}
		String result;
		int len = sb.length();
		if (len > 0) {
			result = sb.substring(0, --len);
		} else {
			result = sb.toString();
		}
		return result;
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		shareButton = (ImageView) findViewById(R.id.title_share);
		// Share and home are made visible here; home goes to onClick, while the share button is
		// bound later by setupShare.
		shareButton.setVisibility(View.VISIBLE);
		ImageView homeButton = (ImageView) findViewById(R.id.title_home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		pager = (AutoScrollViewPager) findViewById(R.id.equipment_detail_pager);
		priceText = (TextView) findViewById(R.id.ticket_price);
		oldPriceText = (TextView) findViewById(R.id.ticket_old_price);
		dimenText = (TextView) findViewById(R.id.equipment_detail_dimen);
		nameText = (TextView) findViewById(R.id.equipment_detail_tv);
		brandText = (TextView) findViewById(R.id.equipment_brand_name);
		typeText = (TextView) findViewById(R.id.equipment_brand_type);
		webView = (TouchyWebView) findViewById(R.id.equipment_detail_webview);
		titleText.setText(R.string.equipment_title);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
	}

	/**
	 * Does nothing while equipment is null; otherwise it sends the equipment to EquipmentBuyAct
	 * under request code 1557, which onActivityResult checks for.
	 */
	public void buyClick(View v) {
		Intent intent = new Intent(this, EquipmentBuyAct.class);
		if (equipment != null) {
			intent.putExtra("data", equipment);
			startActivityForResult(intent, 1557);
		}
	}

	@SuppressWarnings("deprecation")
	private void setupWebView() {
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setBlockNetworkLoads(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new EquipmentDetailWebViewClient(this));
	}

	/**
	 * A null id does nothing, and with no network only a toast appears; otherwise a progress
	 * indicator is shown before the async request, and detailCallback handles the reply.
	 */
	private void loadDetail(String equipmentId) {
		if (equipmentId != null) {
			if (!CommonUtil.isNetworkAvailable(this)) {
				showToast(R.string.network_error);
			} else {
				showProgress();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("id", equipmentId);
				ApiClient.getString("equipmentDetail", params, detailCallback);
			}
		}
	}

	/**
	 * Back and home both close the screen; only home first sets result code 154 for the caller.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_home) {
			setResult(154);
		}
		finish();
	}

	@SuppressWarnings("deprecation")
	private void initPics() {
		LayoutInflater layoutInflate = LayoutInflater.from(this);
		views = new ArrayList<View>();
		imageUrls = new ArrayList<String>();
		if (equipment.getPics() != null) {
			List<PicModel> pics = equipment.getPics();
			if (pics == null || pics.size() == 0) {
				return;
			}
			for (int i = 0; i < pics.size(); i++) {
				View v = layoutInflate.inflate(R.layout.video, null);
				ImageView image = (ImageView) v.findViewById(R.id.snapshot_img);
				ImageDisplayer
						.getInstance()
						.displayImage(image, pics.get(i).getUrl(), R.drawable.big_defualt);
				imageUrls.add(pics.get(i).getUrl());
				views.add(v);
			}
			pager.getLayoutParams().height = CommonUtil.getDefaultPicHeight(this);
			pager.setAdapter(new ImagePagerAdapter(views));
			pager.startAutoScroll();
		}

	}

	/**
	 * A RESULT_OK from the buy screen (code 1557) passes RESULT_OK on to this screen's caller and
	 * finishes; the second test then fails, so that result also reaches shareHelper. Result code
	 * 123 finishes without setting a result, and every other result goes to shareHelper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1557 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		if (requestCode == 1557 && resultCode == 123) {
			finish();
		} else {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

}

/*
 * Lets the user pick a quantity, one value for each attribute of an equipment item and optionally
 * a coupon, shows the subtotal and total as these change, then passes the order to
 * DeliveryAddressAct. The item arrives either as a serialized EquipmentModel extra or, when
 * from_home is set, by id through an equipmentDetail request answered by callback and handler
 * objects bound to this activity; loadCoupons requests the usable coupons. Attribute values and
 * coupons are laid out in rows of three text views. buildAttrViews rebuilds the attribute views,
 * so that sku stock can grey out values that, combined with the current selection, are out of
 * stock. selectedAttrs, focusedAttr, quantity and selectedCoupon are package-visible state that
 * the drawing and total code reads on every rebuild.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.BaseInfoModel;
import com.quatatra.ski.model.CouponModel;
import com.quatatra.ski.model.EquipmentItemModel;
import com.quatatra.ski.model.EquipmentModel;
import com.quatatra.ski.model.SkuModel;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EquipmentBuyAct extends BaseAct implements View.OnClickListener {
	private ImageView backView;
	private TextView titleView;
	private TextView nameView;
	private TextView priceResultView;
	private TextView totalPriceView;
	private TextView sendView;
	private ImageView plusButton;
	private ImageView cutButton;
	private EditText countEdit;
	private LinearLayout attrLayout;
	private List<TextView> attrViewsA;
	private int pendingIndex;
	EquipmentModel equipment;
	private List<TextView> attrViewsB;
	private List<String> couponLabels;
	List<TextView> couponViews;
	/**
	 * Per-unit price parsed from the item's current price; it stays 0 if parsing fails, so the
	 * totals then show zero.
	 */
	private float unitPrice = 0f;
	/**
	 * Starts at 1; the cut button never lowers it below 1, and goToDelivery rejects anything under
	 * 1.
	 */
	int quantity = 1;
	TextView couponView;
	LinearLayout couponLayout;
	TextView priceTipView;
	/**
	 * Maps an attribute row index, as a decimal string, to the value chosen in that row;
	 * goToDelivery needs a key for every row index.
	 */
	HashMap<String, String> selectedAttrs = new HashMap<String, String>();
	/**
	 * Row index that createSpecView treats as focused, or -1 for none; it picks which stock check
	 * a value view gets.
	 */
	int focusedAttr = -1;
	List<CouponModel> coupons;
	CouponModel selectedCoupon;
	private ResponseCallback<String> detailCallback = new EquipmentBuyDetailRequestCallback(this);
	Handler dataHandler = new EquipmentBuyDetailHandler(this);
	private TextWatcher countWatcher = new EquipmentBuyTextWatcher(this);

	Handler resultHandler = new EquipmentBuyCouponHandler(this);

	private View.OnClickListener attrClickListener = new EquipmentBuySpecClickListener(this);

	private View.OnClickListener couponClickListener = new EquipmentBuyCouponClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_buy);
		initViews();
		bindListeners();
		boolean fromHome = getIntent().getBooleanExtra("from_home", false);
		int id = getIntent().getIntExtra("data_from_home", -1);
		// When from_home is set, only the detail request is sent here; otherwise the passed model
		// is bound and coupons are requested.
		if (fromHome) {
			loadEquipmentDetail(String.valueOf(id));
		} else {
			equipment = (EquipmentModel) getIntent().getSerializableExtra("data");
			loadCoupons();
			if (equipment != null) {
				bindEquipment();
			}
		}
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_tv);
		nameView = (TextView) findViewById(R.id.ticket_name);
		priceResultView = (TextView) findViewById(R.id.ticket_price_result);
		totalPriceView = (TextView) findViewById(R.id.ticket_all_price);
		sendView = (TextView) findViewById(R.id.ticket_send);
		couponView = (TextView) findViewById(R.id.ticket_coupon);
		priceTipView = (TextView) findViewById(R.id.ticket_price_tip);
		plusButton = (ImageView) findViewById(R.id.plus_img);
		cutButton = (ImageView) findViewById(R.id.cut_img);
		countEdit = (EditText) findViewById(R.id.price_number);
		couponLayout = (LinearLayout) findViewById(R.id.ticket_coupon_ll);
		attrLayout = (LinearLayout) findViewById(R.id.equipment_dy_ll);
		titleView.setText("购买");
		// Runs before any item is bound, so the count field shows 1 and both prices show zero.
		updateTotals(true);
	}

	final void bindEquipment() {
		try {
			// A malformed price leaves unitPrice at its previous value instead of stopping the
			// screen.
			unitPrice = Float.parseFloat(equipment.getCurrentPrice());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		nameView.setText(equipment.getName() == null ? "" : equipment.getName());
		priceTipView.setText("数量  单价：¥" + CommonUtil.formatDecimal(unitPrice));
		buildAttrViews();
		updateTotals(true);
	}

	void updateTotals(boolean shouldUpdateCount) {
		if (shouldUpdateCount) {
			// Passing false leaves the count field as typed; setting its text would also fire
			// countWatcher again.
			countEdit.setText(String.valueOf(quantity));
		}
		priceResultView.setText("=¥" + CommonUtil.formatDecimal(unitPrice * quantity));
		totalPriceView.setText("");
		float discount = 0f;
		if (selectedCoupon != null) {
			// The coupon discount is taken off the subtotal: a unit price of 120, quantity 2 and a
			// 30 coupon give a subtotal of 240 and a total of 210.
			discount = Float.parseFloat(selectedCoupon.getDiscountAmount());
		}
		totalPriceView.setText("合计：¥" + CommonUtil.formatDecimal(unitPrice * quantity - discount));
		// Keeps the cursor at the end of the count text after each update.
		countEdit.setSelection(countEdit.getText().toString().length());
	}

	final void buildAttrViews() {
		// Old rows are removed first, so a rebuild after a selection change replaces the rows
		// instead of adding more.
		if (attrLayout.getChildCount() > 0) {
			attrLayout.removeAllViews();
		}
		if (equipment.getAttrs() == null) {
			return;
		}
		List<EquipmentItemModel> items = equipment.getAttrs().getAttr();
		if (items == null) {
			return;
		}
		EquipmentItemModel eim;
		for (int i = 0; i < items.size(); i++) {
			eim = items.get(i);
			// The loop index becomes the row index that selectedAttrs and focusedAttr refer to.
			View layout = createAttrBlock(eim, i);
			attrLayout.addView(layout);
		}
	}

	private View createAttrBlock(EquipmentItemModel eim, int index) {
		View mainView = LayoutInflater.from(this).inflate(R.layout.dy_item_ll, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView titleView = (TextView) mainView.findViewById(R.id.equipment_dimen_tip);
		LinearLayout container = (LinearLayout) mainView.findViewById(R.id.equipment_dimen_ll);
		if (eim != null) {
			titleView.setText(eim.getAttrName());
			fillAttrRow(eim, container, index);
		}
		return mainView;
	}

	private void fillAttrRow(EquipmentItemModel eim, LinearLayout container, int position) {
		List<BaseInfoModel> attrs = eim.getAttrList();
		if (attrs == null || attrs.size() == 0) {
			return;
		}
		int count = attrs.size();
		LinearLayout child;
		boolean mark;
		// Ceiling of count / 3: 7 values give 3 rows, the last with one value and two
		// placeholders.
		int rows = (count % 3 == 0) ? count / 3 : count / 3 + 1;
		for (int j = 0; j < rows; j++) {
			child = new LinearLayout(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = 3;
			child.setOrientation(LinearLayout.HORIZONTAL);
			child.setLayoutParams(lp);
			for (int k = 0; k < 3; k++) {
				// True while a real value remains for this slot; with 7 values, row 2 slot 1 gives
				// 7 - 6 - 1 = 0, so that slot becomes an invisible placeholder that keeps the
				// column widths even.
				mark = count - j * 3 - k > 0;
				child.addView(createSpecView(mark ? attrs.get(j * 3 + k) : null, mark, position));
			}
			container.addView(child);
		}
	}

	/**
	 * Attach listeners when the form is shown.
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		cutButton.setOnClickListener(this);
		sendView.setOnClickListener(this);
		countEdit.addTextChangedListener(countWatcher);
	}

	public void codeClick(View view) {
		this.startActivityForResult(new Intent(this, ScannerCodeAct.class), 90);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 90 && resultCode == RESULT_OK) {
			// The scanned result is only shown as a toast.
			Bundle bundle = data.getExtras();
			showToast(bundle.getString("result"));
		} else if (requestCode == 1557 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 1557 && resultCode == 123) {
			setResult(123);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.cut_img:
			// Quantity stops at 1; a tap at 1 does nothing.
			if (quantity != 1) {
				--quantity;
				updateTotals(true);
			}
			break;
		case R.id.plus_img:
			++quantity;
			updateTotals(true);
			break;
		case R.id.ticket_send:
			goToDelivery();
			break;
		}
	}

	private void loadEquipmentDetail(String id) {
		if (id == null) {
			return;
		}
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			showProgress();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			ApiClient.getString("equipmentDetail", params, detailCallback);
		}
	}

	private void goToDelivery() {
		if (equipment == null) {
			return;
		}
		// Catches values below 1, which the plus and cut buttons alone never produce.
		if (quantity < 1) {
			showToast("请输入正确数量");
		} else if (!hasUnselectedAttr()) {
			// -1 comes back when no sku matches the selection or the item has no sku list, and
			// DeliveryAddressAct then leaves skuID out.
			int skuId = findSkuId();
			Intent intent = new Intent(this, DeliveryAddressAct.class);
			intent.putExtra("equipmentID", equipment.getId());
			// The coach id is empty for every purchase started from this screen.
			intent.putExtra("coachID", "");
			intent.putExtra("num", String.valueOf(quantity));
			intent.putExtra("skuId", skuId);
			// The price sent is the displayed total without its label prefix, so it already
			// includes the coupon discount.
			intent.putExtra("price", totalPriceView.getText().toString().replace("合计：¥", ""));
			// An empty coupon id stands for no coupon.
			intent.putExtra("couponID", selectedCoupon == null ? "" : selectedCoupon.getId());
			startActivityForResult(intent, 1557);
		}
	}

	/**
	 * 加载优惠券
	 */
	final void loadCoupons() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userID", UserPrefs.getUserId(this));
			params.put("goodsType", "3");
			// Each call builds a new callback object bound to this activity to receive the reply.
			ApiClient.getString("usableCoupon", params, new EquipmentBuyCouponRequestCallback(this));
		}
	}

	final void showCoupons() {
		if (coupons == null || coupons.size() == 0) {
			return;
		}
		// every 3 coupons in a row
		couponLabels = new ArrayList<String>();
		couponViews = new ArrayList<TextView>();
		LinearLayout child;
		LinearLayout.LayoutParams childParams;
		int count = coupons.size();
		// Same ceiling division as the attribute rows: 4 coupons give 2 rows.
		int rows = count / 3 + (count % 3 == 0 ? 0 : 1);
		boolean mark;
		for (int i = 0; i < rows; i++) {
			child = new LinearLayout(this);
			childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			child.setOrientation(LinearLayout.HORIZONTAL);
			child.setLayoutParams(childParams);
			for (int j = 0; j < 3; j++) {
				mark = count - i * 3 - j > 0;
				child.addView(createCouponView(mark ? coupons.get(i * 3 + j) : null, mark));
			}
			couponLayout.addView(child);
		}
		// The coupon label and row area become visible only when at least one coupon exists.
		couponView.setVisibility(View.VISIBLE);
		couponLayout.setVisibility(View.VISIBLE);
	}

	private TextView createCouponView(CouponModel coupon, boolean toShow) {
		TextView child = (TextView) LayoutInflater.from(this).inflate(R.layout.text_item, null);
		if (toShow) {
			child.setText("¥" + coupon.getDiscountAmount());
			child.setTag(coupon);
			child.setSelected(false);
		} else {
			// Placeholders get no coupon tag but still receive the click listener below.
			child.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		childParams.rightMargin = CommonUtil.dipToPx(getResources(), 3);
		childParams.weight = 1;
		child.setOnClickListener(couponClickListener);
		child.setLayoutParams(childParams);
		child.setGravity(Gravity.CENTER);
		// Placeholders are added too, so couponViews holds three views per row, real or not.
		couponViews.add(child);
		return child;
	}

	private TextView createSpecView(BaseInfoModel bim, boolean toShow, int index) {
		TextView child = (TextView) LayoutInflater.from(this).inflate(R.layout.text_item, null);
		child.setTextColor(Color.parseColor("#2d2d2d"));
		// set text and position
		boolean isDisabled = false;
		if (toShow) {
			child.setText(bim.getName());
			// Stores the row index on the value object, so the view's tag also tells which
			// attribute row it belongs to.
			bim.setPosition(index);
			child.setTag(R.id.tag_first, bim);
			// default unselected status
			child.setSelected(false);
		} else {
			child.setVisibility(View.INVISIBLE);
		}
		// set layout parameters
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		childParams.rightMargin = CommonUtil.dipToPx(getResources(), 3);
		childParams.weight = 1;
		// check the availability of items due to selected attributes
		if (focusedAttr == -1 || index == focusedAttr) {
			// When no row is focused this condition is false for every row, so nothing is greyed
			// out before a focus is set.
			if (index == focusedAttr && equipment.getAttrs().getSku() != null) {
				for (SkuModel skuModel : equipment.getAttrs().getSku()) {
					for (Map.Entry<String, String> entry : selectedAttrs.entrySet()) {
						String prev = entry.getValue();
						if (prev != null && bim != null) {
							if (prev.equals(bim.getValue())) {
								// this value is itself selected; go on with the next sku
								break;
							} else if (skuModel.getKey().contains(bim.getValue()) && skuModel.getKey().contains(prev)) {
								// if the qualified sku is out of stock, set this
								// view to disabled
								if (skuModel.getStock() == 0) {
									// The grey text and a tag_second of 1 mark the value as
									// unavailable; being disabled also stops it being shown as
									// selected below.
									child.setTextColor(Color.parseColor("#dadada"));
									child.setTag(R.id.tag_second, 1);
									child.setSelected(false);
									isDisabled = true;
								}
								break;
							}
						}
					}
				}
			}
		} else {
			// when several attributes are selected, the rest views should be
			// re-evaluated
			if (equipment.getAttrs().getSku() != null) {
				String prev;
				for (SkuModel skuModel : equipment.getAttrs().getSku()) {
					// The first sku whose key contains both this value and the focused row's
					// choice decides whether this value is greyed.
					prev = selectedAttrs.get(String.valueOf(focusedAttr));
					if (prev != null && bim != null) {
						if (skuModel.getKey().contains(bim.getValue()) && skuModel.getKey().contains(prev)) {
							if (skuModel.getStock() == 0) {
								child.setTextColor(Color.parseColor("#dadada"));
								child.setTag(R.id.tag_second, 1);
								child.setSelected(false);
								isDisabled = true;
							} else {
								isDisabled = false;
							}
							break;
						}
					}
				}
			}
		}
		// set previously selected view to selected state
		if (bim != null && selectedAttrs.containsKey(String.valueOf(index)) && !isDisabled) {
			String selectedValue = selectedAttrs.get(String.valueOf(index));
			if (selectedValue != null && bim.getValue().equals(selectedValue)) {
				child.setSelected(true);
			}
		}
		// attach listener and layout
		child.setOnClickListener(attrClickListener);
		child.setLayoutParams(childParams);
		child.setGravity(Gravity.CENTER);
		return child;
	}

	/**
	 * Return true and show a hint if any attribute is not selected
	 */
	private boolean hasUnselectedAttr() {
		// An item without attributes counts as fully chosen, so goToDelivery can go on.
		if (equipment == null || equipment.getAttrs() == null || equipment.getAttrs().getAttr() == null || equipment.getAttrs().getAttr().size() == 0) {
			return false;
		}
		List<EquipmentItemModel> models = equipment.getAttrs().getAttr();

		for (int i = 0; i < models.size(); i++) {
			// Stops at the first row with no choice, so only that attribute is named in the toast.
			if (!selectedAttrs.containsKey(String.valueOf(i))) {
				showToast("您还未选择" + models.get(i).getAttrName());
				return true;
			}
		}
		return false;
	}

	private int findSkuId() {
		if (equipment.getAttrs() != null && equipment.getAttrs().getSku() != null && equipment.getAttrs().getSku().size() > 0) {
			String[] selectedKeys = buildSelectionKey();
			for (SkuModel sku : equipment.getAttrs().getSku()) {
				// The selection array comes in HashMap iteration order, not row order, and is
				// compared with the sku's keys through haveSameElements.
				if (CommonUtil.haveSameElements(sku.getKeys(), selectedKeys)) {
					return sku.getSkuID();
				}
			}
		}
		return -1;
	}

	private String[] buildSelectionKey() {
		Iterator<Map.Entry<String, String>> iterator = selectedAttrs.entrySet().iterator();
		StringBuilder key = new StringBuilder();
		while (iterator.hasNext()) {
			key.append(iterator.next().getValue()).append(";");
		}
		// Joins the chosen values with ';' and splits them again: values A and B give "A;B;", and
		// split drops the trailing empty string, giving [A, B].
		return key.toString().split(";");
	}

	@Override
	public void finish() {
		// The soft keyboard is hidden before closing, on every path that finishes this screen,
		// including the back button and the delivery results.
		CommonUtil.hideKeyboard(this, couponLayout);
		super.finish();
	}
}

/*
 * Collects a recipient name, phone and address for an equipment purchase, creates the order on the
 * server and hands the returned pay string to Alipay or WeChat Pay. onCreate reads the order
 * details sent by the calling screen from the intent, prefills the three fields from AppPrefs and
 * registers a receiver for the WeChat pay broadcast, which onDestroy unregisters. alClick and
 * wxClick validate the form and call startPayment, which sends an equipmentOrder request whose
 * reply reaches handleOrderResponse through a callback object. A successful reply is cached, so a
 * repeat tap with the same pay way skips the request. openOrderDetail opens the order detail
 * screen, and its result is passed back to this screen's caller.
 */
package com.quatatra.ski.ui.act;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.listener.ResultListener;
import com.quatatra.ski.pay.PayRequest;
import com.quatatra.ski.utils.AppPrefs;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Collects the delivery address for an equipment order and starts the payment.
 */
public class DeliveryAddressAct extends BaseAct implements View.OnClickListener {
  /**
   * Preference keys that hold the last submitted name, phone and address, used to prefill the form
   * next time.
   */
  private static final String NAME_KEY = "buy_account_name";
  private static final String PHONE_KEY = "buy_account_phone";
  private static final String ADDRESS_KEY = "buy_account_address";
  private String coachId;
  private String couponId;
  private String equipmentId;
  private String num;
  private String price;
  private String orderId;

  /**
   * Raw JSON of the last successful order reply, which startPayment reuses while the pay way is
   * unchanged; set to null when a reply fails checkResponse.
   */
  private String lastResponse;
  private int skuId;
  private ImageView backView;
  private TextView titleView;
  private EditText nameEdit;
  private EditText phoneEdit;
  private EditText addressEdit;
  /**
   * Starts as the payType intent extra and is replaced by each startPayment call that sends a
   * request; it decides which pay call handleOrderResponse makes.
   */
  private PayRequest.PayWay payWay;
  private TextView alButton;
  private TextView wxButton;

  // set once the order detail screen has been opened
  boolean returning = false;

  private ResponseCallback<String> orderCallback = new DeliveryAddressRequestCallback(this);

  private ResultListener payCallback = new DeliveryAddressActionCallback(this);

  private BroadcastReceiver payReceiver = new PayResultReceiver(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.delivery_address);
    backView = (ImageView) findViewById(R.id.title_back);
    titleView = (TextView) findViewById(R.id.title_tv);
    alButton = (TextView) findViewById(R.id.ticket_al_send);
    wxButton = (TextView) findViewById(R.id.ticket_wx_send);
    nameEdit = (EditText) findViewById(R.id.delivery_name);
    phoneEdit = (EditText) findViewById(R.id.delivery_phone);
    addressEdit = (EditText) findViewById(R.id.delivery_address);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.quatatra.ski.weixin_pay");
    // Registered here and unregistered in onDestroy, so the receiver listens for the whole life of
    // this screen.
    registerReceiver(payReceiver, intentFilter);

    returning = false;
    backView.setOnClickListener(this);
    titleView.setText(R.string.delivery_title);
    Intent intent = getIntent();
    equipmentId = intent.getStringExtra("equipmentID");
    coachId = intent.getStringExtra("coachID");
    num = intent.getStringExtra("num");
    price = intent.getStringExtra("price");
    couponId = intent.getStringExtra("couponID");
    // -1 means no sku, and startPayment then leaves skuID out of the request.
    skuId = intent.getIntExtra("skuId", -1);
    payWay = (PayRequest.PayWay) intent.getSerializableExtra("payType");
    nameEdit.setText(AppPrefs.getString(this, NAME_KEY));
    phoneEdit.setText(AppPrefs.getString(this, PHONE_KEY));
    addressEdit.setText(AppPrefs.getString(this, ADDRESS_KEY));
  }

  /**
   * Pays the order with Alipay.
   */
  public void alClick(View view) {
    if (validateInput()) {
      startPayment(PayRequest.PayWay.ALIPAY);
    }
  }

  public void wxClick(View view) {
    if (validateInput()) {
      startPayment(PayRequest.PayWay.WEIXIN);
    }
  }

  private boolean validateInput() {
    // Checks run in order and stop at the first failure, so only one toast shows; the phone is
    // trimmed for the empty check but passed to isMobileNumber as typed.
    if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
      showToast("要有一个收货人");
    } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
      showToast("填一个我们方便联系的电话");
    } else if (!CommonUtil.isMobileNumber(phoneEdit.getText().toString())) {
      showToast("填个准确的电话啦");
    } else if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
      showToast("不告诉我们地址，没法送货哦");
    } else {
      return true;
    }
    return false;
  }

  private void startPayment(PayRequest.PayWay way) {
    // Retrying with the same pay way replays the cached reply instead of creating a new order; a
    // different way, or no cached reply, sends a fresh request.
    if (lastResponse != null && payWay == way) {
      handleOrderResponse(lastResponse);
    } else {
      payWay = way;
      showProgress();
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("equipmentID", equipmentId);
      params.put("userID", UserPrefs.getUserId(this));
      params.put("coachID", coachId);
      params.put("num", num);
      params.put("price", price);
      if (skuId != -1) {
        params.put("skuID", String.valueOf(skuId));
      }
      params.put("couponID", couponId);
      // Any way other than WEIXIN, null included, is sent as alipay.
      if (way != null && way == PayRequest.PayWay.WEIXIN) {
        params.put("payType", "tenpay");
      } else {
        params.put("payType", "alipay");
      }
      params.put("name", nameEdit.getText().toString().trim());
      // The phone goes to the server untrimmed, unlike name and address, while the copy saved
      // below is trimmed.
      params.put("phone", phoneEdit.getText().toString());
      params.put("address", addressEdit.getText().toString().trim());
      // The form is saved before the request is sent, so the values are kept even if the order
      // fails.
      AppPrefs.putString(this, NAME_KEY, nameEdit.getText().toString().trim());
      AppPrefs.putString(this, PHONE_KEY, phoneEdit.getText().toString().trim());
      AppPrefs.putString(this, ADDRESS_KEY, addressEdit.getText().toString().trim());
      ApiClient.getString("equipmentOrder", params, orderCallback);
    }
  }

  void handleOrderResponse(String json) {
    // On failure the cache is cleared, so the next tap sends a new order instead of replaying this
    // reply.
    if (checkResponse(json)) {
      try {
        JSONObject response = new JSONObject(json);
        orderId = response.optString("orderID");
        String payStr = response.optString("payStr");
        // Cached only after the JSONObject constructor succeeds, so a reply that cannot be parsed
        // is never replayed.
        lastResponse = json;
        if (payWay != null && payWay == PayRequest.PayWay.WEIXIN) {
          // The WeChat call gets no result listener here, unlike the Alipay call, which reports to
          // payCallback.
          new PayRequest(this).payWithWeixin(payStr);
        } else {
          new PayRequest(this, payCallback).startAlipay(payStr);
        }
      } catch (Exception e) {
        showToast("获取订单失败！");
      }
    } else {
      lastResponse = null;
    }
  }

  /**
   * orderId must already hold the id from a successful order reply, since it is passed on as the
   * orderId extra.
   */
  final void openOrderDetail() {
    returning = true;
    Intent intent = new Intent(this, EquipmentOrderDetailAct.class);
    intent.putExtra("orderId", orderId);
    startActivityForResult(intent, 1557);
  }

  @Override
  public void onClick(View v) {
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other outcome, including results for other request codes, finishes this screen with
    // RESULT_CANCELED, so the caller gets either OK or CANCELED.
    if (requestCode == 1557 && resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    } else {
      setResult(RESULT_CANCELED);
      finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // unregisterReceiver throws if the receiver is not registered; any exception here is ignored.
    try {
      unregisterReceiver(payReceiver);
    } catch (Exception ex) {

    }
  }
}

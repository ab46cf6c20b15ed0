/*
 * Drives an order payment from the client side. requestPayment asks the server for a payment
 * string, and the answer comes back through PayStrResponseListener and PayStrResultHandler, which
 * pass it to startAlipay or payWithWeixin. The Alipay path runs the SDK call on a worker thread
 * and reports through AlipayResultHandler; the WeChat path sends a PayReq through the registered
 * IWXAPI. payWay and payListener are shared with these helper classes. payWay must be set before
 * the request goes out, because the handler reads it only when the answer arrives.
 */
package com.quatatra.ski.pay;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Handler;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.listener.ResultListener;
import com.quatatra.ski.ui.act.BaseAct;
import com.quatatra.ski.utils.CommonUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PayRequest {

    public static final String WEIXIN_PAY_ACTION = "com.quatatra.ski.weixin_pay";
    public static final String WX_PAY_RESULT_ACTION = "wx_pay_result";

    public static final int RESULT_SUCCESS_CODE = 1;
    public static final int RESULT_FAILURE_CODE = 2;

    /**
     * Values sent as payType; in the String overload of requestPayment, only TENPAY_TYPE selects
     * the WeChat flow.
     */
    public static final String ALIPAY_TYPE = "alipay";
    public static final String TENPAY_TYPE = "tenpay";

    public enum PayWay implements Serializable {
        ALIPAY, WEIXIN
    }

    BaseAct activity;
    ResultListener payListener;

    private IWXAPI wxApi; // 微信接口

    /**
     * Both handlers use Handler's no-argument constructor, so PayRequest must be built on a thread
     * that has a Looper, and results are delivered on that thread.
     */
    Handler resultHandler = new PayStrResultHandler(this);
    Handler alipayHandler = new AlipayResultHandler(this);

    public PayRequest(BaseAct act) {
        this.activity = act;

        // 注册应用到微信
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    public PayRequest(BaseAct act, ResultListener payListener) {
        this.activity = act;
        this.payListener = payListener;

        // 注册应用到微信
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    public void setPayListener(ResultListener payListener) {
        this.payListener = payListener;
    }

    /**
     * 请求支付串
     */
    public void requestPayment(String orderId, String pay_type) {
        // With no network, the method returns early with a toast: no progress is shown and the
        // listener is not called.
        if (!CommonUtil.isNetworkAvailable(activity)) {
            activity.showToast(R.string.network_error);
            return;
        }

        activity.showProgress();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        params.put("payType", pay_type);
        // Any pay_type other than "tenpay", null included, selects the Alipay path.
        payWay = TENPAY_TYPE.equals(pay_type) ? PayWay.WEIXIN : PayWay.ALIPAY;

        ApiClient.getString("payStr", params, payStrCallback);
    }

    public void requestPayment(String orderId, PayWay way) {
        if (!CommonUtil.isNetworkAvailable(activity)) {
            activity.showToast(R.string.network_error);
            return;
        }

        activity.showProgress();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderID", orderId);
        payWay = way;
        // Only WEIXIN sends tenpay; every other value sends alipay.
        if (payWay != null && payWay == PayWay.WEIXIN) {
            params.put("payType", TENPAY_TYPE);
        } else {
            params.put("payType", ALIPAY_TYPE);
        }

        ApiClient.getString("payStr", params, payStrCallback);
    }

    PayWay payWay;

    private ResponseCallback<String> payStrCallback = new PayStrResponseListener(this);

    public void startAlipay(String payJson) {
        // Creates a new AlipayPayer on each call, bound to alipayHandler so its result reaches
        // AlipayResultHandler.
        AlipayPayer pay = new AlipayPayer(activity, alipayHandler);
        pay.pay(payJson);
    }

    /**
     * 调用微信支付接口
     * 
     * @param payJson
     */
    public void payWithWeixin(String payJson) {
        // optString returns "" for absent keys, so missing fields are sent empty. Only unparsable
        // JSON throws, and then the listener hears a failure. WeChat's answer comes through
        // WeixinPayCallbackReceiver as the WEIXIN_PAY_ACTION broadcast.
        try {
            JSONObject money = new JSONObject(payJson);

            PayReq request = new PayReq();
            request.appId = "YOUR_WEIXIN_APP_ID";
            request.partnerId = money.optString("partnerid");
            request.prepayId = money.optString("prepayid");
            request.nonceStr = money.optString("noncestr");
            request.timeStamp = money.optString("timestamp");
            request.packageValue = money.optString("packageValue");
            request.sign = money.optString("sign");

            // A new receiver is registered on the application context on each call, before
            // sendReq, so it is already listening when an ACTION_PAY_RESP broadcast arrives.
            activity.getApplicationContext().registerReceiver(new WeixinPayCallbackReceiver(),
                    new IntentFilter(WXAPIFactory.ACTION_PAY_RESP));
            wxApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
            if (payListener != null) {
                payListener.onFailure("");
            }
        }
    }

}

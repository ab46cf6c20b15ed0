/*
 * Shows one ticket order. It reads orderId from the launching intent, fetches the order detail,
 * and fills in the site name, order number, count, price, status, redemption code and a pager of
 * photos or videos. httpCallback and handler hold this activity, and showDetail does the parsing.
 * A status code of "0" shows the pay buttons, and pay starts a PayRequest for the chosen way. A
 * receiver for the weixin_pay action lives from onCreate to onDestroy.
 */
package com.quatatra.ski.ui.act;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.PicModel;
import com.quatatra.ski.pay.PayRequest;
import com.quatatra.ski.ui.adapter.ImagePagerAdapter;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 场馆订单详情界面
 *
 */
public class TicketOrderDetailAct extends BaseAct {

    /**
     * Package-private, unlike most views here, so other classes in this package can reach them.
     */
    ImageView backButton;
    ImageView homeButton;

    private TextView titleView;

    private TextView nameView;
    private TextView idView;
    private TextView numView;
    private TextView priceView;
    private TextView statusView;

    private TextView codeView;
    private TextView codeTimeView;
    private TextView codeTipView;

    private AutoScrollViewPager mediaPager;
    /**
     * Holds the pages built by showMedia; each call replaces the list.
     */
    private List<View> views;

    private View payView;
    TextView wxSendView;
    TextView alSendView;

    /**
     * One listener serves back, home, both pay buttons and every video play image built in
     * showMedia.
     */
    private View.OnClickListener clickListener = new TicketOrderDetailClickListener(
            this);

    private ResponseCallback<String> httpCallback = new TicketOrderDetailResponseListener(
            this);

    Handler handler = new TicketOrderDetailHandler(this);

    private String orderId;

    private BroadcastReceiver receiver = new WeixinPayReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_order_detail);

        // Null when the intent has no orderId extra; loadDetail then sends the request without an
        // orderID parameter.
        orderId = getIntent().getStringExtra("orderId");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quatatra.ski.weixin_pay");
        // Registered before initViews, so it is already listening when the first detail request
        // goes out.
        registerReceiver(receiver, filter);

        initViews();
    }

    //初始化界面
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_tv);
        homeButton = (ImageView) findViewById(R.id.title_home);
        homeButton.setVisibility(View.VISIBLE);

        nameView = (TextView) findViewById(R.id.ticket_order_detail_name);
        idView = (TextView) findViewById(R.id.ticket_order_detail_id);
        numView = (TextView) findViewById(R.id.ticket_order_detail_num);
        priceView = (TextView) findViewById(R.id.ticket_order_detail_price);
        statusView = (TextView) findViewById(R.id.ticket_order_detail_status);
        codeView = (TextView) findViewById(R.id.ticket_order_detail_code);
        codeTimeView = (TextView) findViewById(R.id.ticket_order_detail_code_time);
        codeTipView = (TextView) findViewById(R.id.ticket_order_detail_code_tip);
        mediaPager = (AutoScrollViewPager) findViewById(R.id.ticket_order_detail_vp);
        mediaPager.setSlideBorderMode(2);

        payView = findViewById(R.id.order_detail_pay);
        alSendView = (TextView) findViewById(R.id.order_detail_al_send);
        wxSendView = (TextView) findViewById(R.id.order_detail_wx_send);

        titleView.setText("订单");

        //添加按钮的点击监听
        backButton.setOnClickListener(clickListener);
        homeButton.setOnClickListener(clickListener);
        alSendView.setOnClickListener(clickListener);
        wxSendView.setOnClickListener(clickListener);

        loadDetail();
    }

    //获取订单详情
    final void loadDetail() {
        // Without a network only a toast appears: no progress indicator and no request.
        if (!CommonUtil.isNetworkAvailable(this)) {
            showToast(R.string.network_error);
        } else {
            showProgress();
            HashMap<String, String> params = new HashMap<String, String>();
            if (orderId != null) {
                params.put("orderID", orderId);
            }
            ApiClient.getString("orderDetail", params, httpCallback);
        }
    }

    //发起支付
    void pay(PayRequest.PayWay payWay) {
        // Builds a new PayRequest on each call, with a TicketOrderDetailActionCallback that holds
        // this activity.
        PayRequest payRequest = new PayRequest(this, new TicketOrderDetailActionCallback(
                this));
        payRequest.requestPayment(orderId, payWay);
    }

    //订单详情赋值
    void showDetail(String result) {
        // Any exception is printed and stops parsing, so views set before it keep their new text
        // and the rest keep their old text.
        try {
            JSONObject jo = new JSONObject(result);
            //解析订单详情
            if (jo.has("order")) {
                JSONObject order = jo.optJSONObject("order");
                nameView.setText(order.optString("siteName"));
                idView.setText(order.optString("orderID"));
                numView.setText(order.optString("num"));
                // Missing keys give empty text through optString: money "120" shows ¥120, and no
                // money shows just ¥.
                priceView.setText("¥" + order.optString("money"));
                if (order.has("status")) {
                    statusView.setText(order.optJSONObject("status").optString("text"));
                    // Code "0" hides the three redemption-code views and shows the pay area. Any
                    // other code hides the pay area and leaves the code views as they are. With no
                    // status key, neither branch runs.
                    if (order.optJSONObject("status").optString("code").equals("0")) {
                        codeView.setVisibility(View.GONE);
                        codeTimeView.setVisibility(View.GONE);
                        codeTipView.setVisibility(View.GONE);
                        payView.setVisibility(View.VISIBLE);
                    } else {
                        payView.setVisibility(View.GONE);
                    }

                }
                List<PicModel> pics = new ArrayList<PicModel>();
                // mediaUrls is a JSON string decoded with Gson through PicListTypeToken's type;
                // the pager is built only for a non-empty list.
                pics = new Gson().fromJson(order.optString("mediaUrls"),
                        new PicListTypeToken(this).getType());
                if (pics != null && pics.size() > 0) {
                    // mediaType "video" makes every item a video; any other value shows them all
                    // as photos.
                    showMedia(pics, order.optString("mediaType").equals("video"));
                }
            }
            //解析兑换码
            if (jo.has("ticketCode")) {
                JSONObject code = jo.optJSONObject("ticketCode");
                // With code ABC, num 3 and useNum 1, this shows the tip string followed by
                // ABC(购买3张，已兑换1张).
                codeView.setText(getString(R.string.order_code_tip_2) + code.optString("code") + "(购买"
                        + code.optString("num") + "张，已兑换" + code.optString("useNum") + "张)");
                codeTimeView.setText(getString(R.string.order_code_time) + code.optString("useTime"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //显示照片和视频
    private void showMedia(List<PicModel> pics, boolean isVideo) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // views is replaced before the empty check, so an empty list leaves it empty and the pager
        // untouched.
        views = new ArrayList<View>();
        if (pics == null || pics.size() == 0)
            return;

        for (int i = 0; i < pics.size(); i++) {
            // Each picture gets its own inflated copy of the video layout as one pager page.
            View layout = inflater.inflate(R.layout.video, null);
            ImageView snapshotImg = (ImageView) layout.findViewById(R.id.snapshot_img);
            ImageView playImg = (ImageView) layout.findViewById(R.id.play_img);
            if (isVideo) {
                playImg.setVisibility(View.VISIBLE);
                ImageDisplayer.getInstance().displayImage(snapshotImg, pics.get(i).getCover(), R.drawable.big_defualt);
                // Since all play images share clickListener, each carries its own video URL as its
                // tag.
                playImg.setTag(pics.get(i).getUrl());
                playImg.setOnClickListener(clickListener);
            } else {
                playImg.setVisibility(View.GONE);
                // A photo item loads its URL directly into the image, while a video item shows its
                // cover.
                ImageDisplayer.getInstance().displayImage(snapshotImg, pics.get(i).getUrl(), R.drawable.big_defualt);
            }
            views.add(layout);
        }

        // The pager height comes from CommonUtil.getPicHeight for these pictures and is set before
        // the adapter is attached.
        mediaPager.getLayoutParams().height = CommonUtil.getPicHeight(pics, this);
        ImagePagerAdapter adapter = new ImagePagerAdapter(views);
        mediaPager.setAdapter(adapter);
        mediaPager.startAutoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is ignored so onDestroy runs to its end.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}

/*
 * Shows one course order: it fetches the order detail from the server and fills the coach, time,
 * site map, appointment grid and comment sections from the JSON reply. It also lets the user pay,
 * sign in and post a like-or-tread comment. onCreate reads orderId, coachId and the center flag
 * from the intent, registers payReceiver, wires views and listeners, then calls loadOrderDetail;
 * the reply reaches renderOrderDetail through callback objects built from this activity.
 * resultStatus, likeState and the two change flags are shared by rendering, the click handlers and
 * finishWithResult, which hands them back to the caller with result code 168. The MapView follows
 * the activity's resume, pause and destroy calls.
 */
package com.quatatra.ski.ui.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.http.ResponseCallback;
import com.quatatra.ski.model.CoachAppoitmentModel;
import com.quatatra.ski.pay.PayRequest;
import com.quatatra.ski.pay.PayRequest.PayWay;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.DateUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.quatatra.ski.utils.UserPrefs;
import com.quatatra.ski.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the title, pay, like, tread and comment-send views, and as
 * the geocoder listener for the site lookup.
 */
public class ClassDetailAct extends BaseAct implements OnClickListener,
        OnGetGeoCoderResultListener {
    private ImageView titleBackView;
    private ImageView titleHomeView;
    private TextView titleText;
    // 课程信息
    private TextView coachNameText;
    private TextView addressText;
    private CircleImageView coachImageView;
    private TextView timeText;
    private TextView appraiseText;
    private TextView treadText;
    private TextView commentText;
    EditText commentInput;
    View hadCommentLayout;
    View noDetailBottomLayout;
    View noCommentLayout;
    private LinearLayout timeLayout;// 时间列表布局
    private TextView alipaySendView;
    private TextView wxSendView;
    private View payView; // 支付布局
    TextView commentTipText;
    TextView commentDetailText;
    ImageView commentAppImage;
    private String orderId;
    private String coachId;
    private String courseId;
    // 地址转换系数
    private double coordFactor = 52.35987755982988;
    /**
     * Sent as likeIt by submitComment and returned as the like extra; renderOrderDetail overwrites
     * it from an existing comment.
     */
    int likeState = 1; // 点赞 1 ， 点踩 0
    private GeoCoder geoCoder = null;
    private BaiduMap baiduMap = null;
    private MapView mapView = null;
    private List<CoachAppoitmentModel> appointments = new ArrayList<CoachAppoitmentModel>();
    /**
     * Stays -1 until renderOrderDetail sets 1 (awaiting payment), 3 (can comment) or 4 (already
     * commented); the later assignment in one render wins, so a commented order reports 4.
     */
    int resultStatus = -1;
    /**
     * Chooses which extras finishWithResult returns.
     */
    private boolean fromCenter = false;// 是从个人中心页面进入
    // 数据状态变更标志
    boolean signedInChanged = false;
    boolean likeChanged = false; // 评价状态
    // 回调
    private ResponseCallback<String> orderDetailCallback = new OrderDetailCallback(
            this);
    Handler orderDetailHandler = new ClassDetailHandler(this);
    private ResponseCallback<String> commentCallback = new CommentSendCallback(
            this);
    private OnClickListener dateClickListener = new ClassDetailClickListener(
            this);
    Handler signInHandler = new SignInHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_detail);
        // orderId may be null; loadOrderDetail then leaves orderID out of the request.
        orderId = getIntent().getStringExtra("orderId");
        coachId = getIntent().getStringExtra("coachId");
        fromCenter = getIntent().getBooleanExtra("center",
                false);
        // 监听微信支付
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quatatra.ski.weixin_pay");
        registerReceiver(payReceiver, filter);
        // Views must be found before listeners are bound and before any reply can be rendered.
        initViews();
        bindListeners();
        loadOrderDetail();
    }

    private void initViews() {
        titleBackView = (ImageView) findViewById(R.id.title_back);
        titleHomeView = (ImageView) findViewById(R.id.title_home);
        titleHomeView.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title_tv);
        coachNameText = (TextView) findViewById(R.id.class_detail_account_name);
        addressText = (TextView) findViewById(R.id.class_detail_address);
        coachImageView = (CircleImageView) findViewById(R.id.class_detail_account_img);
        timeText = (TextView) findViewById(R.id.class_detail_time);
        appraiseText = (TextView) findViewById(R.id.class_detail_appraise);
        treadText = (TextView) findViewById(R.id.class_detail_tread);
        commentText = (TextView) findViewById(R.id.class_detail_comment);
        commentInput = (EditText) findViewById(R.id.class_detail_comment_content);
        payView = findViewById(R.id.class_pay);
        mapView = (MapView) findViewById(R.id.class_detail_mapview);
        commentTipText = (TextView) findViewById(R.id.class_detail_comment_tv);
        commentDetailText = (TextView) findViewById(R.id.class_detail_comment_detail_tv);
        timeLayout = (LinearLayout) findViewById(R.id.class_detail_time_ll);
        hadCommentLayout = findViewById(R.id.class_had_comment_rl);
        commentAppImage = (ImageView) findViewById(R.id.class_detail_comment_app);
        noDetailBottomLayout = findViewById(R.id.class_no_detail_bottom_rl);
        noCommentLayout = findViewById(R.id.no_comment_ll);
        alipaySendView = (TextView) findViewById(R.id.class_al_send);
        wxSendView = (TextView) findViewById(R.id.class_wx_send);
        titleText.setText("课程详情");
        // renderOrderDetail and the geocoder callback both draw on baiduMap, so it is fetched here
        // once.
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // Matches likeState's initial value of 1, so the selected view and the value that gets
        // sent agree.
        appraiseText.setSelected(true); // 默认是点赞
    }

    private void bindListeners() {
        titleBackView.setOnClickListener(this);
        commentText.setOnClickListener(this);
        appraiseText.setOnClickListener(this);
        treadText.setOnClickListener(this);
        alipaySendView.setOnClickListener(this);
        wxSendView.setOnClickListener(this);
        titleHomeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finishWithResult();
                break;
            case R.id.class_al_send:
                pay(PayWay.ALIPAY);
                break;
            case R.id.class_wx_send:
                pay(PayWay.WEIXIN);
                break;
            // Selection and likeState change together; the value only reaches the server when the
            // comment is submitted.
            case R.id.class_detail_appraise:
                treadText.setSelected(false);
                appraiseText.setSelected(true);
                likeState = 1;
                break;
            case R.id.class_detail_tread:
                appraiseText.setSelected(false);
                treadText.setSelected(true);
                likeState = 0;
                break;
            case R.id.class_detail_comment:
                CommonUtil.hideKeyboard(this, v);
                submitComment();
                break;
            // Returns RESULT_OK with no extras, unlike the back paths, which use code 168.
            case R.id.title_home:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishWithResult so the caller gets status and like, and the
        // default key handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 页面跳转结束返回上一页面
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        // From other pages both extras are always sent. From the personal center only changed
        // values are sent; if both flags are set, status is first put as 2 and then overwritten
        // with 3.
        if (!fromCenter) {
            intent.putExtra("status", resultStatus);
            intent.putExtra("like", likeState);
        } else {
            if (signedInChanged) {
                intent.putExtra("status", 2);
            }
            if (likeChanged) {
                intent.putExtra("like", likeState);
                intent.putExtra("status", 3);
            }
        }
        // Callers must check for 168 to read these extras; title_home uses RESULT_OK instead.
        setResult(168, intent);
        finish();
    }

    /**********************************
     * 网络请求
     **********************************/
    /*
     * 加载订单详情
     */
    final void loadOrderDetail() {
        // With no network only a toast is shown and no progress indicator starts.
        if (!CommonUtil.isNetworkAvailable(this)) {
            showToast(R.string.network_error);
        } else {
            showProgress();
            HashMap<String, String> params = new HashMap<String, String>();
            if (orderId != null) {
                params.put("orderID", orderId);
            }
            ApiClient.getString("orderDetail", params, orderDetailCallback);
        }
    }

    /*
     * 支付
     */
    private void pay(PayWay way) {
        // Each click makes a new PayRequest whose listener takes this activity; Alipay and WeChat
        // differ only in the PayWay passed.
        new PayRequest(this, new ClassDetailRefreshListener(this))
                .requestPayment(orderId, way);
    }

    /*
     * 提交评论
     */
    private void submitComment() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            showToast(R.string.network_error);
        } else {
            // 评论不能为空
            if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                showToast(R.string.comment_input_null);
            } else {
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put("userID", UserPrefs.getUserId(this));
                params.put("orderID", orderId);
                params.put("comment", commentInput.getText().toString().trim());
                // likeIt is sent as 1 or 0 from the current selection.
                params.put("likeIt", String.valueOf(likeState));
                ApiClient.getString("commentCourse", params, commentCallback);
            }
        }
    }

    /*
     * 处理结果
     */
    void renderOrderDetail(String detail) {
        try {
            JSONObject jobj = new JSONObject(detail);
            // Stays 0 when the reply has no order object, which leads into the already-commented
            // branch below.
            int canComment = 0; // 默认不可评价
            if (jobj.has("order")) {
                JSONObject order = jobj.optJSONObject("order");
                String days = order.optString("days");
                // Example: hours 10 and days 5 give 10课时(5天); empty days give 10课时().
                if (!days.equals("")) {
                    days += "天";
                }
                timeText.setText(order.optString("hours") + "课时" + "("
                        + days + ")");
                // 教练头像
                ImageDisplayer.getInstance().displayImage(coachImageView,
                        order.optString("coachHeadImg"), R.drawable.small_defualt);
                // 教练姓名
                coachNameText.setText(order.optString("coachName"));
                JSONObject status = order.optJSONObject("status");
                // 订单状态
                String statusCode = status.optString("code");
                status.optString("text");
                courseId = order.optString("courseID");
                canComment = order.optInt("canComment");
                // 待付款状态，显示支付框
                if (statusCode.equals("0")) {
                    resultStatus = 1;
                    payView.setVisibility(View.VISIBLE);
                } else {
                    payView.setVisibility(View.GONE);
                }
            }
            if (jobj.has("site")) {
                JSONObject site = jobj.optJSONObject("site");
                addressText.setText(site.optString("name"));
                // 经纬度
                double lngd = site.optDouble("lng");
                double latd = site.optDouble("lat");
                // 经纬度转换成百度经纬度
                double z = Math.sqrt(lngd * lngd + latd * latd) + 0.00002
                        * Math.sin(latd * coordFactor);
                double theta = Math.atan2(latd, lngd) + 0.000003
                        * Math.cos(lngd * coordFactor);
                double lng = (z * Math.cos(theta)) + 0.0065;
                double lat = (z * Math.sin(theta)) + 0.006;
                // A new GeoCoder is made on each render with this activity as listener; the marker
                // is placed only when the reverse lookup returns.
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(this);
                LatLng latLng = new LatLng(lat, lng);
                // 地图放大
                MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 
                		baiduMap.getMaxZoomLevel() - 4);
                baiduMap.setMapStatus(statusUpdate);
                ReverseGeoCodeOption reverseGeo = new ReverseGeoCodeOption()
                        .location(latLng);
                geoCoder.reverseGeoCode(reverseGeo);
            }
            if (jobj.has("appointment")) {
                List<CoachAppoitmentModel> list = new Gson().fromJson(
                        jobj.optString("appointment"),
                        new ClassDetailAppointmentTypeToken(this).getType());
                // A reload replaces the entries and the grid. The grid is built only when the
                // list has entries.
                appointments.clear();
                timeLayout.removeAllViews();
                if (list != null && list.size() > 0) {
                    appointments.addAll(list);
                    buildAppointmentGrid();
                }
            }
            // Both are hidden first so that a reload without a comment does not leave an earlier
            // comment's icon and tip visible.
            commentAppImage.setVisibility(View.GONE);
            commentTipText.setVisibility(View.GONE);
            // 可评价标志是0，不可评价时显示已有评价
            if (canComment == 0) {
                if (jobj.has("comment")
                        && !jobj.optString("comment").equals("")) {
                    resultStatus = 4; // 已评价
                    JSONObject comment = jobj.optJSONObject("comment");
                    hadCommentLayout.setVisibility(View.VISIBLE);
                    commentDetailText.setText(comment.optString("comment"));
                    // optInt reads a missing likeIt as 0, so that case also shows as tread.
                    if (comment.optInt("likeIt") == 0) {
                        likeState = 0;
                        commentAppImage.setImageResource(R.drawable.tread_y);
                    } else {
                        likeState = 1;
                        commentAppImage.setImageResource(R.drawable.appraise_y);
                    }
                    commentAppImage.setVisibility(View.VISIBLE);
                    commentTipText.setVisibility(View.VISIBLE);
                }
            } else if (canComment == 1) {
                // 可评价标志是1，可以评价
                resultStatus = 3;
                // 不显示评论布局，显示未评教布局
                hadCommentLayout.setVisibility(View.GONE);
                noDetailBottomLayout.setVisibility(View.VISIBLE);
                noCommentLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 生成预约列表
     */
    private void buildAppointmentGrid() {
        if (appointments != null && appointments.size() != 0) {
            int size = appointments.size();
            // rows is size divided by 4, rounded up: 6 entries give 1 + 1 = 2 rows.
            int rows = (size / 4) + (size % 4 == 0 ? 0 : 1);
            for (int i = 0; i < rows; i++) {
                LinearLayout rowLayout = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels.
                params.bottomMargin = 3;
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(params);
                for (int j = 0; j < 4; j++) {
                    // Each row always gets four cells, and cells past the end are placeholders.
                    // With 6 entries, row 1 holds entries 4 and 5 plus two empty cells, since 6 -
                    // 4 - 2 = 0.
                    boolean isContain = size - i * 4 - j > 0;
                    CoachAppoitmentModel model = null;
                    if (isContain) {
                        model = appointments.get(i * 4 + j);
                    }
                    // 数据在范围内
                    rowLayout.addView(createDateItem(model, isContain));
                }
                timeLayout.addView(rowLayout);
            }

        }
    }

    /*
     * 创建时间条目
     */
    private View createDateItem(CoachAppoitmentModel model, boolean isContain) {
        View item = LayoutInflater.from(this).inflate(
                R.layout.class_detail_date_item, null);
        TextView timeTextView = (TextView) item.findViewById(R.id.class_detail_date_item_tv);
        TextView dateTipTextView = (TextView)item.findViewById(R.id.class_detail_date_item_tip);
        ImageView signView = (ImageView) item
                .findViewById(R.id.class_detail_date_item_sign);
        // INVISIBLE rather than GONE keeps the placeholder's weight, so the cells of a short last
        // row line up with full rows.
        item.setVisibility(isContain ? View.VISIBLE : View.INVISIBLE);
        String date = "";
        if (isContain) {
            date = model.getAppointmentDate();
            //三种状态（可签到，已签到，未签到）
            date = date != null ? date : "";
            timeTextView.setTextColor(getResources().getColor(
                    R.color.pager_tab_normal));
            // Status 1 is the only clickable state, and its tag carries the date for
            // dateClickListener. Statuses other than 1, 2 and 3 keep the default look.
            if (model.getStatus().equals("1")) { // 可以签到
                item.setBackgroundColor(Color.parseColor("#ED4747"));
                dateTipTextView.setTextColor(Color.WHITE);
                timeTextView.setTextColor(Color.WHITE);
                dateTipTextView.setVisibility(View.VISIBLE);
                item.setOnClickListener(dateClickListener);
                item.setTag(date);
            } else if (model.getStatus().equals("2")) { // 已签到
                item.setBackgroundColor(Color.parseColor("#E8E8E8"));
                timeTextView.setTextColor(getResources().getColor(R.color.pager_tab_normal));
                signView.setVisibility(View.VISIBLE);
            } else if (model.getStatus().equals("3")) { // 未签到
                item.setBackgroundColor(Color.parseColor("#F1F1F1"));
                timeTextView.setTextColor(Color.parseColor("#C2C2C2"));
            }
            timeTextView.setText(DateUtil.formatChineseDate(date));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 3;
        // Weight 1 on each of the four cells splits the row width evenly.
        params.weight = 1;
        item.setLayoutParams(params);
        return item;
    }

    /*
     * 签到
     */
    final void signIn() {
        // Sends only the user and the order; the tapped cell's date is not part of the request.
        if (!CommonUtil.isNetworkAvailable(this)) {
            showToast(R.string.network_error);
        } else {
            showProgress();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", UserPrefs.getUserId(this));
            params.put("orderID", orderId);
            ApiClient.getString("playerSignIn", params,
                    new ClassDetailSignInCallback(this));
        }
    }

    /*
     * 签到后刷新
     */
    final void markAppointmentsSignedIn() {
        // Every entry still in status 1 becomes 2 locally, without reloading from the server. The
        // grid is cleared first because buildAppointmentGrid only appends rows.
        for (CoachAppoitmentModel model : appointments) {
            if (model.getStatus().equals("1")) { // 可以签到时
                model.setStatus("2"); // 已签到
            }
        }
        timeLayout.removeAllViews();
        buildAppointmentGrid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs these lifecycle calls passed on to it.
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
        // unregisterReceiver throws if the receiver is not registered; the exception is ignored so
        // that destruction continues.
        try {
            unregisterReceiver(payReceiver);
        } catch (Exception e) {
        }
    }

    /*
     * 地图反向编码回调
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // 地图地址结果返回
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未能找到结果");
            return;
        }
        // The marker and the final centre use the location from the lookup result rather than the
        // point computed in renderOrderDetail.
        baiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /*
     * 接收微信支付广播
     */
    private BroadcastReceiver payReceiver = new PayResultReceiver(this);
    
}

/*
 * Shares one piece of content (image URL, summary and link) from an activity to WeChat, QQ Zone or
 * Weibo. The constructor registers each platform's API; callers then set content with
 * setShareContent and optionally setImageUrls, and bind a button whose click opens ShareDialog,
 * whose choice ShareItemClickHandler routes to shareToWeixin, shareToQzone or shareToWeibo. The
 * WeChat, QZone and Weibo runner paths hand this object to task classes started on new threads,
 * while downloadImage and thumbnail are the blocking image helpers. The Weibo token path posts
 * directly or first obtains a token through weiboSsoHandler, whose callback saves it and posts.
 * The host activity must forward onActivityResult and new intents for these flows to complete.
 */
package com.quatatra.ski.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.quatatra.ski.R;
import com.quatatra.ski.view.ShareDialog;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ShareHelper implements View.OnClickListener {
    Activity activity;
    IWXAPI wxApi;
    private Tencent tencent;
    QzoneShare qzoneShare;
    String imageUrl;
    String summary;
    String targetUrl;
    /**
     * Weibo token, either loaded from WeiboTokenStore or set by WeiboAuthCallback;
     * sendWeiboMessage reads it, so it must be assigned first.
     */
    private com.sina.weibo.sdk.a.a_2 weiboAuth;
    /**
     * Images for QZone; if still null at share time it is built from imageUrl and then kept for
     * later shares.
     */
    private ArrayList<String> imageUrls;
    private com.sina.weibo.sdk.a.b authInfo;
    com.sina.weibo.sdk.api.a.h weiboApi;
    private com.sina.weibo.sdk.api.a.g.b responseHandler;
    private com.sina.weibo.sdk.net.d weiboListener;
    /**
     * Created only when shareToWeibo starts authorization, so onActivityResult ignores results
     * until then.
     */
    private com.sina.weibo.sdk.a.a.a_2 weiboSsoHandler;
    Handler handler;

    /**
     * Handles the authorization result: the two other callbacks do nothing, while the bundle one
     * builds a token and, if its a() check passes, saves it and posts the status at once.
     */
    class WeiboAuthCallback implements com.sina.weibo.sdk.a.c {
        WeiboAuthCallback() {
        }

        @Override
        public void a() {
        }

        @Override
        public void a(WeiboException e) {
        }

        @Override
        public void a(Bundle values) {
            ShareHelper.this.weiboAuth = com.sina.weibo.sdk.a.a_2.a(values);
            if (ShareHelper.this.weiboAuth.a()) {
                WeiboTokenStore.saveToken(ShareHelper.this.activity, ShareHelper.this.weiboAuth);
                ShareHelper.this.sendWeiboMessage();
            }
        }
    }

    /**
     * The Weibo API gets the activity's launch intent and responseHandler only when restoring from
     * savedInstanceState; a fresh start skips that step.
     */
    public ShareHelper(Activity activity, Bundle savedInstanceState, com.sina.weibo.sdk.api.a.g.b responseHandler) {
        this.weiboApi = null;
        this.handler = new ShareMessageHandler(this);
        this.weiboListener = new WeiboRequestListener(this);
        this.activity = activity;
        this.responseHandler = responseHandler;
        this.wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        this.authInfo = new com.sina.weibo.sdk.a.b(activity, "YOUR_WEIBO_APP_KEY", "http://api.appsite.example/sinaCallback.php", "email,direct_messages_read,direct_messages_write,"+"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"+"follow_app_official_microblog,invitation_write");
        this.weiboApi = com.sina.weibo.sdk.api.a.t.a(activity, "YOUR_WEIBO_APP_KEY");
        if (savedInstanceState != null) {
            this.weiboApi.a(activity.getIntent(), responseHandler);
        }
    }

    /**
     * Passes a new intent with responseHandler to the Weibo API, as the constructor does on
     * restore.
     */
    public void handleIntent(Intent intent) {
        this.weiboApi.a(intent, this.responseHandler);
    }

    /**
     * Results reach weiboSsoHandler only when it exists and data is non-null; all others are
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && this.weiboSsoHandler != null) {
            this.weiboSsoHandler.a(requestCode, resultCode, data);
        }
    }

    /**
     * Stores content for later shares; the link is a fixed host prefix followed by schemaUrlPart
     * unchanged.
     */
    public void setShareContent(String imageUrl, String summary, String schemaUrlPart) {
        this.imageUrl = imageUrl;
        this.summary = summary;
        this.targetUrl = "http://3g.appsite.example/" + schemaUrlPart;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void bindShareButton(View shareButton) {
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showShareDialog();
    }

    private void showShareDialog() {
        new ShareDialog(this.activity, new ShareItemClickHandler(this)).show();
    }

    /**
     * Runs on a new thread; isCircle is true for dialog index 2 and false for index 1.
     */
    void shareToWeixin(boolean isCircle) {
        new Thread(new ShareToWeixinTask(this, isCircle)).start();
    }

    /**
     * Builds a new QzoneShare from the current QQ token on each call and sends the request bundle
     * on a worker thread.
     */
    final void shareToQzone() {
        this.qzoneShare = new QzoneShare(this.activity, this.tencent.getQQToken());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", this.activity.getString(R.string.app_name));
        String shareSummary = this.summary;
        // The summary is cut to its first 600 characters before CR and LF are removed, so a
        // 650-character text sends at most 600.
        if (shareSummary != null && shareSummary.length() > 600) {
            shareSummary = shareSummary.substring(0, 600);
        }
        params.putString("summary", shareSummary == null ? "" : shareSummary.replaceAll("\n", "").replaceAll("\r", ""));
        params.putString("targetUrl", this.targetUrl);
        // With no list set, a list holding imageUrl, or an empty list when imageUrl is null, is
        // created and stored in the field.
        if (this.imageUrls == null) {
            this.imageUrls = new ArrayList<String>();
            if (this.imageUrl != null) {
                this.imageUrls.add(this.imageUrl);
            }
        }
        if (this.imageUrls != null) {
            params.putStringArrayList("imageUrl", this.imageUrls);
        }
        startQzoneThread(params);
    }

    private void startQzoneThread(Bundle params) {
        new Thread(new QzoneShareTask(this, params)).start();
    }

    /**
     * When weiboApi.b() is true, weiboApi.c() at or above 10351 picks WeiboShareRunner and below
     * it WeiboShareWebRunner; when false, a stored token passing a() posts directly, otherwise
     * authorization starts with WeiboAuthCallback.
     */
    final void shareToWeibo() {
        if (this.weiboApi.b()) {
            if (this.weiboApi.c() >= 10351) {
                shareWeiboViaClient();
            } else {
                shareWeiboViaWebApi();
            }
        } else {
            this.weiboAuth = WeiboTokenStore.loadToken(this.activity);
            if (this.weiboAuth.a()) {
                sendWeiboMessage();
            } else {
                this.weiboSsoHandler = new com.sina.weibo.sdk.a.a.a_2(this.activity, this.authInfo);
                this.weiboSsoHandler.a(new WeiboAuthCallback());
            }
        }
    }

    private void shareWeiboViaClient() {
        new WeiboShareRunner(this).start();
    }

    private void shareWeiboViaWebApi() {
        new WeiboShareWebRunner(this).start();
    }

    /**
     * Requires weiboAuth and targetUrl to be set, since the token builds the request and the link
     * length is read.
     */
    private void sendWeiboMessage() {
        WeiboStatusApi weiboStatusApi = new WeiboStatusApi(this.weiboAuth);
        weiboStatusApi.setRequestListener(this.weiboListener);
        String shareMessage;
        int targetUrlLength = this.targetUrl.length();
        // The status text plus the link is kept within 140 characters.
        if (this.summary == null || this.summary.length() <= 140 - targetUrlLength) {
            shareMessage = (this.summary == null ? "" : this.summary) + this.targetUrl;
        } else {
            shareMessage = this.summary.substring(0, 140 - targetUrlLength) + this.targetUrl;
        }
        weiboStatusApi.shareStatus(shareMessage, this.imageUrl == null ? "" : this.imageUrl);
    }

    /**
     * Returns prefix followed by the current epoch milliseconds, or the milliseconds alone when
     * prefix is null.
     */
    String appendTimestamp(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }

    /** Downloads the share picture; it blocks, so only the share threads call it. */
    Bitmap downloadImage() throws IOException {
        // The URL is imageUrl with ImageDisplayer.sizeThumbnail appended; decodeStream returns
        // null when the data cannot be decoded.
        InputStream is = new URL(this.imageUrl + ImageDisplayer.sizeThumbnail).openStream();
        return BitmapFactory.decodeStream(is);
    }

    /** The 100x100 thumbnail; the picture is recycled unless it is already 100x100 and so is itself the thumbnail. */
    static Bitmap thumbnail(Bitmap picture) {
        // Scaling ignores aspect ratio, so a 200x100 picture is stretched to 100x100 with
        // filtering.
        Bitmap thumb = Bitmap.createScaledBitmap(picture, 100, 100, true);
        if (thumb != picture) {
            picture.recycle();
        }
        return thumb;
    }

    void showToast(int resourceId) {
        if (this.activity != null) {
            // Nothing is shown without an activity.
            Toast.makeText(this.activity, resourceId, Toast.LENGTH_SHORT).show();
        }
    }
}

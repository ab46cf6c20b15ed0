package com.quatatra.ski.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

/**
 * Shares the helper's link to WeChat: to a chat, or with a title to the timeline when isCircle.
 * The thumbnail download blocks, so this task must run off the main thread.
 */
class ShareToWeixinTask implements Runnable {

	final ShareHelper helper;
	final boolean isCircle;

	ShareToWeixinTask(ShareHelper helper, boolean isCircle) {
		this.helper = helper;
		this.isCircle = isCircle;
	}

	@Override
	public void run() {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = helper.targetUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			String text = helper.summary == null ? "" : helper.summary.replaceAll("\n", "").replaceAll("\r", "");
			if (isCircle) {
				msg.title = text;
			}
			msg.description = text;
			InputStream is = new URL(helper.imageUrl + ImageLoader2.urlSuffix).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			if (thumbBmp != bmp) bmp.recycle(); // a 100x100 picture is returned as it is
			msg.thumbData = CommonUtil.compressForUpload(thumbBmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = helper.appendTimestamp("webpage");
			req.message = msg;
			req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			helper.wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

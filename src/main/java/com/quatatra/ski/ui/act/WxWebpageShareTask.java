/*
 * Shares the current post to WeChat as a webpage link, either to a chat or to the timeline. It
 * picks the first media image (the cover for video) and builds the link from shareUrlPrefix and
 * the share id. It strips line breaks from the text and attaches a 100x100 thumbnail downloaded
 * from the image URL. Any exception is printed and the request is not sent.
 */
package com.quatatra.ski.ui.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.utils.ImageDisplayer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

class WxWebpageShareTask implements Runnable {

	final ShareBaseAct activity;
	final boolean isWeixinTimeline;

	WxWebpageShareTask(ShareBaseAct activity, boolean isWeixinTimeline) {
		this.activity = activity;
		this.isWeixinTimeline = isWeixinTimeline;
	}

	@Override
	public void run() {
		try {
			String url = "";
			if (activity.share != null && activity.share.getMediaUrls() != null
					&& activity.share.getMediaUrls().size() > 0) {
				if (activity.isVideo) {
					url = activity.share.getMediaUrls().get(0).getCover();
				} else {
					url = activity.share.getMediaUrls().get(0).getUrl();
				}
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = activity.shareUrlPrefix
					+ activity.share.getId();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// A timeline share, the scene chosen below, also gets a title; chat shares carry only
			// the description.
			if (isWeixinTimeline) {
				msg.title = activity.shareText.replaceAll("\n", "").replaceAll(
						"\r", "");
			}
			// Line breaks are removed rather than replaced, so "a\r\nb" becomes "ab".
			msg.description = activity.shareText.replaceAll("\n", "")
					.replaceAll("\r", "");
			InputStream is = new URL(url + ImageDisplayer.sizeThumbnail).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			// The full image is recycled once scaled, so only the 100x100 copy is converted by
			// ApiClient.bitmapToBytes.
			bmp.recycle();
			msg.thumbData = ApiClient.bitmapToBytes(thumbBmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = activity.appendTimestamp("webpage");
			req.message = msg;
			req.scene = isWeixinTimeline ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			activity.wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

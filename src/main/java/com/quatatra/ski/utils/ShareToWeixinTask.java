/*
 * Builds a WeChat webpage message from the helper's link, summary and optional image and sends it
 * through helper.wxApi. Any exception is printed and dropped, so no result code is sent to the
 * handler from here.
 */
package com.quatatra.ski.utils;

import com.quatatra.ski.http.ApiClient;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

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
			// Line breaks are removed, so "Fresh snow\r\nopen today" becomes "Fresh snowopen
			// today"; a null summary becomes empty text.
			String text = helper.summary == null ? "" : helper.summary.replaceAll("\n", "").replaceAll("\r", "");
			if (isCircle) {
				msg.title = text;
			}
			msg.description = text;
			if (helper.imageUrl != null) { // no picture (news): a card without thumbnail
				// The downloaded picture is shrunk by ShareHelper.thumbnail before it becomes the
				// thumbData bytes.
				msg.thumbData = ApiClient.bitmapToBytes(ShareHelper.thumbnail(helper.downloadImage()));
			}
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

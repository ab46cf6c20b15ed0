/*
 * Builds one message from ShareHelper's summary, optional picture and link, and sends it through
 * helper.weiboApi. The picture is downloaded once and used twice: at full size as PNG bytes in an
 * ImageObject, and shrunk by ShareHelper.thumbnail into the webpage object. Any exception is
 * printed, and the share then ends with nothing reported.
 */
package com.quatatra.ski.utils;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;

/**
 * Sends text, the picture and a webpage card in one message through the Weibo client. Because of
 * the download, this thread must run off the main thread.
 */
class WeiboShareRunner extends Thread {

	final ShareHelper helper;

	WeiboShareRunner(ShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		try {
			com.sina.weibo.sdk.api.i message = new com.sina.weibo.sdk.api.i();
			// Text is cut to 80 characters, so a 100-character summary shares characters 0 to 79;
			// a null summary stays null.
			String shareText = helper.summary != null && helper.summary.length() > 80
					? helper.summary.substring(0, 80) : helper.summary;
			TextObject text = new TextObject();
			text.n = shareText;
			message.a = text;
			WebpageObject webpage = new WebpageObject();
			webpage.j = com.sina.weibo.sdk.c.i.a();
			webpage.k = "";
			webpage.l = shareText;
			webpage.h = helper.targetUrl;
			webpage.o = shareText;
			if (helper.imageUrl != null) { // no picture (news): text and card only
				Bitmap bmpPic = helper.downloadImage();
				ImageObject imageObject = new ImageObject();
				imageObject.n = CommonUtil.bitmapToPngBytes(bmpPic, false);
				message.b = imageObject;
				webpage.m = CommonUtil.bitmapToPngBytes(ShareHelper.thumbnail(bmpPic), true);
			}
			message.c = webpage;
			com.sina.weibo.sdk.api.a.n req = new com.sina.weibo.sdk.api.a.n();
			req.a = String.valueOf(System.currentTimeMillis());
			req.c = message;
			helper.weiboApi.a(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

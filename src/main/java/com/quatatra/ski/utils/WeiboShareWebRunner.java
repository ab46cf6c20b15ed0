package com.quatatra.ski.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.WebpageObject;

import java.io.InputStream;
import java.net.URL;

/**
 * Sends a webpage card through an older Weibo client; the text and link together stay within 80
 * characters. Because of the thumbnail download, this thread must run off the main thread.
 */
class WeiboShareWebRunner extends Thread {

	final ShareHelper helper;

	WeiboShareWebRunner(ShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		try {
			com.sina.weibo.sdk.api.h message = new com.sina.weibo.sdk.api.h();
			String summary = helper.summary == null ? "" : helper.summary;
			int leftLength = Math.max(0, 80 - helper.targetUrl.length());
			String shareText = (summary.length() > leftLength ? summary.substring(0, leftLength) : summary)
					+ helper.targetUrl;
			WebpageObject webpage = new WebpageObject();
			webpage.j = com.sina.weibo.sdk.c.i.a();
			webpage.k = summary.length() > 20 ? summary.substring(0, 20) : summary;
			webpage.l = shareText;
			webpage.h = helper.targetUrl;
			webpage.o = shareText;
			if (helper.imageUrl != null) { // no picture (news): a card without thumbnail
				InputStream is = new URL(helper.imageUrl + ImageLoader2.urlSuffix).openStream();
				Bitmap bmp = BitmapFactory.decodeStream(is);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
				if (thumbBmp != bmp) {
					bmp.recycle(); // a picture already 100x100 is itself the thumbnail
				}
				webpage.m = CommonUtil.bitmapToPngBytes(thumbBmp, true);
			}
			message.a = webpage;
			com.sina.weibo.sdk.api.a.l req = new com.sina.weibo.sdk.api.a.l();
			req.a = String.valueOf(System.currentTimeMillis());
			req.c = message;
			helper.weiboApi.a(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

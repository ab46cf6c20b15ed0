/*
 * Builds a single webpage message for the helper's link, with text that joins the summary and the
 * link, and sends it through helper.weiboApi; exceptions are printed and dropped.
 */
package com.quatatra.ski.utils;

import com.sina.weibo.sdk.api.WebpageObject;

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
			// For a 30-character link, leftLength is 50, so a 70-character summary is cut to 50
			// and the text is 80 long. A link of 80 characters or more leaves 0, and the text is
			// the link alone.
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
				webpage.m = CommonUtil.bitmapToPngBytes(ShareHelper.thumbnail(helper.downloadImage()), true);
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

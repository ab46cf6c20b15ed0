/*
 * Sends a Weibo webpage share from a background thread. It picks the first media image (the cover
 * for video) and trims the text so the text and the share link fit in 80 characters. It then
 * downloads the image, attaches it as a 100x100 thumbnail and passes the request to
 * activity.weiboApi. An IOException, including a malformed URL, is printed and nothing is sent.
 */
package com.quatatra.ski.ui.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.sina.weibo.sdk.api.WebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class WeiboWebpageShareThread extends Thread {

	final ShareBaseAct activity;

	WeiboWebpageShareThread(ShareBaseAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			com.sina.weibo.sdk.api.h message = new com.sina.weibo.sdk.api.h();
			String picUrl = "";
			if (activity.share != null && activity.share.getMediaUrls() != null
					&& activity.share.getMediaUrls().size() > 0) {
				if (activity.isVideo) {
					picUrl = activity.share.getMediaUrls().get(0).getCover();
				} else {
					picUrl = activity.share.getMediaUrls().get(0).getUrl();
				}
			}

			// Cut the text so that text and link together fit in 80 characters
			int leftLength = 80
					- (activity.shareUrlPrefix + activity.share.getId())
							.length();
			// Example: a 30-character link leaves 50, so a 70-character text keeps its first 50
			// characters followed by the link, 80 in all. A text of 50 characters or fewer is kept
			// whole, with the link appended.
			String shareText;
			if (activity.shareText != null
					&& activity.shareText.length() > leftLength) {
				shareText = activity.shareText.substring(0, leftLength)
						+ activity.shareUrlPrefix + activity.share.getId();
			} else {
				shareText = activity.shareText + activity.shareUrlPrefix
						+ activity.share.getId();
			}
			WebpageObject webpage = new WebpageObject();
			webpage.j = com.sina.weibo.sdk.c.i.a();
			// Only the first 20 characters of the untrimmed share text are used here.
			webpage.k = activity.shareText.length() > 20 ? activity.shareText
					.substring(0, 20) : activity.shareText;
			webpage.l = shareText;
			webpage.h = activity.shareUrlPrefix + activity.share.getId();
			webpage.o = shareText;
			InputStream is = new URL(picUrl + ImageDisplayer.sizeThumbnail).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);
			// The downloaded image is recycled right after scaling, so only the 100x100 copy is
			// encoded.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
			webpage.m = CommonUtil.bitmapToPngBytes(thumbBmp, true);
			message.a = webpage;
			com.sina.weibo.sdk.api.a.l req = new com.sina.weibo.sdk.api.a.l();
			req.a = String.valueOf(System.currentTimeMillis());
			req.c = message;
			activity.weiboApi.a(req);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

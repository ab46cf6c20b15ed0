/*
 * Builds and sends a Weibo multi-part share on its own thread. It uses the share text cut to 80
 * characters, the first media image downloaded at thumbnail size, and a webpage object that links
 * to the share. The image is encoded twice, once at full size and once as a 100x100 thumbnail, and
 * the request then goes through activity.weiboApi. Any exception ends the run before the request
 * is sent.
 */
package com.quatatra.ski.ui.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;

import java.io.InputStream;
import java.net.URL;

class WeiboMultiShareThread extends Thread {

	final ShareBaseAct activity;

	WeiboMultiShareThread(ShareBaseAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			com.sina.weibo.sdk.api.i message = new com.sina.weibo.sdk.api.i();
			String shareText;
			// A 100-character text keeps its first 80 characters; a null or shorter text is used
			// as is.
			if (activity.shareText != null && activity.shareText.length() > 80) {
				shareText = activity.shareText.substring(0, 80);
			} else {
				shareText = activity.shareText;
			}
			TextObject text = new TextObject();
			text.n = shareText;
			message.a = text;
			String picUrl = "";
			if (activity.share != null && activity.share.getMediaUrls() != null
					&& activity.share.getMediaUrls().size() > 0) {
				// Video shares take the cover image, and other shares take the media URL itself.
				if (activity.isVideo) {
					picUrl = activity.share.getMediaUrls().get(0).getCover();
				} else {
					picUrl = activity.share.getMediaUrls().get(0).getUrl();
				}
			}
			WebpageObject webpage = new WebpageObject();
			webpage.j = com.sina.weibo.sdk.c.i.a();
			webpage.k = "";
			webpage.l = shareText;
			webpage.h = activity.shareUrlPrefix + activity.share.getId();
			webpage.o = shareText.length() > 80 ? shareText.substring(0, 80)
					: shareText;
			InputStream is = new URL(picUrl + ImageDisplayer.sizeThumbnail).openStream();
			Bitmap bmpPic = BitmapFactory.decodeStream(is);
			ImageObject imageObject = new ImageObject();
			imageObject.n = CommonUtil.bitmapToPngBytes(bmpPic, false);
			message.b = imageObject;
			// The full image is encoded before this step and recycled only after the scaled copy
			// exists, because a recycled bitmap can no longer be read.
			Bitmap bmp = Bitmap.createScaledBitmap(bmpPic, 100, 100, true);
			bmpPic.recycle();
			webpage.m = CommonUtil.bitmapToPngBytes(bmp, true);
			message.c = webpage;
			com.sina.weibo.sdk.api.a.n req = new com.sina.weibo.sdk.api.a.n();
			req.a = String.valueOf(System.currentTimeMillis());
			req.c = message;
			activity.weiboApi.a(req);
		} catch (Exception e) {
		}
	}

}

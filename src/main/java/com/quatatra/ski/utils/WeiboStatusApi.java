/*
 * Posts a Weibo status on a new background thread as a form-encoded body of access token, text
 * and, when given, a picture URL. It calls upload_url_text.json with a picture and update.json
 * without one. The raw reply text or a WeiboException goes to deliver, which posts it to the main
 * looper. setRequestListener must be called before shareStatus, since deliver calls the listener
 * with no null check.
 */
package com.quatatra.ski.utils;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a status with the Weibo open API (with a picture URL when there is one). The listener hears
 * the answer, or the failure, on the main thread.
 */
public class WeiboStatusApi {
	private com.sina.weibo.sdk.a.a_2 token;
	private com.sina.weibo.sdk.net.d listener;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public WeiboStatusApi(com.sina.weibo.sdk.a.a_2 token) {
		this.token = token;
	}

	public void setRequestListener(com.sina.weibo.sdk.net.d listener) {
		this.listener = listener;
	}

	public void shareStatus(final String text, final String pictureUrl) {
		new Thread() {
			@Override
			public void run() {
				try {
					boolean withPicture = pictureUrl != null && pictureUrl.length() > 0;
					// Each value is URL-encoded as UTF-8, so a space in text becomes "+"; a null
					// text makes encode throw, and that reaches the listener as a failure.
					String body = "access_token=" + URLEncoder.encode(token.values.getString("access_token"), "UTF-8")
							+ "&status=" + URLEncoder.encode(text, "UTF-8")
							+ (withPicture ? "&url=" + URLEncoder.encode(pictureUrl, "UTF-8") : "");
					HttpURLConnection conn = (HttpURLConnection) new URL("https://api.weibo.com/2/statuses/"
							+ (withPicture ? "upload_url_text.json" : "update.json")).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Any other status, such as 400, is thrown as a WeiboException and reported as
					// a failure; the error body is not read.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new WeiboException("HTTP " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream answer = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					// Copies the reply in 1024-byte chunks until read returns -1 at the end of the
					// stream.
					while ((len = in.read(buffer)) > 0) {
						answer.write(buffer, 0, len);
					}
					in.close();
					conn.disconnect();
					deliver(new String(answer.toByteArray(), "UTF-8"), null);
				} catch (Exception e) {
					// Other exceptions, such as an IOException, are wrapped with their toString
					// text, so the listener always receives a WeiboException.
					deliver(null, e instanceof WeiboException ? (WeiboException) e : new WeiboException(e.toString()));
				}
			}
		}.start();
	}

	private void deliver(final String answer, final WeiboException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					listener.a(answer);
				} else {
					listener.a(error);
				}
			}
		});
	}
}

/*
 * Background thread that sends params as a URL-encoded UTF-8 form POST to the given URL with
 * Apache HttpClient, then hands the outcome to the callback. Every result goes through onSuccess:
 * the body on HTTP 200, and null on any other status, a missing response or any exception. Callers
 * can tell a failure only by the null. onPre, onError and onFinish are never called here.
 */
package com.quatatra.ski.http;

import android.os.Process;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

final class FormPostThread extends Thread {

	final HashMap params;

	final String url;
	final ResponseCallback callback;


	FormPostThread(String url, HashMap params, ResponseCallback callback) {
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		HttpClient httpClient = new DefaultHttpClient();
		// Connection and socket timeouts are both 10 seconds, so a stalled server ends in
		// onSuccess(null).
		httpClient.getParams().setIntParameter("http.connection.timeout",
				10000);
		httpClient.getParams().setIntParameter("http.socket.timeout", 10000);
		HttpPost httpPost = new HttpPost(url);
		try {
			ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			// params is a raw HashMap treated as String entries. A null key or value throws here
			// and, through the last catch, ends in onSuccess(null).
			for (Map.Entry<String, String> p : (Set<Map.Entry<String, String>>) params
					.entrySet()) {
				pairs.add(new BasicNameValuePair(p.getKey().toString(),
						p.getValue().toString()));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse != null) {
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					String responseResult = EntityUtils.toString(entity);

					if (callback != null) {
						callback.onSuccess(responseResult);
					}
				} else {
					if (callback != null) {
						callback.onSuccess(null);
					}
				}
			} else {
				if (callback != null) {
					callback.onSuccess(null);
				}
			}
		} catch (ClientProtocolException clientException) {
			clientException.printStackTrace();

			if (callback != null) {
				callback.onSuccess(null);
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();

			if (callback != null) {
				callback.onSuccess(null);
			}
		} catch (Exception ee) {
			ee.printStackTrace();

			if (callback != null) {
				callback.onSuccess(null);
			}
		}
	}
}

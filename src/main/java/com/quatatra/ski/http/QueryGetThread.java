/*
 * Background thread that sends a GET to the fixed endpoint, with the given path appended and
 * params as a URL-encoded query string, then passes the body to the callback. Failures that raise
 * IOException, including error statuses surfacing from getInputStream, report onSuccess(null). The
 * connection is disconnected in every case.
 */
package com.quatatra.ski.http;

import android.os.Process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class QueryGetThread extends Thread {
	final HashMap params;
	final String url;
	final ResponseCallback callback;

	QueryGetThread(HashMap params, String url,
			ResponseCallback callback) {
		this.params = params;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		HttpURLConnection conn = null;
		String responseResult = null;
		try {
			StringBuffer sb = new StringBuffer();
			// Builds the query the same way as ApiClient.buildQueryString: key=value pairs joined
			// by ampersands, a leading question mark and the trailing ampersand removed. A null
			// value throws here.
			for (Map.Entry<String, String> p : (Set<Map.Entry<String, String>>) params
					.entrySet()) {
				sb.append(p.getKey().toString());
				sb.append("=");
				sb.append(URLEncoder.encode(p.getValue().toString(), "utf-8"));
				sb.append("&");
			}

			if (sb.length() > 0) {
				sb = sb.deleteCharAt(sb.length() - 1);
				sb.insert(0, "?");
			}

			conn = (HttpURLConnection) new URL("http://api.service.example/app.php"
					+ url + sb).openConnection();
			conn.setRequestMethod("GET");
			// Connect and read timeouts are 15 seconds each, and expiry raises an IOException that
			// leads to a null result.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.getOutputStream().flush();
			conn.getOutputStream().close();

			InputStream in = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in, "utf-8"));

			String line = reader.readLine();
			StringBuffer text = new StringBuffer();
			String lineSeparator = System.getProperty("line.separator");
			// Each line gets the platform line separator appended, so the result always ends with
			// one, and the original line endings become that separator.
			while (line != null) {
				text.append(line);
				text.append(lineSeparator);
				line = reader.readLine();
			}
			responseResult = text.toString();

			reader.close();

			in.close();

		} catch (IOException e) {
			e.printStackTrace();

			if (callback != null) {
				callback.onSuccess(null);
			}
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (callback != null) {
			callback.onSuccess(responseResult);
		}
	}
}

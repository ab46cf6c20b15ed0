/*
 * Sends a multipart/form-data POST on a background thread, with the body built by hand. Each param
 * becomes one text part. Each byte array becomes one file part named fieldName. A closing boundary
 * ends the body. A 200 answer is read in full, decoded as UTF-8 and passed to onSuccess. Any other
 * status, and any exception thrown while sending or reading, goes to onError instead.
 */
package com.quatatra.ski.http;

import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the params and the files as multipart/form-data, the way MultipartUploadThread does, and
 * reports a failure through onError.
 */
final class ImageUploadThread extends Thread {
	/**
	 * The same boundary goes into the Content-Type header and into every delimiter line, so a part
	 * whose bytes contain it would split the body in the wrong place.
	 */
	private static final String BOUNDARY = "---------7d4a6d158c9";
	final String url;
	final List<BasicNameValuePair> params;
	final String fieldName;
	final String extension;
	final List<byte[]> files;
	final ResponseCallback<String> callback;

	ImageUploadThread(String url, List<BasicNameValuePair> params, String fieldName,
			String extension, List<byte[]> files, ResponseCallback<String> callback) {
		this.url = url;
		this.params = params;
		this.fieldName = fieldName;
		this.extension = extension;
		this.files = files;
		this.callback = callback;
	}

	@Override
	public void run() {
		String response;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// All text parts are gathered here first, so they go out in one UTF-8 conversion
			// before any file bytes are written.
			StringBuffer sb = new StringBuffer();
			if (params != null) {
				for (BasicNameValuePair p : params) {
					sb.append("--" + BOUNDARY + "\r\n");
					sb.append("Content-Disposition: form-data; name=\"" + p.getName() + "\"\r\n\r\n");
					// A null value still produces a part, with an empty body.
					sb.append(p.getValue() == null ? "" : p.getValue()).append("\r\n");
				}
			}
			dos.write(sb.toString().getBytes("utf-8"));
			// The files list must be non-null. Otherwise files.size() throws inside the try and
			// the caller gets onError.
			for (int i = 0; i < files.size(); i++) {
				// The index is appended straight after the millisecond digits with no separator.
				// For example, millis 5000, i = 2 and extension "jpg" give "android50002.jpg".
				String fileName = "android" + System.currentTimeMillis() + i + "." + extension;
				dos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fieldName
						+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: image/" + extension
						+ "\r\n\r\n").getBytes("utf-8"));
				dos.write(files.get(i));
				// CRLF ends each file part before the next delimiter or the closing one.
				dos.write("\r\n".getBytes("utf-8"));
			}
			// The trailing "--" after the boundary marks the last part of the body.
			dos.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
			dos.flush();
			// The stream is closed before getResponseCode, so the whole body is written before the
			// status is read.
			dos.close();
			int code = conn.getResponseCode();
			// Only 200 counts as success. Any other code, including another 2xx, is reported as
			// "HTTP <code>".
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				callback.onError(new VolleyError("HTTP " + code));
				return;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((len = is.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			is.close();
			conn.disconnect();
			response = new String(out.toByteArray(), "utf-8");
		} catch (Exception e) {
			callback.onError(new VolleyError(e));
			return;
		}
		// onSuccess is called outside the try, so an exception thrown by the callback is not
		// turned into onError.
		callback.onSuccess(response);
	}
}

/*
 * Background thread that uploads params and an optional bitmap as a multipart/form-data POST over
 * HttpURLConnection, then reports the server's reply. Each param becomes a text part.
 * bitmapToBytes supplies JPEG bytes for a file part named by fieldName, followed by the closing
 * delimiter. After the whole body is written, a non-200 status becomes an exception, and otherwise
 * the response is read fully as UTF-8. Every outcome reaches callback.onSuccess: the text on
 * success, and null when the reply is empty or anything fails.
 */
package com.quatatra.ski.http;

import android.graphics.Bitmap;
import android.os.Process;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class MultipartUploadThread extends Thread {
	final ResponseCallback callback;
	final String fieldName;
	final String fileExtension;
	final String url;
	final HashMap params;
	final Bitmap bitmap;

	MultipartUploadThread(String url, HashMap params,Bitmap
			bitmap, String fileExtension,String fieldName,
			ResponseCallback callback) {
		this.url = url;
		this.params = params;
		this.bitmap = bitmap;
		this.fileExtension = fileExtension;
		this.fieldName = fieldName;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream is = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		String responseTxt;
		
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// This boundary must match the one written before each part below, where it is
			// prefixed by two hyphens.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------7d4a6d158c9");

			dos = new DataOutputStream(conn.getOutputStream());

			// Each text part is a delimiter line, a Content-Disposition line naming the key, a
			// blank line, the value and CRLF. A null key or value throws and ends in
			// onSuccess(null).
			StringBuffer sb = new StringBuffer();
			for(Map.Entry<String, String> p:
				(Set<Map.Entry<String, String>>) params.entrySet()){
				sb.append("--"); 
				sb.append("---------7d4a6d158c9"); 
				sb.append("\r\n"); 
				sb.append("Content-Disposition: form-data; name=\"" + p.getKey().toString()
						+ "\"\r\n\r\n");
				sb.append(p.getValue().toString());
				sb.append("\r\n");
			}

			dos.write(sb.toString().getBytes("utf-8"));

			byte[] file = ApiClient.bitmapToBytes(bitmap);
			if (file != null) {
				// The file name combines a fixed prefix, the current time in milliseconds and the
				// given extension.
				String fileName = "android"+System.currentTimeMillis()+"." + fileExtension;
				sb = new StringBuffer(); 
				sb.append("--"); 
				sb.append("---------7d4a6d158c9"); 
				sb.append("\r\n"); 
				sb.append("Content-Disposition: form-data; name=\"" + fieldName
						+ "\"; filename=\"" + fileName + "\"\r\n");
				// The extension string itself is sent as this part's Content-Type value.
				sb.append("Content-Type: " + fileExtension + "\r\n\r\n");

				dos.write(sb.toString().getBytes("utf-8"));
				dos.write(file);
				dos.write("\r\n".getBytes("utf-8"));
				// The closing delimiter is two hyphens, the boundary and two more hyphens, and it
				// is written only in this branch, after the file part.
				String end = "-----------7d4a6d158c9--\r\n";
				dos.write(end.getBytes("utf-8"));
			}

			dos.flush();
			int responseCode = conn.getResponseCode();

			// A non-200 status throws, so the catch below runs the shared cleanup and reports
			// null.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException("request failed");
			}

			is = conn.getInputStream();

			byte[] resultData = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bufferOutStream = new ByteArrayOutputStream();
			// Copies the reply in 1 KB chunks until read reports no more bytes.
			while ((len = is.read(resultData)) > 0) {
				bufferOutStream.write(resultData, 0, len);
			}

			responseTxt = new String(bufferOutStream.toByteArray(),
					"utf-8"); 
		} catch (Exception e) {
			e.printStackTrace();

			try {
				if (fis != null) {
					fis.close();
				}
				if (is != null) {
					is.close();
				}
				if (dos != null) {
					dos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e2) {
			}
			if (conn != null) {
				conn.disconnect();
			}

			// The condition tests a literal empty string and is always true, so every exception
			// reports onSuccess(null).
			if (TextUtils.isEmpty("")) {
				callback.onSuccess(null);
			} else {
				callback.onSuccess("");
			}
			return;
		} catch (Error err) {
			try {
				if (fis != null) {
					fis.close();
				}
				if (is != null) {
					is.close();
				}
				if (dos != null) {
					dos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e2) {
			}
			if (conn != null) {
				conn.disconnect();
			}

			if (TextUtils.isEmpty("")) {
				callback.onSuccess(null);
			} else {
				callback.onSuccess("");
			}
			throw err;
		}

		try {
			if (fis != null) {
				fis.close();
			}
			if (is != null) {
				is.close();
			}
			if (dos != null) {
				dos.close();
			}
			if (fos != null) {
				fos.close();
			}
		} catch (Exception e) {
		}
		if (conn != null) {
			conn.disconnect();
		}

		// An empty body is reported as null, the same value a failure produces.
		if (TextUtils.isEmpty(responseTxt)) {
			callback.onSuccess(null);
		} else {
			callback.onSuccess(responseTxt);
		}
	}
}

/*
 * Turns a bitmap, or a list of file paths, into byte arrays on the calling thread. The arrays then
 * go to ImageUploadThread, which posts them and reports to the callback from its own thread. A
 * file read error is reported through onError on the caller's thread, and in that case no thread
 * is started.
 */
package com.quatatra.ski.http;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Multipart image uploads, each on its own thread. The callback hears onSuccess with the answer,
 * or onError on any failure, from that thread.
 */
public class NetWorkUtils {
	private Context context;

	public NetWorkUtils(Context context) {
		this.context = context;
	}

	/**
	 * Sends exactly one file part, under the given fieldName and extension. The bitmap is turned
	 * into bytes by ApiClient.bitmapToBytes before the thread starts.
	 */
	public void uploadImage(Context context, String url, Bitmap bitmap, String fieldName,
			String extension, boolean showProgressDialog, ArrayList<BasicNameValuePair> params,
			ResponseCallback<String> callback) {
		List<byte[]> files = new ArrayList<byte[]>();
		files.add(ApiClient.bitmapToBytes(bitmap));
		new ImageUploadThread(url, params, fieldName, extension, files, callback).start();
	}

	/**
	 * Each path that is a file becomes one part named "file"; other entries are skipped.
	 */
	public void uploadImages(Context context, String url, List<String> paths,
			boolean showProgressDialog, ArrayList<BasicNameValuePair> params,
			ResponseCallback<String> callback) {
		List<byte[]> files = new ArrayList<byte[]>();
		try {
			for (String path : paths) {
				File file = new File(path);
				// A path that is missing or names a directory is skipped without notice. If no
				// path qualifies, the request still goes out, carrying only the text params.
				if (file.isFile()) {
					files.add(readFile(file));
				}
			}
		} catch (IOException e) {
			callback.onError(new com.android.volley.VolleyError(e));
			return;
		}
		new ImageUploadThread(url, params, "file", "jpg", files, callback).start();
	}

	/**
	 * Reads the whole file into memory in 8 KB chunks and stops when read returns -1.
	 */
	private static byte[] readFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}

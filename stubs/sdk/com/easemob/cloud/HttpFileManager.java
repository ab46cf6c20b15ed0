// Stand-in for the Easemob chat SDK, written from the app's calls: downloads a file of the chat service (a
// file: URL, or any URL) to a local path on the caller's thread, reporting the percent done.
package com.easemob.cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class HttpFileManager {
	/**
	 * The headers (e.g. the file's secret) go with the request; the app key is not needed here.
	 */
	public void downloadFile(String remoteUrl, String localPath, String appKey, Map headers, CloudOperationCallback callback) {
		try {
			URLConnection connection = new URL(remoteUrl).openConnection();
			if (headers != null) {
				for (Object key : headers.keySet()) {
					connection.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
				}
			}
			long total = connection.getContentLengthLong();
			File file = new File(localPath);
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int percent = -1;
				for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0 && done * 100 / total != percent) {
						percent = (int) (done * 100 / total);
						callback.onProgress(percent);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			callback.onSuccess(localPath);
		} catch (IOException e) {
			callback.onError(String.valueOf(e));
		}
	}
}

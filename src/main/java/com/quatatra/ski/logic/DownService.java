/*
 * A started service that begins one DownloadUtil download per start command. It then calls
 * stopSelf for that start id at once. The service does not stay alive for the length of the
 * download.
 */
package com.quatatra.ski.logic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quatatra.ski.utils.DownloadUtil;

/**
 * Downloads the update package from the "url" extra; DownloadUtil installs it when it is done.
 */
public class DownService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service, so it is checked before
		// reading the extra.
		String url = intent == null ? null : intent.getStringExtra("url");
		if (url != null && url.length() > 0) {
			// The file name is fixed, so every download targets the same file name.
			new DownloadUtil(this).download(url, "ski_update.apk");
		}
		stopSelf(startId);
		// With START_NOT_STICKY, the service is not restarted after its process is killed, so an
		// interrupted download is not started again from here.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}
}

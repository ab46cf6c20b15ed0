/*
 * Enqueues one download with the system DownloadManager into the app's external downloads folder,
 * keeps its id and registers DownloadReceiver for the completion broadcast. When the receiver
 * calls back, the status row for that id is read, a successful file is opened with the package
 * installer, and the receiver is unregistered once the download has either succeeded or failed.
 * Only the latest id is held, so a second download call changes which download queryDownloadStatus
 * checks.
 */
package com.quatatra.ski.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads a file through the system DownloadManager. When the download ends, DownloadReceiver
 * calls queryDownloadStatus; a finished update package is then handed to the installer.
 */
public class DownloadUtil {
	private Context context;
	private DownloadManager manager;
	private long downloadId;
	private DownloadReceiver receiver = new DownloadReceiver(this);

	public DownloadUtil(Context context) {
		// The application context is kept, so the registered receiver and the later startActivity
		// hold no activity.
		this.context = context.getApplicationContext();
		this.manager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public void download(String url, String fileName) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
		downloadId = manager.enqueue(request);
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	void queryDownloadStatus() {
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
		// An id with no row counts as STATUS_FAILED, so the receiver is still unregistered below.
		int status = cursor.moveToFirst()
				? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
		cursor.close();
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(manager.getUriForDownloadedFile(downloadId),
					"application/vnd.android.package-archive");
			// NEW_TASK is needed because startActivity runs on the application context, not an
			// activity; the read grant lets the installer open the content URI.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(install);
		}
		if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
			context.unregisterReceiver(receiver);
		}
	}
}

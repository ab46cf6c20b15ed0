// Stand-in for the Easemob chat demo helper the app names, written from the app's calls: loads a chat picture's
// thumbnail (from the thumbnail file, else the full local picture, else downloads the thumbnail), caches it
// under the thumbnail path, shows it and makes a tap open the big picture.
// execute(thumbnailPath, localFullSizePath, remotePath, chatType, imageView, activity, message).
package com.easemob.im.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.im.utils.ImageCache;
import com.easemob.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	private static final int THUMBNAIL_SIZE = 160;
	private String thumbnailPath;
	private String localFullSizePath;
	private String remotePath;
	private ImageView imageView;
	private Activity activity;
	private EMMessage message;

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		remotePath = (String) args[2];
		imageView = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];
		File thumbnail = new File(thumbnailPath);
		String thumbnailUrl = ((ImageMessageBody) message.getBody()).getThumbnailUrl();
		if (!thumbnail.exists() && localFullSizePath != null && new File(localFullSizePath).exists()) {
			return ImageUtils.decodeScaleImage(localFullSizePath, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
		}
		if (!thumbnail.exists() && thumbnailUrl != null) {
			thumbnail.getParentFile().mkdirs();
			try (InputStream in = new URL(thumbnailUrl).openStream()) {
				Files.copy(in, thumbnail.toPath());
			} catch (IOException e) {
				return null;
			}
		}
		return ImageUtils.decodeScaleImage(thumbnailPath, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			ImageCache.getInstance().put(thumbnailPath, bitmap);
			imageView.setImageBitmap(bitmap);
		}
		imageView.setClickable(true);
		imageView.setOnClickListener(new ImageOpenListener(activity, localFullSizePath, message, remotePath));
	}
}

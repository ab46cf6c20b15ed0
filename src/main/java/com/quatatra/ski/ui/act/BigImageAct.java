/*
 * Chooses one of three picture sources in order: a local uri, a remote path to download, or a
 * default drawable. The download runs on its own thread through BigImageDownloadRunnable, with the
 * HttpFileManager, headers and a BigImageDownloadCallback bound to this activity. imagePath names
 * where the picture is or will be stored.
 */
package com.quatatra.ski.ui.act;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.easemob.cloud.HttpFileManager;
import com.easemob.im.utils.ImageUtils;
import com.quatatra.ski.R;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

/**
 * 聊天大图: shows a chat picture full size. Extra "uri" is a local file; otherwise "remotepath" is
 * downloaded (with "secret") to the chat picture folder. A tap on the picture closes the screen.
 */
public class BigImageAct extends BaseAct {

	PhotoView imageView;
	String imagePath;
	int defaultImageRes = R.drawable.big_defualt;
	Bitmap bitmap;
	/**
	 * Starts false; in onCreate only the local uri branch sets it to true.
	 */
	boolean imageLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new PhotoView(this);
		setContentView(imageView);
		imageView.setOnPhotoTapListener(new BigImageTapListener(this));
		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		// uri wins over remotepath when both extras are present.
		if (uri != null) {
			imagePath = uri.getPath();
			imageView.setImageURI(uri);
			imageLoaded = true;
		} else if (remotePath != null) {
			imagePath = ImageUtils.getImagePath(remotePath);
			showProgress();
			Map<String, String> headers = new HashMap<String, String>();
			// The secret extra goes in as a request header; if the extra is missing, the map holds
			// a null value.
			headers.put("secret", getIntent().getStringExtra("secret"));
			new Thread(new BigImageDownloadRunnable(this, new HttpFileManager(), remotePath, headers,
					new BigImageDownloadCallback(this))).start();
		} else {
			// With neither extra present, the default drawable is shown and imagePath stays null.
			imageView.setImageResource(defaultImageRes);
		}
	}

}

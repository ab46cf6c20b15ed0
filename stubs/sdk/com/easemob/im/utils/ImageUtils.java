// Stand-in for the Easemob chat demo helper the app names, written from the app's calls: where a chat picture
// and its thumbnail go locally (the chat picture folder, by the remote or local file name).
package com.easemob.im.utils;

import com.easemob.util.PathUtil;

import java.io.File;

public class ImageUtils {
	public static String getImagePath(String remoteUrl) {
		return new File(PathUtil.getInstance().getImagePath(), remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1)).getPath();
	}

	public static String getThumbnailImagePath(String urlOrPath) {
		return new File(PathUtil.getInstance().getImagePath(), "th" + urlOrPath.substring(urlOrPath.lastIndexOf('/') + 1)).getPath();
	}
}

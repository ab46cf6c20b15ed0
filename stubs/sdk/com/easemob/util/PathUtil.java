// Stand-in for the Easemob chat SDK, written from the app's calls: the folder of the chat pictures.
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		return new File(EMChat.getInstance().getContext().getFilesDir(), "easemob/image");
	}
}

// Stand-in for the Easemob chat demo helper the app names, written from the app's calls.
package com.easemob.im.utils;

import android.os.Environment;

public class CommonUtils {
	/**
	 * Whether external storage (the "SD card") is mounted.
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

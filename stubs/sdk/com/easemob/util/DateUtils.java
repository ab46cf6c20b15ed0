// Stand-in for the Easemob chat SDK, written from the app's calls: the time rows of a chat.
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * Messages closer than this need no time row between them.
	 */
	private static final long CLOSE_ENOUGH = 60 * 1000;

	/**
	 * "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm".
	 */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern = then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy-MM-dd HH:mm"
				: then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "MM-dd HH:mm" : "HH:mm";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < CLOSE_ENOUGH;
	}
}

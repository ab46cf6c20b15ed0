/*
 * Writes, reads and reformats calendar dates as yyyy-MM-dd text, using the device's default time
 * zone through Calendar and SimpleDateFormat.
 */
package com.quatatra.ski.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the API writes them: yyyy-MM-dd.
 */
public class DateUtil {

	public static String getToday() {
		return getDateAfterDays(0);
	}

	public static String getDateAfterDays(int days) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so on 2015-01-30 a count of 3 gives
		// "2015-02-02"; a negative count goes backwards.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * True for a Saturday or a Sunday; false when the date cannot be read.
	 */
	public static boolean isWeekend(String date) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			// DAY_OF_WEEK is read in the same default zone the parse used, so the parsed midnight
			// stays on its own day.
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * "2015-01-24" gives "01月24日"; a date that cannot be read is returned as it is.
	 */
	public static String formatChineseDate(String date) {
		try {
			Date day = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			return new SimpleDateFormat("MM月dd日").format(day);
		} catch (ParseException e) {
			return date;
		}
	}
}

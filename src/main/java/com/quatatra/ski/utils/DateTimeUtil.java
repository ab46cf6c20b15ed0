/*
 * Converts between the server's yyyy-MM-dd HH:mm:ss text, Date objects, epoch milliseconds and
 * seconds, and the Chinese labels shown to users, such as relative ages, today/yesterday/weekday
 * forms and durations. Almost every method parses with the shared dateTimeFormat and formats with
 * one of the shared static formatters. All of them therefore depend on the default locale and time
 * zone and on single-threaded use. Most of them swallow parse errors and return an empty string or
 * 0 instead of throwing, so callers must treat those values as failure.
 */
package com.quatatra.ski.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期类格式化
 * 
 * 
 */

public class DateTimeUtil {
	/**
	 * These formats are shared by every caller and use the default locale and time zone.
	 * SimpleDateFormat keeps state during format and parse, so use each one from one thread at a
	 * time.
	 */
	public static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	public static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat plusDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");// 带加号的时间格式
	public static SimpleDateFormat shortMonthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * These Chinese patterns zero-pad months and days, as in 03月05日, unlike the M月d日 patterns
	 * below, which drop the padding.
	 */
	public static SimpleDateFormat monthDayChineseFormat = new SimpleDateFormat("MM月dd日");
	public static SimpleDateFormat yearMonthChineseFormat = new SimpleDateFormat("yyyy年MM月");
	public static SimpleDateFormat yearMonthDayChineseFormat = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * KK is the 0-11 hour, so 12:30 and 00:30 both print as 00:30.
	 */
	public static SimpleDateFormat hour12MinuteFormat = new SimpleDateFormat("KK:mm");// 12进制的时分
	public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");// 24进制的时分
	/**
	 * Yields an eight-digit day number, which formatChineseDayTime uses to compare calendar days.
	 */
	public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
	// 今天
	public static final SimpleDateFormat amHourMinuteFormat = new SimpleDateFormat("a HH:mm");
	// 昨天
	public static final SimpleDateFormat yesterdayHourMinuteFormat = new SimpleDateFormat("昨天 a HH:mm");
	// 星期几
	public static final SimpleDateFormat weekHourMinuteFormat = new SimpleDateFormat("E a HH:mm");
	// 年月日
	public static final SimpleDateFormat yearDateAmTimeFormat = new SimpleDateFormat("yy年M月d日 a HH:mm");
	// 月日
	public static final SimpleDateFormat monthDayAmTimeFormat = new SimpleDateFormat("M月d日 a HH:mm");

	/**
	 * 日期转时间 yy-MM-dd HH:mm:ss
	 */
	public static String formatShortDateTime(Date date) {
		return shortDateTimeFormat.format(date);
	}

	/**
	 * 获取当前日期 yyyy/MM/dd
	 */
	public static String getTodayDate() {
		// The default time zone decides which date counts as today.
		return slashDateFormat.format(new Date());
	}

	/**
	 * 
	 * 功能描述：按照pattern格式化当前时间
	 */
	public static String formatCurrentTime(String pattern) {
		// An invalid pattern gives an empty result instead of throwing.
		String result = "";
		try {
			// The formatter is built fresh on each call because the pattern varies. A null pattern
			// also throws, and it likewise ends in the empty result.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			result = sdf.format(new Date());
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 日期转“年月”
	 */
	public static String formatYearMonth(String oldDateTime) {
		String result = "";
		try {
			// parse reads a matching prefix and ignores trailing text, so extra characters after
			// the seconds are accepted.
			Date oldDate = dateTimeFormat.parse(oldDateTime);
			result = yearMonthChineseFormat.format(oldDate);
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * Input must match yyyy-MM-dd HH:mm:ss. Within the current calendar month only HH:mm is shown,
	 * otherwise MM-dd HH:mm. Input that cannot be parsed gives an empty string.
	 */
	public static String formatTimeSmart(String oldDateTime) {
		String result = "";
		try {
			Date oldDate = dateTimeFormat.parse(oldDateTime);
			Date nowDate = new Date(System.currentTimeMillis());

			// Formatting both dates as year and month and comparing the strings tests for the same
			// calendar month in the default zone. At 00:30 on the 1st, a time from 23:30 the night
			// before already shows the MM-dd HH:mm form.
			String oldDateStr = yearMonthChineseFormat.format(oldDate);
			String nowDateStr = yearMonthChineseFormat.format(nowDate);

			if (oldDateStr.equals(nowDateStr)) {
				result = hourMinuteFormat.format(oldDate);
			} else {
				result = shortMonthDayTimeFormat.format(oldDate);
			}

		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * Only month and day are compared; the year is not part of the key.
	 */
	public static String formatDayTimeSmart(String oldDateTime) {
		String result = "";
		try {
			// Example: a time on the same month and day of an earlier year shows only HH:mm, just
			// like a time from today.
			Date oldDate = dateTimeFormat.parse(oldDateTime);
			Date nowDate = new Date(System.currentTimeMillis());

			String oldDateStr = monthDayChineseFormat.format(oldDate);
			String nowDateStr = monthDayChineseFormat.format(nowDate);

			if (oldDateStr.equals(nowDateStr)) {
				result = hourMinuteFormat.format(oldDate);
			} else {
				result = shortMonthDayTimeFormat.format(oldDate);
			}

		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * 日期转“时分”
	 */
	public static String formatHourMinute(String oldDateTime) {
		String result = "";
		try {
			Date oldDate = dateTimeFormat.parse(oldDateTime);
			result = hourMinuteFormat.format(oldDate);
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * 将时间转换成毫秒数的字符串
	 */
	public static String toMillisString(String oldDateTime) {
		String result = "";
		try {
			Date oldDate = dateTimeFormat.parse(oldDateTime);
			// getTime gives epoch milliseconds for a parse in the default time zone, and
			// concatenating with "" turns the number into decimal text.
			result = oldDate.getTime() + "";
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * 日期转“年月日”
	 */
	public static String formatYearMonthDay(String oldDateTime) {
		String result = "";
		try {
			Date oldDate = dateTimeFormat.parse(oldDateTime);
			// This method catches Exception, so null input also gives an empty string instead of
			// throwing.
			result = yearMonthDayChineseFormat.format(oldDate);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 格式化两个时间之间的间隔
	 */
	public static String formatElapsedSince(long nowInSeconds, long thatInSeconds) {
		String publishString = "";
		// 计算间隔时长(单位秒)
		long elapsed = nowInSeconds - thatInSeconds;
		// From 86400 seconds on, the label switches to an absolute MM-dd HH:mm, taken from
		// thatInSeconds times 1000 as milliseconds.
		if (elapsed >= 24 * 60 * 60) {
			publishString = shortMonthDayTimeFormat.format(new Date(thatInSeconds * 1000));
		} else {
			// Only more than 3600 seconds counts whole hours: 3601 to 7199 read 1小时前, and exactly
			// 3600 falls to the minute branch as 60分钟前.
			if (elapsed > (60 * 60)) {
				publishString = (int) (elapsed / 3600) + "小时前";
			} else {
				elapsed = (int) (elapsed / 60);
				// Anything under a minute, including a negative elapsed time from a future
				// timestamp, is raised to 1分钟前.
				elapsed = elapsed < 1 ? 1 : elapsed;
				publishString = elapsed + "分钟前";
			}
		}
		return publishString;
	}

	/**
	 * Uses the same thresholds as formatElapsedSince, measured against the current clock. Input
	 * that cannot be parsed gives an empty string.
	 */
	public static String formatTimeAgoText(String oldDateTime) {
		String result = "";
		try {
			Date oldDate = dateTimeFormat.parse(oldDateTime);
			// 获取当前时间现在下的毫秒数
			long nowMillis = System.currentTimeMillis();
			long thatMillis = oldDate.getTime();

			// 计算间隔时长(单位秒)
			long elapsed = (nowMillis - thatMillis) / 1000L;
			// Milliseconds are truncated to seconds before these checks, so 86399999 ms becomes
			// 86399 s and still reads 23小时前.
			if (elapsed >= 24 * 60 * 60) {
				result = shortMonthDayTimeFormat.format(oldDate);
			} else {
				if (elapsed > (60 * 60)) {
					result = (int) (elapsed / 3600) + "小时前";
				} else {
					elapsed = (int) (elapsed / 60);
					elapsed = elapsed < 1 ? 1 : elapsed;
					result = elapsed + "分钟前";
				}
			}
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * 计算2个日期的秒数差
	 */
	public static long secondsBetween(String beginDateTime, String endDateTime) {
		// Empty input or input that cannot be parsed gives 0. The result is negative when end
		// comes before begin, and any leftover milliseconds are dropped.
		try {
			if (AppUtil.isEmpty(beginDateTime) || AppUtil.isEmpty(endDateTime))
				return 0;
			Date beginDate = dateTimeFormat.parse(beginDateTime);
			Date endDate = dateTimeFormat.parse(endDateTime);
			// Example: 10:00:00 to 10:01:30 gives 90.
			return (endDate.getTime() - beginDate.getTime()) / 1000;
		} catch (ParseException e) {
		}
		return 0;
	}

	/**
	 * 将秒数格式化为天、小时、分、秒
	 */
	public static String formatDuration(long seconds, boolean recursive) {
		// Zero or negative input gives an empty string. Example: 90061 gives 1天1小时1分1秒 when
		// recursive and only 1天 otherwise. 3600 gives 1小时, because a zero remainder adds nothing.
		String result = "";
		if (seconds >= 60 * 60 * 24) {
			result = (int) (seconds / (60 * 60 * 24)) + "天";
			if (recursive) {
				// Recursing on the remainder drops zero units in the middle: 86430 gives 1天30秒,
				// with no hour or minute part.
				result += formatDuration(seconds % (60 * 60 * 24), recursive);
			}
		} else if (seconds >= 60 * 60) {
			result = (int) (seconds / (60 * 60)) + "小时";
			if (recursive) {
				result += formatDuration(seconds % (60 * 60), recursive);
			}
		} else if (seconds >= 60) {
			result = (int) (seconds / 60) + "分";
			if (recursive) {
				result += formatDuration(seconds % 60, recursive);
			}
		} else if (seconds > 0) {
			result = seconds + "秒";
		}
		return result;
	}

	/**
	 * 格式化发表时间
	 */
	public static String formatTimeAgoShort(String oldDateTime) {
		String result = "";
		// Declared before the try so that the code after the catch can read it. After a failed
		// parse it stays 0, and the minute branch raises it to 1, giving 1分钟前.
		long elapsed = 0;
		try {
			if (AppUtil.isEmpty(oldDateTime))
				return "";
			Date oldDate = dateTimeFormat.parse(oldDateTime);
			// 获取当前时间现在下的毫秒数
			long nowMillis = System.currentTimeMillis();
			long thatMillis = oldDate.getTime();

			// 计算间隔时长(单位秒)
			elapsed = (nowMillis - thatMillis) / 1000L;
			// Only this branch returns early; every other case falls through to the relative text
			// below.
			if (elapsed >= 60 * 60 * 24) {
				result = shortMonthDayTimeFormat.format(oldDate);
				return result;
			}
		} catch (ParseException e) {
		}
		// 解析失败时间隔按0计算
		if (elapsed > (60 * 60)) {
			result = (int) (elapsed / 3600) + "小时前";
		} else {
			elapsed = (int) (elapsed / 60);
			elapsed = elapsed < 1 ? 1 : elapsed;
			result = elapsed + "分钟前";
		}
		return result;
	}

	/**
	 * 格式化发表时间
	 */
	public static String formatTimeAgo(long mills) {
		String result = "";

		// mills is epoch milliseconds. Wrapping it in a Date only serves the absolute format in
		// the day-old branch, since getTime returns the same number.
		Date oldDate = new Date(mills);
		// 获取当前时间现在下的毫秒数
		long nowMillis = System.currentTimeMillis();
		long thatMillis = oldDate.getTime();

		// 计算间隔时长(单位秒)
		long elapsed = (nowMillis - thatMillis) / 1000L;
		// Future millis give a negative elapsed time, which lands in the minute branch as 1分钟前.
		if (elapsed >= 60 * 60 * 24) {
			result = shortMonthDayTimeFormat.format(oldDate);
			return result;
		} else {
			if (elapsed > (60 * 60)) {
				result = (int) (elapsed / 3600) + "小时前";
			} else {
				elapsed = (int) (elapsed / 60);
				elapsed = elapsed < 1 ? 1 : elapsed;
				result = elapsed + "分钟前";
			}
		}

		return result;
	}

	/**
	 * 格式化解决时间
	 */
	public static String formatResolvedAgo(String oldDateTime) {
		// Empty input and anything at least one day old both read 已解决. Input that cannot be parsed
		// gives an empty string.
		String result = "";
		try {
			if (AppUtil.isEmpty(oldDateTime))
				return "已解决";
			Date oldDate = dateTimeFormat.parse(oldDateTime);
			// 获取当前时间现在下的毫秒数
			long nowMillis = System.currentTimeMillis();
			long thatMillis = oldDate.getTime();

			// 计算间隔时长(单位秒)
			long elapsed = (nowMillis - thatMillis) / 1000L;
			if (elapsed >= 60 * 60 * 24) {
				result = "已解决";
			} else {
				// Hours are truncated, so 90 minutes reads 1小时前解决.
				if (elapsed > (60 * 60)) {
					result = (int) (elapsed / 3600) + "小时前解决";
				} else {
					elapsed = (int) (elapsed / 60);
					elapsed = elapsed < 1 ? 1 : elapsed;
					result = elapsed + "分钟前解决";
				}
			}
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * 日期转“月日”
	 */
	public static String formatMonthDay(String oldDateTime) {
		String result = "";
		try {
			Date oldDate = dateTimeFormat.parse(oldDateTime);
			result = monthDayChineseFormat.format(oldDate);
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * 日期转“今天/昨天/星期几”加时间
	 */
	public static String formatChineseDayTime(String oldDateTime) {
		// Turning yyyyMMdd into a number gives one value per calendar day, so equal numbers mean
		// the same local date.
		Calendar nowTime = Calendar.getInstance();
		Calendar oldTime = Calendar.getInstance();
		String chineseDayTime = "";
		try {
			oldTime.setTime(dateTimeFormat.parse(oldDateTime));
			long oldTimeInt = Long.parseLong(compactDateFormat.format(oldTime.getTime()));
			long nowTimeInt = Long.parseLong(compactDateFormat.format(nowTime.getTime()));
			// Calendar.add rolls back across month and year ends, so on the first of a month,
			// yesterday is the last day of the previous month.
			Calendar yesterdayTime = Calendar.getInstance();
			yesterdayTime.add(Calendar.DAY_OF_MONTH, -1);
			long yesterdayTimeInt = Long.parseLong(compactDateFormat.format(yesterdayTime.getTime()));

			// For today and yesterday, hour 12 gets 中午 with HH. Other hours use amPmLabel plus KK,
			// so 13:05 prints 下午 01:05 and 00:30 prints 上午 00:30.
			if (oldTimeInt == nowTimeInt) {
				// Exactly hour 12 is written as noon on the 24-hour clock, because the 0-11 KK
				// format would print it as 00.
				if (12 == oldTime.getTime().getHours())
					chineseDayTime = "今天 中午　" + hourMinuteFormat.format(oldTime.getTime());
				else
					chineseDayTime = "今天" + amPmLabel(oldTime) + hour12MinuteFormat.format(oldTime.getTime());
			} else {
				if (oldTimeInt == yesterdayTimeInt) {
					if (12 == oldTime.getTime().getHours())
						chineseDayTime = "昨天 中午　" + hourMinuteFormat.format(oldTime.getTime());
					else
						chineseDayTime = "昨天" + amPmLabel(oldTime) + hour12MinuteFormat.format(oldTime.getTime());
				} else {
					// Any date other than today or yesterday, older or in the future, shows only
					// the weekday, with no one-week limit.
					chineseDayTime = weekdayName(oldTime) + " " + hourMinuteFormat.format(oldTime.getTime());
				}
			}
		} catch (ParseException e) {
		}
		return chineseDayTime;
	}

	/**
	 * 上下午
	 */
	public static String amPmLabel(Calendar oldTime) {
		// AM_PM turns to PM from 12:00, so hour 12 alone would read 下午. The callers handle that
		// hour before using this label.
		return oldTime.get(Calendar.AM_PM) == Calendar.PM ? " 下午 " : " 上午 ";
	}

	/**
	 * 星期名称
	 */
	public static String weekdayName(Calendar oldTime) {
		String weekdayName = "";
		// DAY_OF_WEEK comes from the calendar's fields, so the weekday follows the default time
		// zone. The seven cases cover every value a Calendar returns.
		int weekday = oldTime.get(Calendar.DAY_OF_WEEK);
		switch (weekday) {
		case Calendar.MONDAY:
			weekdayName = "星期一";
			break;
		case Calendar.TUESDAY:
			weekdayName = "星期二";
			break;
		case Calendar.WEDNESDAY:
			weekdayName = "星期三";
			break;
		case Calendar.THURSDAY:
			weekdayName = "星期四";
			break;
		case Calendar.FRIDAY:
			weekdayName = "星期五";
			break;
		case Calendar.SATURDAY:
			weekdayName = "星期六";
			break;
		case Calendar.SUNDAY:
			weekdayName = "星期日";
			break;
		}
		return weekdayName;
	}

	/**
	 * A colon after the first character means yyyy/MM/dd HH:mm:ss, with slashes rather than
	 * dashes, converted to seconds. Anything else must be a plain number. Any parse failure
	 * returns an empty string, and now is passed on unchanged.
	 */
	public static String formatTimeAgoSince(long now, String oldDateTime) {
		if (AppUtil.isEmpty(oldDateTime))
			return "";
		long thatInSeconds;
		try {
			if (oldDateTime.indexOf(":") > 0) {
				// Built on each call, because no shared field holds this slash-and-time pattern.
				SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date date = dateFormats.parse(oldDateTime);
				thatInSeconds = date.getTime() / 1000;
			} else {
				// The plain-number form is taken as epoch seconds, the same unit as the date form
				// after dividing by 1000.
				thatInSeconds = Long.parseLong(oldDateTime);
			}
		} catch (Exception e) {
			return "";
		}
		// now must also be in seconds, because formatElapsedSince subtracts the parsed value from
		// it directly.
		return formatElapsedSince(now, thatInSeconds);
	}

	/**
	 * Input that cannot be parsed gives 0, which callers cannot tell apart from the epoch.
	 */
	public static long parseMillis(String oldDateTime) {
		long millis = 0;
		try {
			millis = dateTimeFormat.parse(oldDateTime).getTime();
		} catch (ParseException e) {
		}
		return millis;
	}

	/**
	 * An empty start gives false and an empty end gives true, whatever the other side holds. Equal
	 * times or a parse failure give false.
	 */
	public static boolean isStartAfterEnd(String start, String end) {
		if (AppUtil.isEmpty(start))
			return false;
		if (AppUtil.isEmpty(end))
			return true;
		boolean isAfter = false;
		try {
			Date startDate = DateTimeUtil.dateTimeFormat.parse(start);
			Date endDate = DateTimeUtil.dateTimeFormat.parse(end);
			isAfter = startDate.getTime() > endDate.getTime();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return isAfter;
	}

	public static String getNowDateTimeWithPlus() {
		Date nowDate = new Date();
		return plusDateTimeFormat.format(nowDate);
	}

	/**
	 * There is no wrap at 24 hours: 125 gives 02:05 and 1500 gives 25:00.
	 */
	public static String formatMinutesOfDay(int minutes) {
		// Example: 59 gives 00:59 and 60 gives 01:00.
		int minute = minutes % 60;
		int hour = minutes / 60;
		StringBuilder sb = new StringBuilder();
		sb.append(padTwoDigits(hour)).append(":").append(padTwoDigits(minute));
		return sb.toString();
	}

	/**
	 * Only single digits are padded; wider values keep all their digits, so 100 hours prints as
	 * 100.
	 */
	private static String padTwoDigits(int digit) {
		if (digit < 10) {
			return "0" + digit;
		}
		return "" + digit;
	}

	/**
	 * Both times use yyyy-MM-dd HH:mm:ss, and the delta is in milliseconds. Example: 61000 rounds
	 * up to 2分钟内被解决, while 120000 stays at 2. A delta under one minute, including a negative one
	 * or 0 from a failed parse, reads 1分钟内被解决.
	 */
	public static String describeResolutionTime(String currentTime, String submitTime) {
		String resolutionTime = "";
		long timeDelta = parseMillis(currentTime) - parseMillis(submitTime);
		// Over 59 and up to 60 minutes reads as within an hour; only over 60 minutes reads 已解决.
		if (60 * 60000 < timeDelta) {
			resolutionTime = "已解决";
		} else if (60 * 59000 < timeDelta) {
			resolutionTime = "1小时内被解决";
		} else if (60 * 1000 <= timeDelta) {
			// Integer division gives whole minutes, and any leftover adds one, which rounds up:
			// 150000 ms is 2 minutes with 30000 left, giving 3.
			resolutionTime = (int) (timeDelta / (60 * 1000) + (timeDelta % (60 * 1000) > 0 ? 1 : 0)) + "分钟内被解决";
		} else {
			resolutionTime = "1分钟内被解决";
		}
		return resolutionTime;
	}

	/**
	 * Both bounds are exclusive, so exactly 00:00:00 today does not count as today.
	 */
	public static boolean isToday(String oldDateTime) {
		boolean isToday = false;
		try {
			if (AppUtil.isNotEmpty(oldDateTime)) {
				long start = DateTimeUtil.getTodayStartMillis();
				long end = DateTimeUtil.getTodayEndMillis();
				Date oldDate = dateTimeFormat.parse(oldDateTime);
				// end is 00:00 tomorrow, so 23:59:59.999 today is still below it.
				if (oldDate.getTime() > start && oldDate.getTime() < end)
					isToday = true;
			}

		} catch (ParseException e) {
		}
		return isToday;
	}

	public static long getTodayStartMillis() {
		Calendar start = Calendar.getInstance();
		// Clearing the hour, minute, second and millisecond of the current instant gives local
		// midnight at the start of today. The order of the set calls does not matter, because
		// Calendar recomputes only in getTimeInMillis.
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.MILLISECOND, 0);
		return start.getTimeInMillis();
	}

	public static long getTodayEndMillis() {
		Calendar end = Calendar.getInstance();
		// Calendar is lenient by default, so hour 24 rolls over to 00:00 of the next day.
		end.set(Calendar.HOUR_OF_DAY, 24);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.MILLISECOND, 0);
		return end.getTimeInMillis();
	}

	/**
	 * Inclusive at 300000 ms and independent of argument order.
	 */
	public static boolean isWithinFiveMinutes(long from, long to) {
		return Math.abs(from - to) <= 1000 * 60 * 5;
	}

	/**
	 * A null date gives null. The raw zone offset is added so that integer division by one day
	 * counts local calendar days. The result is 0 for today, 1 for yesterday and 2 to 7 for a
	 * weekday. Anything else, including future dates, gets a month-day or full date.
	 */
	public static String formatSmartDate(Date date) {
		String time = null;
		if (date != null) {
			Calendar cal = Calendar.getInstance();
			Calendar calendarDate = Calendar.getInstance();
			calendarDate.setTime(date);

			long todayLong = cal.getTimeInMillis() + TimeZone.getDefault().getRawOffset();
			long dateLong = calendarDate.getTimeInMillis() + TimeZone.getDefault().getRawOffset();

			// 86400000 fits in an int, so the int multiplication does not overflow before it
			// widens to long.
			long oneDayMillis = 24 * 60 * 60 * 1000;
			// Dividing each side before subtracting counts day boundaries crossed, not 24-hour
			// periods. In UTC+8, 23:00 yesterday and 01:00 today differ by 1 after the offset is
			// added, although only two hours passed.
			long day = todayLong / oneDayMillis - dateLong / oneDayMillis;
			long year = cal.get(Calendar.YEAR) - calendarDate.get(Calendar.YEAR);
			// Day 0 also covers a later time today, which shows the same a HH:mm form.
			if (day == 0) {// 只显示时间
				time = amHourMinuteFormat.format(calendarDate.getTime());
			} else if (day == 1) {
				time = yesterdayHourMinuteFormat.format(calendarDate.getTime());
			} else if (day > 1 && day <= 7) {
				// Day 8 lands on the same weekday again, so it leaves this range and gets a date
				// instead.
				time = weekHourMinuteFormat.format(calendarDate.getTime());
			} else {
				// year compares calendar years, not elapsed time.
				if (year == 0) {// 显示月日和时间
					// A date in the same calendar year that is more than a week old, or later in
					// the future, shows month and day without the year.
					time = monthDayAmTimeFormat.format(calendarDate.getTime());
				} else {// 显示年月日和时间
					time = yearDateAmTimeFormat.format(calendarDate.getTime());
				}
			}
		}
		return time;
	}
}

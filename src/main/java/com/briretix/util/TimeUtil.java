/*
 * Converts between Date, millisecond and String forms using fixed SimpleDateFormat patterns,
 * mostly reading the full "yyyy-MM-dd HH:mm:ss Z" form. Most parse helpers return null for null or
 * unparseable input and log a warning instead of throwing. getRecent turns a timestamp into a
 * relative Chinese label, using MIN, HOUR and intToWeek to step back from now through minutes,
 * today, yesterday, this week, last week and this year. Each call makes its own formatter, so no
 * formatter state is shared between threads.
 */
package com.briretix.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class TimeUtil {
	static Logger logger = Logger.getLogger(TimeUtil.class);
	public static String formatString = "yyyy-MM-dd HH:mm:ss Z";
	public static String formatStringYMDHM = "yyyy-MM-dd HH:mm";
	public static String formatStringYMD = "yyyy-MM-dd";
	public static String formatStringMD = "MM-dd";
	public static String formatStringMD_ZH = "MM月dd日";
	public static String formatStringYMD_ZH = "yyyy年MM月dd日";
	public static String formatStringYMDd = "yyyy.MM.dd";
	public static String formatStringE = "yyyy.MM.dd E";
	public static String formatStringHM = "HH:mm";
	public static String getDateNowS() {
		return Date2String(new Date());
	}

	public static boolean isToday(String time) {
		String today=Date2String(new Date());
		// Compares the first 11 characters, which in the full pattern are the date plus the
		// following space, so time must use that pattern and be at least 11 characters long.
		return today.substring(0,11).equals(time.substring(0,11));
	}

	public static String formatYMDZhm(String str) {
		String str_format = null;
		if (str != null) {
			try {
				DateFormat df = new SimpleDateFormat(formatString);
				Date dateG = df.parse(str);
				DateFormat df_format = new SimpleDateFormat(
						formatStringHM);
				str_format = df_format.format(dateG);
			} catch (Exception e) {
				logger.warn("Can not parse Date " + str);
			}
		}
		return str_format;
	}
	public static String format(long time,String formatStr) {
		String str_format = null;
			try {
				DateFormat df_format = new SimpleDateFormat(
						formatStr);
				str_format = df_format.format(time);
			} catch (Exception e) {
			}
		return str_format;
	}
	/**
	 * The input is always parsed with the full pattern; for any other input pattern, use the
	 * three-argument overload.
	 */
	public static String formatString(String str,String formatStr) {
		String str_format = null;
		if (str != null) {
			try {
				DateFormat df = new SimpleDateFormat(formatString);
				Date dateG = df.parse(str);
				DateFormat df_format = new SimpleDateFormat(
						formatStr);
				str_format = df_format.format(dateG);
			} catch (Exception e) {
				logger.warn("Can not parse Date " + str);
			}
		}
		return str_format;
	}
	public static String formatString(String str,String formatStringf,String formatStr) {
		String str_format = null;
		if (str != null) {
			try {
				DateFormat df = new SimpleDateFormat(formatStringf);
				Date dateG = df.parse(str);
				DateFormat df_format = new SimpleDateFormat(
						formatStr);
				str_format = df_format.format(dateG);
			} catch (Exception e) {
				logger.warn("Can not parse Date " + str);
			}
		}
		return str_format;
	}
	public static String getRecent(String d) {
		try {
			Calendar calendar = Calendar.getInstance();
			DateFormat df = new SimpleDateFormat(formatString);
			Date date = df.parse(d);
			calendar.setTime(date);
			long tl = calendar.getTimeInMillis();
			String result = null;
			long nl = System.currentTimeMillis();
			// Differences up to one minute, including future times (negative difference), read
			// "just now". Up to one hour it shows whole minutes, truncated: 119 seconds gives 1.
			if (nl - tl <= MIN)
				result = "刚刚";
			else if (nl - tl <= HOUR)
				result = (nl - tl) / MIN + "分钟前";
			else {
				Calendar calendar_now = Calendar.getInstance();
				// Sets calendar_now to midnight today, the lower bound for showing only HH:mm.
				calendar_now.set(Calendar.HOUR_OF_DAY, 0);
				calendar_now.set(Calendar.MINUTE, 0);
				calendar_now.set(Calendar.SECOND, 0);
				if (calendar.compareTo(calendar_now) > 0) {
					DateFormat df_format = new SimpleDateFormat(formatStringHM);
					result =  df_format.format(date);
				} else {
					// Moves the bound back a day, so anything from yesterday's midnight onward is
					// labelled yesterday.
					calendar_now.add(Calendar.DATE, -1);
					if (calendar.compareTo(calendar_now) > 0) {
						result =  "昨天";
					} else {
						calendar_now.add(Calendar.DATE, 1);
						// move to the Monday of the current week
						int weekn = calendar_now.get(Calendar.DAY_OF_WEEK);
						if (weekn == Calendar.SUNDAY) {
							calendar_now.add(Calendar.DATE, -6);
						} else {
							calendar_now.add(Calendar.DATE, Calendar.MONDAY - weekn);
						}
						if (calendar.compareTo(calendar_now) > 0) {
							result =  intToWeek(calendar.get(Calendar.DAY_OF_WEEK));
						} else {
							// Monday of the previous week, so those days get the "上" (last) prefix
							// before the weekday name.
							calendar_now.add(Calendar.DATE, -7);
							if (calendar.compareTo(calendar_now) > 0) {
								result =  "上"
										+ intToWeek(calendar
												.get(Calendar.DAY_OF_WEEK));
							} else {
								// January 1 of this year.
								calendar_now.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
								// Rebuilds the bound as January 1 of the current year; earlier
								// timestamps also show the year.
								calendar_now.set(Calendar.DATE, 1);
								calendar_now.set(Calendar.MONTH,
										Calendar.JANUARY);
								if (calendar.compareTo(calendar_now) > 0) {
									DateFormat df_format = new SimpleDateFormat(
											formatStringMD_ZH);
									result =  df_format.format(date);
								} else {
									DateFormat df_format = new SimpleDateFormat(
											formatStringYMD_ZH);
									result = df_format.format(date);
								}
							}
						}
					}
				}
			}
			return result;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String formatYMDZE(String str) {
		String str_format = null;
		if (str != null) {
			try {
				DateFormat df = new SimpleDateFormat(formatString);
				Date dateG = df.parse(str);
				DateFormat df_format = new SimpleDateFormat(
						formatStringE);
				str_format = df_format.format(dateG);
			} catch (Exception e) {
				logger.warn("Can not parse Date " + str);
			}
		}
		return str_format;
	}

	public static String getDate6MonthAgoS() {
		Calendar clr = Calendar.getInstance();
		clr.add(Calendar.MONTH, -6);
		// First day of the month six months back, at 00:00:00, in the full pattern.
		clr.set(Calendar.DAY_OF_MONTH, 1);
		clr.set(Calendar.HOUR_OF_DAY, 0);
		clr.set(Calendar.MINUTE, 0);
		clr.set(Calendar.SECOND, 0);
		return Date2String(clr.getTime());
	}

	public static java.util.Date String2Date(String str) {
		Date dateG = null;
		if (str != null) {
			try {
				DateFormat df = new SimpleDateFormat(formatString);
				dateG = df.parse(str);
			} catch (Exception e) {
				logger.warn("Can not parse Date " + str);
			}
		}
		return dateG;
	}
	public static java.util.Date String2DateByFormat(String str,String formatString) {
		Date dateG = null;
		if (str != null) {
			try {
				DateFormat df = new SimpleDateFormat(formatString);
				dateG = df.parse(str);
			} catch (Exception e) {
				logger.warn("Can not parse Date " + str);
			}
		}
		return dateG;
	}

	public static String Date2String(java.util.Date d) {
		if (d == null)
			return null;
		DateFormat df = new SimpleDateFormat(formatString);
		return df.format(d);
	}
	public static String Date2StringYMDd(long time) {
		Date dateG = new Date(time);
		DateFormat df = new SimpleDateFormat(formatStringYMDd);
		return df.format(dateG);
	}

	public static String Date2StringYMD(java.util.Date d) {
		if (d == null)
			return null;
		DateFormat df = new SimpleDateFormat(formatStringYMD);
		return df.format(d);
	}

	public static String getDateFromSvr() {
		// Falls back to a fixed date string in yyyy-MM-dd form when the fetch returns null, so
		// callers always get a non-null value.
		String html = Http.getDataFromUrl("http://app.vendor.example/getTime.php");
		if (html == null) {
			html = "2016-01-01";
		}
		return html;
	}

	/**
	 * 60,000 ms; HOUR is 3,600,000 ms.
	 */
	static final long MIN = 60 * 1000;
	static final long HOUR = 60 * MIN;

	public static String intToWeek(int i) {
		switch (i) {
		case Calendar.SUNDAY:
			return "周日";
		case Calendar.MONDAY:
			return "周一";
		case Calendar.TUESDAY:
			return "周二";
		case Calendar.WEDNESDAY:
			return "周三";
		case Calendar.THURSDAY:
			return "周四";
		case Calendar.FRIDAY:
			return "周五";
		case Calendar.SATURDAY:
			return "周六";
		// Any value outside Calendar's weekday range maps to the Sunday label.
		default:
			return "周日";
		}
	}
}

/*
 * Classifies an expiry date against a current date as a status code, and parses date strings into
 * Date values with a fixed pattern.
 */
package com.zendanor.security;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/**
	 * Fields are separated by vertical bars: two-digit day, month and year, then 24-hour time,
	 * then a zone name.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd-MM-yy|HH:mm|z");

	public static final Integer getExpiryStatus(Date expiryDate,
			Date currentTomeDate) {
		Integer status;

		if (null != expiryDate && null != currentTomeDate) {
			Calendar expiryDateCalendar = Calendar.getInstance();
			expiryDateCalendar.setTime(expiryDate);
			Calendar currentDateCalendar = Calendar.getInstance();
			currentDateCalendar.setTime(currentTomeDate);
			// Returns 0 while expiry is still ahead and 3 when expiry equals now or passed less
			// than three whole days ago. Returns 4 after that or when either date is null. For
			// example, an expiry 50 hours earlier gives 2 days, so 3; 80 hours earlier gives 3
			// days, so 4.
			if (expiryDateCalendar.after(currentDateCalendar)) {
				status = 0;
			} else if (expiryDateCalendar.before(currentDateCalendar)) {

				if (daysBetween(expiryDateCalendar, currentDateCalendar) < 3) {
					status = 3;
				} else
					status = 4;
			} else {
				status = 3;
			}
			return status;
		} else
			return 4;
	}

	public static Long daysBetween(Calendar startDate, Calendar endDate) {
		long end = endDate.getTimeInMillis();
		long start = startDate.getTimeInMillis();
		long diff = end - start;
		long sec = diff / 1000;
		long mins = diff / (60 * 1000);
		long hours = diff / (60 * 60 * 1000);
		// Integer division truncates, so 47 hours counts as 1 day.
		long days = diff / (60 * 60 * 1000 * 24);
		return days;
	}

	public static Date parseDate(String dateExpr) throws ParseException {
		// The string is parsed twice: once for the log message and once for the result.
		Log.d("DateUtility", "formateDate:: value is "
				+ DATE_FORMAT.parse(dateExpr));
		return DATE_FORMAT.parse(dateExpr);
	}
}

/*
 * Converts dates to and from "yyyy-MM-dd HH:mm:ss" text through one static formatter shared by
 * both methods.
 */
package br.com.draberen.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DbHelper {

	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static String getDate(Date date) {
		return sdf.format(date);
	}

	public static Date getDateNullOnError(String date) {
		// Stays null when parsing throws, so callers must check the result.
		Date ret = null;
		try {
			ret = sdf.parse(date);
		} catch (ParseException ex) {
			// unparseable dates yield null
		}
		return ret;
	}
}

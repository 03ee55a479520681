/*
 * Null-tolerant string helpers: blank checks, number parsing that falls back to 0, dividing a
 * price by 100 to two decimals, timestamp parsing, a mobile number pattern and the app version
 * name.
 */
package com.zenleza.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 是否为空（null、""或只有空白字符）
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 分转换为元，保留两位小数，如"1250" → "12.50"
	 */
	public static String getRealPrice(String price) {
		// The double becomes a BigDecimal and is divided by 100, which always terminates, then
		// rounded half up to 2 places: "1250" gives 12.5 shown as "12.50", and blank or bad text
		// gives "0.00".
		return new BigDecimal(stringToDouble(price)).divide(new BigDecimal(100))
				.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 字符串转double，空或格式错误返回0
	 */
	public static double stringToDouble(String str) {
		if (isBlank(str)) {
			return 0;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 字符串转int，空或格式错误返回0
	 */
	public static int stringToInt(String str) {
		if (isBlank(str)) {
			return 0;
		}
		try {
			// Text with decimals such as "1.5" or values outside int range throws and so returns
			// 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 去掉首尾空白，null返回""
	 */
	public static String stringToTrim(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * 日期字符串(yyyy-MM-dd HH:mm:ss)转毫秒数，格式错误返回0
	 */
	public static long getTimes(String dateStr) {
		if (isBlank(dateStr)) {
			return 0;
		}
		try {
			// A new formatter per call uses the default locale and time zone; text without the
			// time part fails to parse and returns 0.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 是否为手机号（1开头的11位数字）
	 */
	public static boolean isMobile(String mobile) {
		// The text is trimmed first, and the pattern needs a 1 followed by exactly ten more
		// digits, eleven in all.
		return mobile != null && Pattern.matches("^1\\d{10}$", mobile.trim());
	}

	/**
	 * 当前版本名称
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

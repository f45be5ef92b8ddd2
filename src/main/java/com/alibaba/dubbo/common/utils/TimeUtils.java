package com.alibaba.dubbo.common.utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

	/**
	 * Whole days from date to now.
	 */
	public static int daysBetween(Date date) {
		// Truncates toward zero: 47 hours ago gives 1, and a future date gives zero or a negative
		// count.
		return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.getTime());
	}
}

package com.alibaba.dubbo.common.utils;

import org.apache.commons.lang.StringUtils;

public class Util {

	/**
	 * Returns value, or throws IllegalArgumentException(message) when it is null, empty or white space.
	 */
	public static String checkNotBlank(String value, String message) {
		if (StringUtils.isBlank(value)) {
			throw new IllegalArgumentException(message);
		}
		return value;
	}

	/**
	 * part as a whole percent of total: (3, 10) gives "30%".
	 */
	public static String getPercent(int part, int total) {
		// Integer division truncates: (2, 3) gives "66%". A total of 0 throws ArithmeticException.
		return (part * 100 / total) + "%";
	}
}

package com.alibaba.dubbo.common.dgroup;

/**
 * Address checks of the dynamic group rules; the framework's NetUtils stays the one the rest loads.
 */
public class NetUtils {

	/**
	 * True for a dotted IPv4 address of four parts, each 0 to 255.
	 */
	public static boolean ip4Check(String ip) {
		// The pattern allows only one to three digits per part, so parseInt cannot fail; 256 to
		// 999 are refused below.
		if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		for (String part : ip.split("\\.")) {
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
}

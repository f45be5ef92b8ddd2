package com.cyroza.erm.mobile.model;

/**
 * Carries only the user name and the device number; either one stays null until it is set.
 */
public class UserLoginInfo extends BaseBO {

	private static final long serialVersionUID = 1L;

	private String userName;

	private String deviceNo;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}
}

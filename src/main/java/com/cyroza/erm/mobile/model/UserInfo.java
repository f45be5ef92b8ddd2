/*
 * Serializable ERM model that carries only a user name, through its getter and setter.
 */
package com.cyroza.erm.mobile.model;

public class UserInfo extends BaseBO {

	private static final long serialVersionUID = 1L;

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}

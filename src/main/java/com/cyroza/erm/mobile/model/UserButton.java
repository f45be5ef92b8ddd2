package com.cyroza.erm.mobile.model;

public class UserButton extends BaseBO {

	private static final long serialVersionUID = 1L;

	private String buttonModelCode;

	public String getButtonModelCode() {
		return buttonModelCode;
	}

	public void setButtonModelCode(String buttonModelCode) {
		this.buttonModelCode = buttonModelCode;
	}
}

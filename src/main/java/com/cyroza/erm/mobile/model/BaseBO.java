package com.cyroza.erm.mobile.model;

import java.io.Serializable;

/**
 * Serializable base of the ERM models.
 */
public class BaseBO implements Serializable {

	/**
	 * Each subclass declares its own value; changing one breaks peers still on the old one.
	 */
	private static final long serialVersionUID = 1L;
}

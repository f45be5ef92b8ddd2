/*
 * Serializable ERM model that adds no fields to BaseBO.
 */
package com.cyroza.erm.mobile.model;

public class PositionInfo extends BaseBO {

	private static final long serialVersionUID = 1L;
}

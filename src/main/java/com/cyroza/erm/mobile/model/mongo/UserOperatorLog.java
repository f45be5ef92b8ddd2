/*
 * One user operation for the log that insertOperatorLog stores. It records the first-level and
 * last-level menu names, the last menu's ID, the time of the action, the IP, and the operator's ID
 * and name. Storage fields come from MongoBO.
 */
package com.cyroza.erm.mobile.model.mongo;

import java.util.Date;

/**
 * Through MongoBO each record carries both submitDate and operatorDate. They are separate fields,
 * and neither one is set from the other here.
 */
public class UserOperatorLog  extends MongoBO {
	
	/**
	 * 一级菜单名称
	 */
	private String firstLevelMenu;
	/**
	 * 末级菜单名称
	 */
	private String lastLevelMenu;
	/**
	 * 末级菜单ID
	 */
	private String lastLevelMenuId;
	
	/**
	 * 操作时间
	 */
	private Date operatorDate;

	/**
	 * 操作IP
	 */

	private String operatorIP;

	/**
	 * 操作人ID
	 */
	private String operatorId;

	/**
	 * 操作人姓名
	 */

	private String operatorName;

	public String getFirstLevelMenu() {
		return firstLevelMenu;
	}

	public void setFirstLevelMenu(String firstLevelMenu) {
		this.firstLevelMenu = firstLevelMenu;
	}

	public String getLastLevelMenu() {
		return lastLevelMenu;
	}

	public void setLastLevelMenu(String lastLevelMenu) {
		this.lastLevelMenu = lastLevelMenu;
	}

	public String getLastLevelMenuId() {
		return lastLevelMenuId;
	}

	public void setLastLevelMenuId(String lastLevelMenuId) {
		this.lastLevelMenuId = lastLevelMenuId;
	}

	public Date getOperatorDate() {
		return operatorDate;
	}

	public void setOperatorDate(Date operatorDate) {
		this.operatorDate = operatorDate;
	}

	public String getOperatorIP() {
		return operatorIP;
	}

	public void setOperatorIP(String operatorIP) {
		this.operatorIP = operatorIP;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	
}

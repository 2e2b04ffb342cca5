/*
 * Holds the list of per-app records as one container with a plain getter and setter.
 */
package com.jalnoren.bbmodule.plugin.babybusdata.po;

import java.util.List;

public class BBAppInfo {
	/**
	 * 所有app的信息列表
	 */
	private List<BBAppInfoUnit> data;

	public List<BBAppInfoUnit> getData() {
		return data;
	}

	public void setData(List<BBAppInfoUnit> data) {
		this.data = data;
	}

}

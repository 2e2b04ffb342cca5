package com.jalnoren.bbmodule.plugin.box.po;

import java.util.HashMap;

/**
 * keychain的内容：键值对
 */
public class BBKeyChainPo {

	private HashMap<String, String> infos = new HashMap<String, String>();

	public HashMap<String, String> getInfos() {
		return infos;
	}

	/**
	 * Keeps the caller's map itself, so later changes to it show through getInfos.
	 */
	public void setInfos(HashMap<String, String> infos) {
		this.infos = infos;
	}
}

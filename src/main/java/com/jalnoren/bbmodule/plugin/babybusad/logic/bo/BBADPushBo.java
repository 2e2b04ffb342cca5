package com.jalnoren.bbmodule.plugin.babybusad.logic.bo;

import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADUnitData;

/**
 * Push类业务逻辑层对象
 */
public class BBADPushBo extends BBADBaseBo {

	public static String getADData(BBADUnitData data) {
		// Only the shared keys; no ad gives "{}".
		return toJson(data).toString();
	}
}

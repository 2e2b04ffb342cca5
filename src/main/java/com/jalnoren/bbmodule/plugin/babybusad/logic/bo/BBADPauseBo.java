package com.jalnoren.bbmodule.plugin.babybusad.logic.bo;

import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADUnitData;

/**
 * Pause类业务逻辑层对象
 */
public class BBADPauseBo extends BBADBaseBo {

	public static String getADData(BBADUnitData data) {
		// Only the shared keys; no ad gives "{}".
		return toJson(data).toString();
	}
}

package com.jalnoren.bbmodule.plugin.babybusad.logic.bo;

import com.jalnoren.bbmodule.plugin.babybusad.logic.BBADUnitData;

/**
 * Inside3类业务逻辑层对象
 */
public class BBADInside3Bo extends BBADBaseBo {

	public static String getADData(BBADUnitData data) {
		// Only the shared keys; no ad gives "{}".
		return toJson(data).toString();
	}
}

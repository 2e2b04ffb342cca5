package com.jalnoren.bbmodule.plugin.base.po;

/**
 * 插件用的屏幕信息：屏幕高度和设计基准高度
 */
public class PluginPo {

	private int screen_height;
	private int base_height;

	/**
	 * Values are stored as given, with no range check.
	 */
	public PluginPo(int screen_height, int base_height) {
		this.screen_height = screen_height;
		this.base_height = base_height;
	}

	public int getScreen_height() {
		return screen_height;
	}

	public int getBase_height() {
		return base_height;
	}
}

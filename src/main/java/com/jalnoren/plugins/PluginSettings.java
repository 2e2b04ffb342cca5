package com.jalnoren.plugins;

import com.ralbetec.framework.constant.Const;

/**
 * 插件配置：清单中以plugin_开头的meta-data所列的插件类名
 */
public class PluginSettings {

    private static final PluginSettings INSTANCE = new PluginSettings();

    /**
     * Empty until init, so PluginManager.init called earlier loads nothing.
     */
    public String[] pluginNames = new String[0];

    public static PluginSettings get() {
        return INSTANCE;
    }

    public void init() {
        pluginNames = Const.getPluginNames();
    }
}

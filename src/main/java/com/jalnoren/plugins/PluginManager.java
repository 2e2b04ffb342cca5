package com.jalnoren.plugins;

import com.jalnoren.app.App;
import com.jalnoren.plugin.LogUtils;

/**
 * 插件管理：按清单中plugin_*的类名创建每个插件一次
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager get() {
        return INSTANCE;
    }

    public void init() {
        for (String name : PluginSettings.get().pluginNames) {
            if (PluginEventDispatcher.get().plugins.containsKey(name)) {
                continue;
            }
            try {
                Object plugin = Class.forName(name).newInstance();
                if (plugin instanceof BBPlugin) {
                    BBPlugin bbPlugin = (BBPlugin) plugin;
                    bbPlugin.mActivity = App.get().mainActivity;
                    // 分发器的onCreate在加载之前已执行，这里单独调用
                    bbPlugin.onCreate();
                    PluginEventDispatcher.get().plugins.put(name, bbPlugin);
                }
            } catch (Exception e) {
                LogUtils.error("PluginManager", "load " + name + " failed: " + e);
            }
        }
    }
}

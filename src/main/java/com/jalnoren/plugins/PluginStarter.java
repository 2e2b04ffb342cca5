package com.jalnoren.plugins;

import com.jalnoren.app.App;
import com.ralbetec.framework.constant.Const;

/**
 * 插件启动：加载插件前读取框架常量(清单配置)
 */
public class PluginStarter {

    private static final PluginStarter INSTANCE = new PluginStarter();

    public static PluginStarter get() {
        return INSTANCE;
    }

    public void init() {
        Const.init(App.get().mainActivity);
    }
}

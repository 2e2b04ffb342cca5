package com.jalnoren.plugins;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.jalnoren.bbmodule.utils.SDCardUtil;
import com.jalnoren.plugin.LogUtils;
import com.ralbetec.framework.constant.Const;

/**
 * 插件启动：加载插件前读取框架常量(清单配置)并打开keychain
 */
public class PluginStarter {

    private static final PluginStarter INSTANCE = new PluginStarter();

    public static PluginStarter get() {
        return INSTANCE;
    }

    public void init() {
        // Runs first: the manifest configuration it reads is what the plugin list and
        // PluginManager use.
        Const.init(App.get().mainActivity);
        try {
            // A keychain failure is only logged; startup goes on without it.
            BBKeyChainUtil.init(SDCardUtil.getSDPATH() + "jalnoren/", "keychain.xml");
        } catch (Exception e) {
            LogUtils.error("PluginStarter", "keychain: " + e);
        }
    }
}

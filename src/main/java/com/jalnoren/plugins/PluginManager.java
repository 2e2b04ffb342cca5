package com.jalnoren.plugins;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.plugin.base.po.PluginPo;
import com.jalnoren.bbmodule.system.jni.plugin.manager.BaseBo;
import com.jalnoren.plugin.LogUtils;
import com.ralbetec.framework.constant.Const;

/**
 * 插件管理：按清单中plugin_*的类名创建每个插件一次。BBPlugin放入分发器；bbmodule的Plugin放入BaseBo.plugins，供引擎调用的*Bo查找
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager get() {
        return INSTANCE;
    }

    public void init() {
        // Both kinds of plugin are bound to the main activity, not the current one.
        Activity activity = App.get().mainActivity;
        // 在加载插件类之前设置，插件的静态初始化会读取
        Plugin.activity = activity;
        Plugin.pluginPo = new PluginPo(Const.SCREEN_HEIGHT, Const.BASE_HEIGHT);
        BaseBo.activity = activity;
        for (String name : PluginSettings.get().pluginNames) {
            // Names already loaded are skipped, so calling init again loads only new ones.
            if (PluginEventDispatcher.get().plugins.containsKey(name) || BaseBo.plugins.containsKey(name)) {
                continue;
            }
            try {
                // Each class needs a public no-argument constructor.
                Object plugin = Class.forName(name).newInstance();
                // An object of neither type is dropped.
                if (plugin instanceof BBPlugin) {
                    BBPlugin bbPlugin = (BBPlugin) plugin;
                    bbPlugin.mActivity = App.get().mainActivity;
                    // 分发器的onCreate在加载之前已执行，这里单独调用
                    bbPlugin.onCreate();
                    // Added only after onCreate returns, so a plugin that throws there is left
                    // out.
                    PluginEventDispatcher.get().plugins.put(name, bbPlugin);
                } else if (plugin instanceof Plugin) {
                    Plugin logicPlugin = (Plugin) plugin;
                    logicPlugin.setActivity(activity);
                    // The shared map lets a plugin find others by class name.
                    logicPlugin.setPlugins(BaseBo.plugins);
                    logicPlugin.load();
                    BaseBo.plugins.put(name, logicPlugin);
                }
            } catch (Exception e) {
                // One bad class is logged and the loop goes on with the next.
                LogUtils.error("PluginManager", "load " + name + " failed: " + e);
            }
        }
    }
}

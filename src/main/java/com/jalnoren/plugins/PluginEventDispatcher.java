package com.jalnoren.plugins;

import android.content.Intent;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.system.jni.plugin.manager.BaseBo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 插件事件分发：把Activity的生命周期、返回结果和权限结果分发给所有已加载的插件
 * (bbmodule的Plugin收到resumeLogic、pauseLogic、destoryLogic和onActivityResult)
 */
public class PluginEventDispatcher {

    private static final PluginEventDispatcher INSTANCE = new PluginEventDispatcher();

    /** 已加载的插件，键为插件类名 */
    public final Map<String, BBPlugin> plugins = new LinkedHashMap<String, BBPlugin>();

    public static PluginEventDispatcher get() {
        return INSTANCE;
    }

    public void onCreate() {
        for (BBPlugin plugin : plugins.values()) {
            // Only plugins already in the map get this; PluginManager calls onCreate itself for
            // ones it loads later.
            plugin.onCreate();
        }
    }

    public void onStart() {
        for (BBPlugin plugin : plugins.values()) {
            plugin.onStart();
        }
    }

    public void onResume() {
        // BBPlugins first, then bbmodule Plugins; every event that reaches both keeps this order.
        for (BBPlugin plugin : plugins.values()) {
            plugin.onResume();
        }
        for (Plugin plugin : BaseBo.plugins.values()) {
            plugin.resumeLogic();
        }
    }

    public void onPause() {
        for (BBPlugin plugin : plugins.values()) {
            plugin.onPause();
        }
        for (Plugin plugin : BaseBo.plugins.values()) {
            plugin.pauseLogic();
        }
    }

    /**
     * Stop, start, finish and permission results reach only BBPlugins.
     */
    public void onStop() {
        for (BBPlugin plugin : plugins.values()) {
            plugin.onStop();
        }
    }

    public void onDestroy() {
        for (BBPlugin plugin : plugins.values()) {
            plugin.onDestory();
        }
        for (Plugin plugin : BaseBo.plugins.values()) {
            plugin.destoryLogic();
        }
        // Activity销毁后插件随之释放，下次启动重新创建
        plugins.clear();
        // Cleared only after every plugin got its destroy call; PluginManager.init skips only
        // names still present, so it loads them anew.
        BaseBo.plugins.clear();
    }

    public void onFinish() {
        for (BBPlugin plugin : plugins.values()) {
            plugin.onFinish();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BBPlugin plugin : plugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
        for (Plugin plugin : BaseBo.plugins.values()) {
            // Both kinds see every result; each plugin must filter by requestCode.
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BBPlugin plugin : plugins.values()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

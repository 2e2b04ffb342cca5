package com.jalnoren.bbmodule.system.jni.plugin.manager;

import android.app.Activity;

import com.jalnoren.bbmodule.plugin.base.Plugin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description :引擎调用的*Bo的基类，保存已加载的bbmodule插件(键为插件类名)和宿主Activity，由PluginManager填充
 */
public class BaseBo {

    /**
     * Static and shared by every Bo. LinkedHashMap keeps iteration in load order.
     */
    public static Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

    public static Activity activity;
}

/*
 * Forwards Loopme video-ad commands (load, show and remove) to the plugin stored under the
 * PluginLoopme class name in the plugins lookup inherited from BaseBo. Each method follows the
 * same steps: look up the plugin, hand it the current activity and the whole plugins collection,
 * then call the plugin method of the same name through ReflectUtil by its string name. If the
 * plugin is absent the call does nothing, and every exception is printed and swallowed, so callers
 * never learn whether the ad action ran.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.ReflectUtil;

/**
 * Description :某插件业务处理 Loopme视频
 */
public class LoopmeBo extends BaseBo {
    /**
     * Activity and plugins are pushed into the plugin on every call, not once, so the plugin
     * always works with whatever BaseBo holds when the call is made.
     */
    public static void loadVideoAd() {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.loopme.PluginLoopme");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    plugin.setPlugins(plugins);
                    // The plugin method is matched only by the string name, so if the plugin has
                    // no matching loadVideoAd the failure shows up at run time in the catch below.
                    ReflectUtil.invokeMethod(plugin, "loadVideoAd");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginLoopme]" + "loadVideoAd() fail!");
                }
            }
        } catch (Exception e) {
            // The outer catch covers failures in the lookup itself; for example, if plugins is
            // null, plugins.get throws a NullPointerException, which lands here.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * This uses the same lookup, setup and swallow steps as loadVideoAd; the order of load, show
     * and remove is left to the caller and the plugin.
     */
    public static void showAdVideo() {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.loopme.PluginLoopme");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    plugin.setPlugins(plugins);
                    ReflectUtil.invokeMethod(plugin, "showAdVideo");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginLoopme]" + "showAdVideo() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * The remove request is forwarded the same way, and a missing plugin makes it a silent no-op.
     */
    public static void removeAdVideo() {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.loopme.PluginLoopme");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    plugin.setPlugins(plugins);
                    ReflectUtil.invokeMethod(plugin, "removeAdVideo");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginLoopme]" + "removeAdVideo() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}

/*
 * Bridges Tencent GDT ad requests (add, remove and layout-parameter queries) to the plugin stored
 * under the PluginGDT class name. Each method sets the current activity and the plugins collection
 * on the plugin before calling the plugin method of the same name by its string name. Failures are
 * printed and swallowed; only getADLayoutParams returns a value, and it is null when nothing
 * usable came back.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import android.widget.FrameLayout;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.ReflectUtil;

/**
 * Description :某插件业务处理 腾讯广点通
 */
public class TencentGDTBo extends BaseBo {
    public static void addAd(int topMargin) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.gdt.PluginGDT");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    plugin.setPlugins(plugins);
                    // topMargin is forwarded unchanged, with no check for negative values.
                    ReflectUtil.invokeMethod(plugin, "addAd", topMargin);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginGDT]" + "addAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void removeAd() {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.gdt.PluginGDT");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    plugin.setPlugins(plugins);
                    // The remove request takes no arguments and is a silent no-op when the plugin
                    // is absent.
                    ReflectUtil.invokeMethod(plugin, "removeAd");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginGDT]" + "removeAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static FrameLayout.LayoutParams getADLayoutParams(int topMargin) {
        // This stays null when the plugin is missing, when its method returns null or when any
        // step throws, so callers must check for null before using the params on a view.
        FrameLayout.LayoutParams layoutParams = null;
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.gdt.PluginGDT");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    plugin.setPlugins(plugins);
                    // A null result casts to null without error; a result of any other type throws
                    // ClassCastException, which the catch below handles, leaving layoutParams
                    // null.
                    layoutParams = (FrameLayout.LayoutParams) ReflectUtil.invokeMethod(plugin, "getADLayoutParams", topMargin);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginGDT]" + "getADLayoutParams() fail!");
                }
            }
        } catch (Exception e) {
            // This catches lookup failures such as plugins being null, which also ends with a null
            // return.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return layoutParams;
    }

}

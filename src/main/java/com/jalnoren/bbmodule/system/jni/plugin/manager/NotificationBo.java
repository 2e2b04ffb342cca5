/*
 * Passes a create-notification request to the plugin stored under the PluginNotification class
 * name, giving it the current activity first; unlike the ad bridges, it does not hand over the
 * plugins collection.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.ReflectUtil;

/**
 * Description :某插件业务处理
 */
public class NotificationBo extends BaseBo {
    public static void createNotification() {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.notification.PluginNotification");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    // The call is made by string name with no arguments, so the plugin needs a
                    // no-argument createNotification; if it has none, the catch below drops the
                    // request.
                    ReflectUtil.invokeMethod(plugin, "createNotification");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginNotification]" + "createNotificaiton() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginNotification] instance class fail!");
            e.printStackTrace();
        }
    }
}

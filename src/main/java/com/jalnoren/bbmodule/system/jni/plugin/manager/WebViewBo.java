/*
 * Bridges web-view requests (opening links and pages, a praise link, a web navigator and an
 * installed-package check) to the plugin stored under the PluginWebView class name. The five void
 * methods set the current activity and the plugins collection on the plugin before the call by
 * name, while existsApk sets only the activity. Every exception is printed and swallowed;
 * existsApk reports false whenever the check could not be made.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.ReflectUtil;

/**
 * Description :某插件业务处理 WebView
 */
public class WebViewBo extends BaseBo {
    /**
     * openLocalLink and openPageLink take the same (url, isImmersive) arguments but call different
     * plugin methods, so the method name alone decides which one runs.
     */
    public static void openLocalLink(String url, boolean isImmersive) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    plugin.setPlugins(plugins);
                    ReflectUtil.invokeMethod(plugin, "openLocalLink", url, isImmersive);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]" + "openLocalLink() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * The url is forwarded as is, with no null or format check here.
     */
    public static void giveMePraise(String url) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    plugin.setPlugins(plugins);
                    ReflectUtil.invokeMethod(plugin, "giveMePraise", url);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]" + "giveMePraise() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * All five values are forwarded in order; appNameMd5 is passed exactly as received, since no
     * hashing happens here.
     */
    public static void openLink(String buttonUrl, String normalImage, String appName, String appNameMd5, int openType) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    plugin.setPlugins(plugins);
                    ReflectUtil.invokeMethod(plugin, "openLink", buttonUrl, normalImage, appName, appNameMd5, openType);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]" + "openLink() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void openPageLink(String url, boolean isImmersive) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    plugin.setPlugins(plugins);
                    ReflectUtil.invokeMethod(plugin, "openPageLink", url, isImmersive);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]" + "openPageLink() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * landScapeOrLip is forwarded as a raw int, and no allowed values are checked here.
     */
    public static void openWebNavigator(String url, String notification, int landScapeOrLip) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    plugin.setPlugins(plugins);
                    ReflectUtil.invokeMethod(plugin, "openWebNavigator", url, notification, landScapeOrLip);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]" + "openWebNavigator() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * False stands for a missing plugin, a null result and a failed call alike, so it can't be
     * told apart from "not present".
     */
    public static boolean existsApk(String url) {
        // It starts false and is replaced only by a non-null Boolean, so unboxing it on return
        // can't throw.
        Boolean isExists = false;
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.webview.PluginWebView");
            if (plugin != null) {
                try {
                    // Unlike the other methods in this class, existsApk doesn't call setPlugins
                    // before the call.
                    plugin.setActivity(activity);
                    Object result = ReflectUtil.invokeMethod(plugin, "existsApk", url);
                    // This guards against a null result before unboxing on return.
                    if (result != null) {
                        // A non-Boolean result throws ClassCastException here, and the catch below
                        // leaves isExists false.
                        isExists = (Boolean) result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginWebView]" + "existsApk() reflect fail!");
                }
            }
        } catch (Exception e) {
            // This catches lookup failures such as plugins being null, which also yields false.
            System.err.println("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
        return isExists;
    }
}

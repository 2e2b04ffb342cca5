/*
 * Forwards Admob banner and video ad requests to the plugin stored under ConstPlugin.NAME_ADMOB in
 * the plugin map inherited from BaseBo. Each static method fetches that plugin and hands it the
 * shared activity and the whole plugin map. It then calls a plugin method of the same name through
 * ReflectUtil.invokeMethod, with the arguments packed in an Object array. When the plugin is
 * absent nothing happens, and any exception is printed rather than thrown, so callers never see a
 * failure. The one method with a result falls back to null.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import android.widget.FrameLayout;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.system.jni.constant.ConstPlugin;
import com.jalnoren.bbmodule.utils.ReflectUtil;

/**
 * Has no instance state. Every method reads the activity and plugins fields it inherits from
 * BaseBo, which are static since they are used from static methods. If plugins is still unset, the
 * lookup fails and only the outer handler's message is printed.
 */
public class AdmobBo extends BaseBo {

    public static void addAd(int gravity) {
        try {

            Plugin mPluginAdmob = plugins.get(ConstPlugin.NAME_ADMOB);
            if (mPluginAdmob!=null) {
                try {

                    // Activity and plugin map are re-applied on every call, so the plugin works
                    // with the current values of the shared fields even if they changed since the
                    // last call.
                    mPluginAdmob.setActivity(activity);
                    mPluginAdmob.setPlugins(plugins);
                    // gravity is autoboxed to Integer inside the array. The call is made by name,
                    // so renaming addAd in the plugin breaks it only at run time, where the catch
                    // below reports it.
                    ReflectUtil.invokeMethod(mPluginAdmob, "addAd", new Object[] { gravity });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]addAd() fail!");
                }

            }

        } catch (Exception e1) {
            // Reached only when the lookup itself fails, for example when plugins is null. Errors
            // from the reflective call stop at the inner catch.
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    public static void removeAd() {
        try {

            Plugin mPluginAdmob = plugins.get(ConstPlugin.NAME_ADMOB);
            if (mPluginAdmob!=null) {
                try {

                    mPluginAdmob.setActivity(activity);
                    mPluginAdmob.setPlugins(plugins);
                    ReflectUtil.invokeMethod(mPluginAdmob, "removeAd", new Object[] {});

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]removeAd() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    /** 根据位置创建对应的LayoutParams */
    public static FrameLayout.LayoutParams getADLayoutParams(int gravity) {
        // Stays null when the plugin is missing, when the call throws, or when the result is not a
        // FrameLayout.LayoutParams (the ClassCastException lands in the inner catch). Callers must
        // check for null.
        FrameLayout.LayoutParams params = null;
        try {

            Plugin mPluginAdmob = plugins.get(ConstPlugin.NAME_ADMOB);
            if (mPluginAdmob!=null) {
                try {

                    mPluginAdmob.setActivity(activity);
                    mPluginAdmob.setPlugins(plugins);
                    params = (FrameLayout.LayoutParams) ReflectUtil.invokeMethod(mPluginAdmob, "getADLayoutParams", new Object[] { gravity });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]getADLayoutParams() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
        return params;
    }

    public static void showAdVideo() {
        try {

            Plugin mPluginAdmob = plugins.get(ConstPlugin.NAME_ADMOB);
            if (mPluginAdmob!=null) {
                try {

                    mPluginAdmob.setActivity(activity);
                    mPluginAdmob.setPlugins(plugins);
                    // An empty argument array matches a plugin method with no parameters. Anything
                    // showAdVideo returns is discarded.
                    ReflectUtil.invokeMethod(mPluginAdmob, "showAdVideo", new Object[] {});

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]showAdVideo() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    public static void removeAdVideo() {
        try {

            Plugin mPluginAdmob = plugins.get(ConstPlugin.NAME_ADMOB);
            if (mPluginAdmob!=null) {
                try {

                    mPluginAdmob.setActivity(activity);
                    mPluginAdmob.setPlugins(plugins);
                    ReflectUtil.invokeMethod(mPluginAdmob, "removeAdVideo", new Object[] {});

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]removeAdVideo() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    /** 视频广告初始化加载 */
    public static void loadAdVideo() {
        try {

            Plugin mPluginAdmob = plugins.get(ConstPlugin.NAME_ADMOB);
            if (mPluginAdmob!=null) {
                try {

                    mPluginAdmob.setActivity(activity);
                    mPluginAdmob.setPlugins(plugins);
                    // Like the other wrappers, this gives no sign of whether loading succeeded.
                    // Failures show only as printed stack traces.
                    ReflectUtil.invokeMethod(mPluginAdmob, "loadAdVideo", new Object[] {});

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]loadAdVideo() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

}

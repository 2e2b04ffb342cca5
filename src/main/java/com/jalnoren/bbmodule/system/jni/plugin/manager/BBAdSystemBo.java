/*
 * Forwards ad-system requests to the plugin stored under ConstPlugin.NAME_BABYBUSAD in the plugin
 * map inherited from BaseBo, invoking each plugin method by name through ReflectUtil. Every method
 * looks the plugin up afresh and sets the shared activity on it. The banner and layout calls also
 * hand it the plugin map before invoking. Missing plugins and thrown exceptions are printed and
 * swallowed, so the query methods return defaults instead: an empty string, false, null or 0.
 * Requests are identified by an int requestID that is passed through unchanged.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import android.widget.FrameLayout;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.system.jni.constant.ConstPlugin;
import com.jalnoren.bbmodule.utils.ReflectUtil;

public class BBAdSystemBo extends BaseBo {

    public static void playADSystem(int requestID) {
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    // Only setActivity is called on this path. setPlugins is called only by the
                    // banner and layout methods further down.
                    mPlugin.setActivity(activity);
                    ReflectUtil.invokeMethod(mPlugin, "playADSystem", new Object[] { requestID });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]playADSystem() fail!");
                }

            }

        } catch (Exception e1) {
            // Covers failures of the lookup itself, such as an unset plugins field. Errors from
            // the reflective call are handled by the inner catch.
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    public static String getADData(int requestID) {
        // Empty string is the result when the plugin is missing or the call throws. If the plugin
        // method itself returns null, the cast passes and null is returned, so callers should
        // handle both "" and null.
        String adValue = "";
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    mPlugin.setActivity(activity);
                    adValue = (String) ReflectUtil.invokeMethod(mPlugin, "getADData", new Object[] { requestID });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]getADData() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
        return adValue;
    }

    public static boolean hasAd(int requestID) {
        boolean hasAd = false;
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    mPlugin.setActivity(activity);
                    // The result is cast to Boolean and then unboxed. A null return throws
                    // NullPointerException inside this try, which the catch absorbs, leaving hasAd
                    // false.
                    hasAd = (Boolean) ReflectUtil.invokeMethod(mPlugin, "hasAd", new Object[] { requestID });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]hasAd() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
        return hasAd;
    }

    public static void requsetADByType(int requestID) {
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    mPlugin.setActivity(activity);
                    // The string passed here, requestADByType, is the name that must match the
                    // plugin method. It is spelled differently from this wrapper's own name.
                    ReflectUtil.invokeMethod(mPlugin, "requestADByType", new Object[] { requestID });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]requestADByType() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    public static void adStatic(String param, int adNum) {
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    mPlugin.setActivity(activity);
                    // param and adNum are passed in that order, with adNum boxed to Integer, and
                    // are matched positionally against the plugin's adStatic.
                    ReflectUtil.invokeMethod(mPlugin, "adStatic", new Object[] { param, adNum });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]adStatic() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    public static void adStatic4Shutdown(String param, long clickTime, int adNum) {
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    mPlugin.setActivity(activity);
                    // clickTime is boxed to Long and adNum to Integer. The plugin's
                    // adStatic4Shutdown must accept them in the order param, clickTime, adNum.
                    ReflectUtil.invokeMethod(mPlugin, "adStatic4Shutdown", new Object[] { param, clickTime, adNum });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]adStatic4Shutdown() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    /**
     * The plugin's only ad to add is its banner, so gravity goes to addBannerAd; the plugin
     * receives the plugin map first so it can reach other plugins.
     */
    public static void addAd(int adType, int gravity) {
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    mPlugin.setActivity(activity);
                    mPlugin.setPlugins(plugins);
                    ReflectUtil.invokeMethod(mPlugin, "addBannerAd", new Object[] { gravity });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]addAd() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    public static void removeAd() {
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    mPlugin.setActivity(activity);
                    mPlugin.setPlugins(plugins);
                    // Invokes removeBannerAd, so removeAd and removeBannerAd below have the same
                    // effect on the plugin.
                    ReflectUtil.invokeMethod(mPlugin, "removeBannerAd", new Object[] {});

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]removeAd() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    public static void addBannerAd(int gravity) {
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    mPlugin.setActivity(activity);
                    mPlugin.setPlugins(plugins);
                    // Makes the same plugin call that addAd makes, so the two wrappers are
                    // interchangeable for the banner.
                    ReflectUtil.invokeMethod(mPlugin, "addBannerAd", new Object[] { gravity });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]addBannerAd() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    public static void removeBannerAd() {
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    mPlugin.setActivity(activity);
                    mPlugin.setPlugins(plugins);
                    ReflectUtil.invokeMethod(mPlugin, "removeBannerAd", new Object[] {});

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]removeBannerAd() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
    }

    public static FrameLayout.LayoutParams getADLayoutParams(int gravity) {
        // Stays null unless the plugin returns a FrameLayout.LayoutParams. A missing plugin, a
        // thrown exception, or a result of another type all leave it null.
        FrameLayout.LayoutParams params = null;
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    mPlugin.setActivity(activity);
                    mPlugin.setPlugins(plugins);
                    params = (FrameLayout.LayoutParams) ReflectUtil.invokeMethod(mPlugin, "getADLayoutParams", new Object[] { gravity });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]getADLayoutParams() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
        return params;
    }

    public static int getADOpenStatus() {
        int adOpenStatus = 0;
        try {

            Plugin mPlugin = plugins.get(ConstPlugin.NAME_BABYBUSAD);
            if (mPlugin!=null) {
                try {

                    mPlugin.setActivity(activity);
                    // A null return fails on unboxing to int and is caught, so 0 is returned in
                    // that case and also when the plugin is missing. Callers cannot tell a 0 from
                    // the plugin apart from these failures.
                    adOpenStatus = (Integer) ReflectUtil.invokeMethod(mPlugin, "getADOpenStatus", new Object[] {});

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]getADOpenStatus() fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[Third Login] instance class fail!");
            e1.printStackTrace();
        }
        return adOpenStatus;
    }

}

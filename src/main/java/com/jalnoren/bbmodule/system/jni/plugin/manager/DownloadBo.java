/*
 * Forwards download, URL lookup, progress and unzip requests to the plugin stored under
 * ConstPlugin.NAME_DOWNLOAD. Each method first sets the shared activity from BaseBo on the plugin,
 * then calls a plugin method by name through ReflectUtil. Arguments are packed into an Object
 * array in the exact order the plugin method takes them. A missing plugin or any exception is
 * printed and swallowed; getUrlFromServer then returns an empty string and getDownloadProcess
 * returns 0. The class keeps no download state of its own; pause, resume and unzip only pass the
 * request on.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.system.jni.constant.ConstPlugin;
import com.jalnoren.bbmodule.utils.ReflectUtil;

public class DownloadBo extends BaseBo {

    public static void downloadApp(String key, String url) {
        try {

            Plugin mPluginDownload = plugins.get(ConstPlugin.NAME_DOWNLOAD);
            if (mPluginDownload!=null) {
                // The order key, url matters: the array is matched positionally against the
                // plugin's downloadApp.
                Object[] param = new Object[] { key, url };
                try {

                    mPluginDownload.setActivity(activity);
                    ReflectUtil.invokeMethod(mPluginDownload, "downloadApp", param);

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]downloadApp(key, url) reflect fail!");
                }

            }

        } catch (Exception e1) {
            // Covers failures of the lookup itself, such as an unset plugins field. Errors from
            // the reflective call stop at the inner catch.
            System.err.println("[PluginDownload] instance class fail!");
            e1.printStackTrace();
        }
    }

    /** 下载应用 */
    public static void downloadApk(String url, String key, String name) {
        try {

            Plugin mPluginDownload = plugins.get(ConstPlugin.NAME_DOWNLOAD);
            if (mPluginDownload!=null) {
                // The order differs from downloadApp: url comes first here, then key, then name.
                Object[] param = new Object[] { url, key, name };
                try {

                    mPluginDownload.setActivity(activity);
                    ReflectUtil.invokeMethod(mPluginDownload, "downloadApk", param);

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]downloadApk(key, url, name) reflect fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[PluginDownload] instance class fail!");
            e1.printStackTrace();
        }
    }

    /** 从服务器获取下载地址 */
    public static String getUrlFromServer(String appKey, int appType) {
        // Returned as an empty string if the plugin is missing, returns null, or the call throws.
        // A non-String result throws ClassCastException in the cast below and is caught, also
        // leaving the empty string.
        String url = "";
        try {

            Plugin mPluginDownload = plugins.get(ConstPlugin.NAME_DOWNLOAD);
            if (mPluginDownload!=null) {
                // appType is boxed to Integer for the reflective call.
                Object[] param = new Object[] { appKey, appType };
                try {

                    mPluginDownload.setActivity(activity);
                    Object result = ReflectUtil.invokeMethod(mPluginDownload, "getUrlFromServer", param);
                    if (result != null) {
                        url = (String) result;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]getUrlFromServer( appKey, appType) reflect fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[PluginDownload] instance class fail!");
            e1.printStackTrace();
        }
        return url;
    }

    /** 从服务器上下载文件 */
    public static void downloadFromServer(String url, String savePath) {
        try {

            Plugin mPluginDownload = plugins.get(ConstPlugin.NAME_DOWNLOAD);
            if (mPluginDownload!=null) {
                Object[] params = new Object[] { url, savePath };
                try {

                    mPluginDownload.setActivity(activity);
                    // Whether the download runs synchronously is up to the plugin. This wrapper
                    // returns as soon as invokeMethod does and reports nothing back.
                    ReflectUtil.invokeMethod(mPluginDownload, "downloadFromServer", params);

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]downloadFromServer( url, savePath) reflect fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[PluginDownload] instance class fail!");
            e1.printStackTrace();
        }
    }

    public static int getDownloadProcess() {
        // Declared as Integer so the reflective result can be assigned without unboxing; it is
        // unboxed once on return. Starting at 0 means a missing plugin, a null result and a failed
        // call all read as 0.
        Integer process = 0;
        try {

            Plugin mPluginDownload = plugins.get(ConstPlugin.NAME_DOWNLOAD);
            if (mPluginDownload!=null) {
                try {

                    mPluginDownload.setActivity(activity);
                    Object result = ReflectUtil.invokeMethod(mPluginDownload, "getDownloadProcess", new Object[] {});
                    if (result != null) {
                        // A non-Integer result throws ClassCastException here, which the catch
                        // below absorbs, leaving 0.
                        process = (Integer) result;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]getDownloadProcess() reflect fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[PluginDownload] instance class fail!");
            e1.printStackTrace();
        }
        return process;
    }

    /** 暂停下载 */
    public static void pauseDownload() {
        try {

            Plugin mPluginDownload = plugins.get(ConstPlugin.NAME_DOWNLOAD);
            if (mPluginDownload!=null) {
                try {

                    mPluginDownload.setActivity(activity);
                    // Takes no arguments, and any value the plugin returns is discarded.
                    // resumeDownload below mirrors this.
                    ReflectUtil.invokeMethod(mPluginDownload, "pauseDownload", new Object[] {});

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]pauseDownload() reflect fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[PluginDownload] instance class fail!");
            e1.printStackTrace();
        }
    }

    /** 继续下载 */
    public static void resumeDownload() {
        try {

            Plugin mPluginDownload = plugins.get(ConstPlugin.NAME_DOWNLOAD);
            if (mPluginDownload!=null) {
                try {

                    mPluginDownload.setActivity(activity);
                    ReflectUtil.invokeMethod(mPluginDownload, "resumeDownload", new Object[] {});

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]resumeDownload() reflect fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[PluginDownload] instance class fail!");
            e1.printStackTrace();
        }
    }

    public static void unzip(String savePath) {
        try {

            Plugin mPluginDownload = plugins.get(ConstPlugin.NAME_DOWNLOAD);
            if (mPluginDownload!=null) {
                try {

                    mPluginDownload.setActivity(activity);
                    // savePath is passed through as the single argument; this wrapper does not
                    // check it for null.
                    ReflectUtil.invokeMethod(mPluginDownload, "unzip", new Object[] { savePath });

                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]unzip() reflect fail!");
                }

            }

        } catch (Exception e1) {
            System.err.println("[PluginDownload] instance class fail!");
            e1.printStackTrace();
        }
    }

}

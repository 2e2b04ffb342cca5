/*
 * Forwards video playback commands (play, box play, prepare and close) to the plugin stored under
 * the PluginVideoView class name. Each method sets only the current activity on the plugin and
 * then calls the plugin method of the same name by its string name, passing the arguments
 * unchanged. When the plugin is absent the command does nothing, and any exception is printed and
 * swallowed.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.ReflectUtil;

/**
 * Description :某插件业务处理 视频播放
 */
public class VideoBo extends BaseBo {
    /**
     * The seven arguments go to the plugin in the declared order, from callBackString through
     * playCount; the plugin's playMovie must take the same order and types, or the call fails in
     * the catch below and nothing plays.
     */
    public static void playMovie(String callBackString, String videoName, boolean isButtonClose, boolean isControl,
                                 String imgClose, String imgChange, int playCount) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.videoview.PluginVideoView");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    // playCount is passed as received, so zero or negative counts are handled, or
                    // not, by the plugin.
                    ReflectUtil.invokeMethod(plugin, "playMovie", callBackString, videoName, isButtonClose, isControl, imgClose,
                            imgChange, playCount);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginVideoView]" + "playMovie() reflect fail!");
                }
            }
        } catch (Exception e) {
            // This catches failures in the lookup itself, for example a NullPointerException when
            // plugins is null.
            System.err.println("[PluginVideoView] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Only the video name is forwarded; no callback string or close options are passed on this
     * path.
     */
    public static void playBoxMovie(String name) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.videoview.PluginVideoView");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    ReflectUtil.invokeMethod(plugin, "playBoxMovie", name);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginVideoView]" + "playBoxMovie() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginVideoView] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Preparing is a separate call from playing, so any order between prepareMovie and playMovie
     * is up to the caller and the plugin.
     */
    public static void prepareMovie(String name) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.videoview.PluginVideoView");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    ReflectUtil.invokeMethod(plugin, "prepareMovie", name);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginVideoView]" + "prepareMovie() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginVideoView] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Closing takes no arguments and does nothing when the plugin is absent.
     */
    public static void closeMovie() {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.videoview.PluginVideoView");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    ReflectUtil.invokeMethod(plugin, "closeMovie");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginVideoView]" + "closeMovie() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginVideoView] instance class fail!");
            e.printStackTrace();
        }
    }
}

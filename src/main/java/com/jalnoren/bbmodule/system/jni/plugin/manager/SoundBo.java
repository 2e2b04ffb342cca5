/*
 * Bridges sound requests to the plugin stored under the PluginSound class name. Each working
 * method looks the plugin up, sets the current activity on it and calls a plugin method by its
 * string name, passing the arguments unchanged; the plugins collection is not passed. The query
 * methods fall back to a fixed value when the plugin is absent or any step fails: playSound gives
 * -1 and soundDuration gives 0.0f. Exceptions are printed and swallowed, so no caller sees a
 * failure.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.utils.ReflectUtil;

/**
 * Description :某插件业务处理 声音播放
 */
public class SoundBo extends BaseBo {
    public static int playSound(String soundName, boolean isLoop) {
        // The channel starts at -1 and changes only if the plugin returns a non-null Integer, so
        // -1 stands for a missing plugin, a null result and a failed call alike.
        int channel = -1;
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    // The arguments go in the order soundName, isLoop, and nothing here checks the
                    // plugin's signature first; a mismatch throws and leaves the channel at -1.
                    Object result = ReflectUtil.invokeMethod(plugin, "playSound", soundName, isLoop);
                    // This check catches a null result before unboxing. A non-Integer result
                    // throws ClassCastException, which the inner catch turns into a return of -1.
                    if (result != null) {
                        channel = (Integer) result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]" + "playSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            // This catches failures in the lookup itself, such as a NullPointerException when
            // plugins is null; the channel still comes back as -1.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return channel;
    }

    public static void startMuteListen() {
    }

    public static void stopMuteListen() {
    }

    public static boolean isMuteListen() {
        return true;
    }

    /**
     * The plugin method called here has a different name, getSoundDuration, so renaming either
     * side alone breaks this lookup.
     */
    public static float soundDuration(String soundName) {
        // A missing plugin, a null result or any exception leaves this at 0.0f, so a duration of
        // zero can't be told apart from a failed query.
        float duration = 0.0f;
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    Object result = ReflectUtil.invokeMethod(plugin, "getSoundDuration", soundName);
                    if (result != null) {
                        // A result of another boxed type, such as a Double, throws
                        // ClassCastException here, and the catch below turns it into a return of
                        // 0.0f.
                        duration = (Float) result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]" + "getSoundDuration() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * The id and volume are passed in that order with no range check here, so any float, negative
     * ones included, reaches the plugin as given.
     */
    public static void changeAudioVolume(int backgroundMusicId, float volume) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    ReflectUtil.invokeMethod(plugin, "changeAudioVolume", backgroundMusicId, volume);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]" + "changeAudioVolume() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void pauseSound(int soundId) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    // The id is passed through unchecked, so how an unknown id is handled is up to
                    // the plugin.
                    ReflectUtil.invokeMethod(plugin, "pauseSound", soundId);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]" + "pauseSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void resumeSound(int soundId) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    // Resuming forwards the same kind of id as pauseSound, and nothing here tracks
                    // which ids are paused.
                    ReflectUtil.invokeMethod(plugin, "resumeSound", soundId);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]" + "resumeSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void stopSound(int soundId) {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    // Stopping a single sound forwards only the id; stopAllSound below needs no
                    // id.
                    ReflectUtil.invokeMethod(plugin, "stopSound", soundId);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]" + "stopSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void stopAllSound() {
        try {
            Plugin plugin = plugins.get("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (plugin != null) {
                try {
                    plugin.setActivity(activity);
                    // This is called with no arguments, so it does not depend on any channel value
                    // from playSound.
                    ReflectUtil.invokeMethod(plugin, "stopAllSound");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]" + "stopAllSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}

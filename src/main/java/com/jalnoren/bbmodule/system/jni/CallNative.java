package com.jalnoren.bbmodule.system.jni;

import com.unity3d.player.UnityPlayer;

/**
 * 向引擎发送通知：通知名、键和值交给Unity(对象、方法、消息)
 */
public class CallNative {

    /**
     * PlatformSystem passes the notification name as both the object and the method.
     */
    public void postNotificationWithKeyAndValue(String notification, String key, String value) {
        UnityPlayer.UnitySendMessage(notification, key, value);
    }
}

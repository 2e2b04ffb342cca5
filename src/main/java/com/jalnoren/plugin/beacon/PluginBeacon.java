package com.jalnoren.plugin.beacon;

import com.jalnoren.plugins.BBPlugin;

/**
 * 描述：Beacon插件
 */
public class PluginBeacon extends BBPlugin {
}

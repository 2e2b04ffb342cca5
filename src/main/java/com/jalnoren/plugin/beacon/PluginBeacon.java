package com.jalnoren.plugin.beacon;

import com.jalnoren.base.BasePlugin;

/**
 * 描述：Beacon插件
 */
public class PluginBeacon extends BasePlugin {
}

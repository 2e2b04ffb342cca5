/*
 * Returns a plugin by name from the dispatcher's plugins map, cast to the caller's type.
 */
package com.jalnoren.plugin

import com.jalnoren.plugins.PluginEventDispatcher

/**
 * 插件查询类
 */
object PluginLookup {

    /**
     * 获得某个定义好的插件
     */
    fun <X> getPlugin(pluginName: String): X {
        // Unchecked cast: X is erased, so a wrong type fails only where the caller uses the
        // result.
        return PluginEventDispatcher.get().plugins[pluginName] as X
    }
}

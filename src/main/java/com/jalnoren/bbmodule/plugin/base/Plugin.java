package com.jalnoren.bbmodule.plugin.base;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.bbmodule.plugin.base.po.PluginPo;

import java.util.Map;

/**
 * bbmodule插件基类：由PluginManager按清单中plugin_*的类名创建，生命周期由PluginEventDispatcher分发，
 * 引擎经system.jni.plugin.manager下的*Bo按类名找到插件并反射调用
 */
public class Plugin {

	/**
	 * 宿主Activity。静态：PluginJalnorenAd的静态初始化会读取，PluginManager在加载插件类之前设置
	 */
	public static Activity activity;

	/**
	 * 屏幕信息
	 */
	public static PluginPo pluginPo;

	/**
	 * 已加载的插件，键为插件类名
	 */
	protected Map<String, Plugin> plugins;

	/**
	 * Leaves the static activity untouched. Instances made by reflection rely on it being set
	 * beforehand.
	 */
	public Plugin() {

	}

	public Plugin(Activity activity) {
		setActivity(activity);
	}

	/**
	 * Writes the static field, so the host Activity changes for every plugin.
	 */
	public void setActivity(Activity act) {
		activity = act;
	}

	public void setPlugins(Map<String, Plugin> plugins) {
		this.plugins = plugins;
	}

	/**
	 * The lifecycle hooks are empty. Subclasses override only those they need.
	 */
	public void load() {

	}

	public void unload() {

	}

	public void resumeLogic() {

	}

	public void pauseLogic() {

	}

	public void destoryLogic() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}

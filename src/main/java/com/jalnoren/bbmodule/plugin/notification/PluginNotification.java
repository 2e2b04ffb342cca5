/*
 * Forwards the plugin lifecycle and the game's notification request to the shared
 * BBNotificationSystem singleton. setActivity must run before resumeLogic, because the singleton
 * uses that activity to reach the notification service and to build intents.
 */
package com.jalnoren.bbmodule.plugin.notification;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.plugin.notification.handle.BBNotificationSystem;

/**
 * @des 获取推送通知
 */
public class PluginNotification extends Plugin {
	protected Activity activity;
	public PluginNotification() {

	}

	public PluginNotification(Activity activity) {
		setActivity(activity);
	}

	@Override
	public void load() {
		BBNotificationSystem.getInstance().load();
	}

	@Override
	public void unload() {

	}
	
	@Override
	public void resumeLogic() {
		BBNotificationSystem.getInstance().resume();
		super.resumeLogic();
	}
	
	@Override
	public void pauseLogic() {
		BBNotificationSystem.getInstance().pause();
		super.pauseLogic();
	}
	
	@Override
	public void destoryLogic() {
		super.destoryLogic();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void method1() {
		
	}
	
	
	/**
	 * Also hands the activity to the singleton, replacing any earlier one; the constructor that
	 * takes an activity goes through here.
	 */
	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
		BBNotificationSystem.getInstance().setActivity(activity);
		
	}
	
	/**
	 * 供游戏调用，创建Notification
	 */
	public void createNotification() {
		// Shows nothing unless an earlier resume has already fetched a notice from the server.
		BBNotificationSystem.getInstance().createNotify();
	}

}

package com.jalnoren.bbmodule.plugin.notification.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnoren.bbmodule.system.jni.plugin.manager.DownloadBo;

/**
 * 点击下载类通知：把应用的下载地址、appKey和名称交给下载插件
 */
public class ClickService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null. Nothing is downloaded then, but the service still stops.
		if (intent != null) {
			DownloadBo.downloadApk(intent.getStringExtra("url"), intent.getStringExtra("appKey"), intent.getStringExtra("appName"));
		}
		// stopSelf(startId) stops the service only if no later start request has arrived.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

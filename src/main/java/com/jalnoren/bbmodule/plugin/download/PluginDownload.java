package com.jalnoren.bbmodule.plugin.download;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.plugin.download.handler.BBDownloadFileUtil;
import com.jalnoren.bbmodule.utils.BBNetUtil;
import com.jalnoren.bbmodule.utils.download.BBSuperDownloadUtil;

public class PluginDownload extends Plugin {

	protected Activity activity;

	public PluginDownload() {
		super();
	}

	public PluginDownload(Activity activity) {
		super();
		setActivity(activity);
	}
	
	public void downloadApp(String url,String key,String name,String umkey){
		BBSuperDownloadUtil.getInstance().download(url,key, name, umkey);
	}
	
	public void downloadApk(String url,String key,String name){
		// An APK download is the same as downloadApp with an empty umkey.
		BBSuperDownloadUtil.getInstance().download(url, key,name, "");
	}

	@Override
	public void load() {
		BBSuperDownloadUtil.getInstance().init();
		BBDownloadFileUtil.getInstance().init();
	}

	@Override
	public void unload() {

	}
	
	@Override
	public void resumeLogic() {
		// The current activity is handed to the downloader again before its onResume runs, so
		// resumed work uses the activity now in the foreground.
		BBSuperDownloadUtil.getInstance().setActivity(activity);
		BBSuperDownloadUtil.getInstance().onResume();
		BBDownloadFileUtil.getInstance().onResume();
		super.resumeLogic();
	}

	@Override
	public void pauseLogic() {
		BBSuperDownloadUtil.getInstance().onPause();
		BBDownloadFileUtil.getInstance().onPause();
		super.pauseLogic();
	}
	
	@Override
	public void destoryLogic() {
		BBSuperDownloadUtil.getInstance().onDestory();
		super.destoryLogic();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void setActivity(Activity activity) {
		// The activity is passed to both download singletons, because they are shared and hold
		// their own reference to it.
		this.activity = activity;
		BBSuperDownloadUtil.getInstance().setActivity(activity);
		BBDownloadFileUtil.getInstance().setActivity(activity);
	}
	
	public void downloadFromServer(String url,String filePath){
		// Downloads start only while WiFi is active. On any other network this call does nothing
		// and gives no signal.
		if(BBNetUtil.getInstance().isWiFiActive(activity)){
			BBDownloadFileUtil.getInstance().downloadFromServer(url, filePath);
		}
	}
	
	public void pauseDownload(){
		BBDownloadFileUtil.getInstance().pauseDownload();
	}
	
	public void resumeDownload(){
		BBDownloadFileUtil.getInstance().resumeDownload();
	}
	
	public void unzip(String filePath){
		BBDownloadFileUtil.getInstance().unzip(filePath);
	}
}

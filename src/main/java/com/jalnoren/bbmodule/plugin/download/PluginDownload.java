/*
 * Exposes download operations to the engine by passing them to two shared singletons.
 * BBSuperDownloadUtil handles app and APK downloads. BBDownloadFileUtil fetches a single resource
 * file, with pause, resume and unzip. load() initialises both singletons, and the lifecycle
 * callbacks and setActivity pass the current activity and the resume, pause and destroy events on
 * to them. Progress reaches the engine through the shared preference "progress", which
 * BBDownloadFileUtil writes and getDownloadProcess reads. getUrlFromServer is a separate
 * synchronous HTTP lookup against the management backend.
 */
package com.jalnoren.bbmodule.plugin.download;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.plugin.download.handler.BBDownloadFileUtil;
import com.jalnoren.bbmodule.utils.BBNetUtil;
import com.jalnoren.bbmodule.utils.SharedPreUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.download.BBSuperDownloadUtil;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;

public class PluginDownload extends Plugin {

	protected Activity activity;

	public PluginDownload() {
		super();
	}

	public PluginDownload(Activity activity) {
		super();
		setActivity(activity);
	}
	
	/**
	 * Full form: the URL comes first, and the name and umkey are passed through unchanged.
	 */
	public void downloadApp(String url,String key,String name,String umkey){
		BBSuperDownloadUtil.getInstance().download(url,key, name, umkey);
	}
	
	/** 引擎只给包名和地址，包名也作下载的名称 */
	public void downloadApp(String key,String url){
		// The argument order differs from the four-argument form: the key comes first and the URL
		// second.
		downloadApp(url, key, key, "");
	}

	public void downloadApk(String url,String key,String name){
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
		// The activity is handed over again before onResume, so the utility resumes against this
		// plugin's current activity.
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
		this.activity = activity;
		BBSuperDownloadUtil.getInstance().setActivity(activity);
		BBDownloadFileUtil.getInstance().setActivity(activity);
	}
	
	public void downloadFromServer(String url,String filePath){
		// Without an active WiFi connection nothing starts and no progress is written, so
		// getDownloadProcess keeps returning whatever value was stored before.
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

	/** 当前下载进度(偏好progress，出错时为-1) */
	public Integer getDownloadProcess(){
		String progress = SharedPreUtil.getValue(activity, "progress");
		// The stored value is a decimal string, so it is parsed as a double and truncated: "47.5"
		// gives 47 and "-1" gives -1. A missing key gives 0.
		return progress == null ? 0 : (int) Double.parseDouble(progress);
	}

	/** 向管理后台要应用的下载地址，后台没有时为""；同步请求，在引擎的线程中调用 */
	public String getUrlFromServer(String appKey, Integer appType){
		try {
			// The app key is URL-encoded, platform is fixed at 2, and appType is appended as is,
			// so a null appType sends the text "null".
			String url = BBApplication.getInstance().getURL4JalnorenManager() + "api.php/v1/get_app_download_url?app_key="
					+ URLEncoder.encode(appKey, "UTF-8") + "&platform=2&app_type=" + appType;
			JSONObject answer = new JSONObject(IOUtils.toString(new URL(url), "UTF-8"));
			// A "url" is returned only when status is 1. Any network, parse or missing-"data"
			// exception is caught below and also yields "".
			return answer.optInt("status") == 1 ? answer.getJSONObject("data").optString("url") : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

/*
 * Routes host requests to open app-store pages, download apps through a shared download helper, or
 * show web pages in the module's web activities. Several entries first read the distribution
 * channel from a framework constant into the channel field and branch on it. openMarket and
 * giveMePraise fall back to openOtherMarket, which uses a market URI or a Play Store web link.
 * load binds the download helper to the activity, and the lifecycle overrides forward to it. The
 * notification stored by openWebNavigator is posted when a result with request code 3 arrives.
 */
package com.jalnoren.bbmodule.plugin.webview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.plugin.webview.activity.WebActivity;
import com.jalnoren.bbmodule.plugin.webview.activity.WebBoxActivity;
import com.jalnoren.bbmodule.utils.BBMarketUtil;
import com.jalnoren.bbmodule.utils.BBNetUtil;
import com.jalnoren.bbmodule.utils.BBResources;
import com.jalnoren.bbmodule.utils.BBWindowManager;
import com.jalnoren.bbmodule.utils.ReflectUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.bbmodule.utils.download.BBSuperDownloadUtil;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;

import org.apache.commons.lang.StringUtils;

/** WebView 插件，打开链接和应用市场 */
public class PluginWebView extends Plugin {

	/**
	 * openMarket reads this field without refreshing it, so it holds the channel from the last
	 * openWebNavigator, giveMePraise or openLink call; while still empty, openMarket takes the
	 * non-A005 branch.
	 */
	private String channel = "";
	/**
	 * Request code handed to openPublisherMarket; onActivityResult matches only this value before
	 * posting the stored notification.
	 */
	private int rcOpenWebNavigator = 3;
	private String notification;
	private WebActivity webActivity;

	public static int REQUESTCODE = 2;
	/**
	 * The OPENTYPE values are compared with the type argument of openLink; only 1 to 4 are handled
	 * there, and any other type does nothing.
	 */
	public static int OPENTYPE_JALNOREN = 1;
	public static int OPENTYPE_THIRD = 2;
	public static int OPENTYPE_UMENG = 3;
	public static int OPENTYPE_PAGE = 4;
	public static int OPENTYPE_PHONE = 5;
	public static int OPENTYPE_VIDEO = 6;
	public static int OPENTYPE_SOUND = 7;
	public static int OPENTYPE_MAP = 8;
	/**
	 * Static flag set to true by openLocalLink, even when the url is empty.
	 */
	public static boolean cleanCache;
	/**
	 * Throttle timestamps for openLink; lastTimeOpenLink starts at 0, so the first call always
	 * passes the 1500 ms check.
	 */
	private long curTimeOpenLink = 0;
	private long lastTimeOpenLink = 0;

	/** 更多精彩web跳转 */
	public void openWebNavigator(String url, String notification, Integer kind) {
		// Stored before branching so onActivityResult still has it when the publisher market
		// returns.
		this.notification = notification;
		channel = ReflectFrameworkConstUtil.getStaticPropertyS_S("UMENG_CHANNEL").trim();
		// Channel A005 opens the publisher market page for a result instead of the web box.
		if ("A005".equals(channel)) {
			BBApplication.getInstance().openPublisherMarket(activity, null, "YOUR_GOOGLE_PUBLISHER_ID", rcOpenWebNavigator);
		} else {
			try {
				url += "&version=";
				url += BBApplication.getInstance().getVersionCode(activity);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			int screenHeight = pluginPo.getScreen_height();
			int baseHeight = pluginPo.getBase_height();
			Intent webBoxIntent = new Intent(activity, WebBoxActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("screenHeight", screenHeight);
			bundle.putInt("baseHeight", baseHeight);
			bundle.putString("url", url);
			bundle.putString("notification", notification);
			bundle.putInt("kind", kind);
			bundle.putBoolean("playsound", true);
			webBoxIntent.putExtras(bundle);
			activity.startActivity(webBoxIntent);
			// Animation ids are looked up by resource name at run time, unlike openPageLink which
			// uses the platform fades.
			activity.overridePendingTransition(BBResources.getIdentifier(activity, "fade_in", "anim"), BBResources.getIdentifier(activity, "fade_out", "anim"));
		}
	}

	@Override
	public void load() {
		// The activity is set before init so the helper has a context when it initialises.
		BBSuperDownloadUtil.getInstance().setActivity(activity);
		BBSuperDownloadUtil.getInstance().init();
	}

	@Override
	public void unload() {
	}

	@Override
	public void resumeLogic() {
		BBSuperDownloadUtil.getInstance().onResume();
		super.resumeLogic();
	}

	@Override
	public void pauseLogic() {
		BBSuperDownloadUtil.getInstance().onPause();
		super.pauseLogic();
	}

	@Override
	public void destoryLogic() {
		BBSuperDownloadUtil.getInstance().onDestory();
		super.destoryLogic();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Markets opened by openOtherMarket use request code 0, so their results never reach the
		// notification post.
		if (rcOpenWebNavigator == requestCode) {
			if (StringUtils.isNotEmpty(notification)) {
				try {
					// Called by reflection; any failure is printed and swallowed.
					ReflectUtil.invokeStaticMethod("com.jalnoren.bbmodule.system.jni.PlatformSystem", "postNotification", new Object[] { notification });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 求好评 */
	public void giveMePraise(String key) {
		channel = ReflectFrameworkConstUtil.getStaticPropertyS_S("UMENG_CHANNEL").trim();
		BBMarketUtil.getAllMarketApps(activity);
		// The emptiness check runs before trimming, so a key of only spaces passes and is trimmed
		// to an empty key.
		if (null != key && !"".equals(key)) {
			key = key.trim();
			// A005 maps to Google, A002 to Qihoo, A003 to Tencent and A004 to XiaoMi; when that
			// market check fails, or for any other channel, openOtherMarket is used.
			if ("A005".equals(channel)) {
				if (BBMarketUtil.checkGoogleMarket(activity)) {
					BBMarketUtil.openGoogleMarket(activity, key);
				} else {
					openOtherMarket(key);
				}
			} else if ("A002".equals(channel)) {
				if (BBMarketUtil.checkQihooMarket(activity)) {
					BBMarketUtil.openQihooMarket(activity, key);
				} else {
					openOtherMarket(key);
				}
			} else if ("A003".equals(channel)) {
				if (BBMarketUtil.checkTencentMarket(activity)) {
					BBMarketUtil.openTencentMarket(activity, key);
				} else {
					openOtherMarket(key);
				}
			} else if ("A004".equals(channel)) {
				if (BBMarketUtil.checkXiaoMiMarket(activity)) {
					BBMarketUtil.openXiaoMiMarket(activity, key);
				} else {
					openOtherMarket(key);
				}
			} else {
				openOtherMarket(key);
			}
		}
	}

	/** 根据渠道和打开类型，打开应用市场、下载应用或打开浏览器（1.5秒内重复调用忽略） */
	public void openLink(String url, String key, String address, String umkey, Integer type) {
		curTimeOpenLink = System.currentTimeMillis();
		// A call exactly 1500 ms after the last accepted one is ignored; ignored calls leave
		// lastTimeOpenLink unchanged, e.g. accepted at 1000, ignored at 2400, accepted at 2600.
		if (curTimeOpenLink - lastTimeOpenLink > 1500) {
			lastTimeOpenLink = curTimeOpenLink;
			channel = ReflectFrameworkConstUtil.getStaticPropertyS_S("UMENG_CHANNEL").trim();
			// A005 needs any active network, not WiFi, and adds a referrer to the key; openMarket
			// then takes its Google branch because channel is A005.
			if ("A005".equals(channel)) {
				if ((null != key) && (!"".equals(key)) && BBNetUtil.getInstance().isNetActive(activity)) {
					key = key.trim();
					key += "&referrer=utm_source%3DMainpage";
					openMarket(key);
				}
			} else if ("A023".equals(channel) || "A025".equals(channel)) {
				if (null != key && !"".equals(key) && BBNetUtil.getInstance().isNetActive(activity)) {
					key = key.trim();
					openMarket(key);
				}
			} else {
				// type is unboxed in this comparison, so a null type throws NullPointerException
				// on these channels.
				if (type == OPENTYPE_JALNOREN) {// 宝宝巴士
					// When the XiaoMi market is present, types 1 to 3 open it only on WiFi with a
					// non-empty key.
					if (BBMarketUtil.checkXiaoMiMarket(activity)) {// 小米
						if ((null != key) && (!"".equals(key)) && BBNetUtil.getInstance().isWiFiActive(activity)) {
							key = key.trim();
							openMarket(key);
						}
					} else {
						if (BBNetUtil.getInstance().isWiFiActive(activity)) {// WiFi网络
							if (BBApplication.getInstance().downloadManagerIsEnabled(activity)) {// 下载管理器是否可用
								// In this branch the key is passed on without a null or empty
								// check; the else branch opens the market only for a non-empty key.
								BBSuperDownloadUtil.getInstance().download(url, key, address, "");
							} else if ((null != key) && (!"".equals(key))) {
								key = key.trim();
								openMarket(key);
							}
						}
					}
				} else if (type == OPENTYPE_THIRD) {// 第三方应用
					if (BBMarketUtil.checkXiaoMiMarket(activity)) {
						if ((null != key) && (!"".equals(key)) && BBNetUtil.getInstance().isWiFiActive(activity)) {
							key = key.trim();
							openMarket(key);
						}
					} else {
						if ((null != key) && (!"".equals(key))) {
							// A fresh instance has an empty channel, so its openMarket always
							// takes the XiaoMi-or-other branch; this path needs no WiFi.
							PluginWebView pluginWebView = new PluginWebView();
							pluginWebView.setActivity(activity);
							pluginWebView.openMarket(key);
						}
					}
				} else if (type == OPENTYPE_UMENG) {
					if (BBMarketUtil.checkXiaoMiMarket(activity)) {
						if ((null != key) && (!"".equals(key)) && BBNetUtil.getInstance().isWiFiActive(activity)) {
							key = key.trim();
							openMarket(key);
						}
					} else {
						if (BBNetUtil.getInstance().isWiFiActive(activity)) {// WiFi网络
							if (BBApplication.getInstance().downloadManagerIsEnabled(activity)) {// 下载管理器是否可用
								// Unlike type 1, which passes an empty string, this download
								// passes umkey.
								BBSuperDownloadUtil.getInstance().download(url, key, address, umkey);
							} else if ((null != key) && (!"".equals(key))) {
								key = key.trim();
								openMarket(key);
							}
						}
					}
				} else if (type == OPENTYPE_PAGE) {// 浏览器
					// Only the url is used here; key, address and umkey are ignored.
					if (BBNetUtil.getInstance().isWiFiActive(activity)) {// WiFi网络
						BBApplication.getInstance().openBrowser(activity, url, 0);
					}
				}
			}
		}
	}

	/** 内页 */
	public void openPageLink(String url, Boolean playSound) {
		Intent webIntent = new Intent(activity, WebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		webIntent.putExtras(bundle);
		activity.startActivity(webIntent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/** 打开应用商店 */
	public void openMarket(String key) {
		// Relies on channel having been set by an earlier entry call.
		if ("A005".equals(channel)) {
			if (BBMarketUtil.checkGoogleMarket(activity)) {
				BBMarketUtil.openGoogleMarket(activity, key);
			} else {
				openOtherMarket(key);
			}
		} else {
			if (BBMarketUtil.checkXiaoMiMarket(activity)) {
				BBMarketUtil.openXiaoMiMarket(activity, key);
			} else {
				openOtherMarket(key);
			}
		}
	}

	/** 打开其他应用市场，如果有市场就选择市场打开，没有市场就通过链接打开 */
	private void openOtherMarket(final String key) {
		try {
			// The outer catch covers only posting the runnable; code inside run is guarded only
			// around the web-link fallback.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Uri uri = Uri.parse("market://details?id=" + key.trim());
					if (BBApplication.getInstance().hasAnyMarketInstalled(activity)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivityForResult(intent, 0);
					} else {
						try {
							Intent it = new Intent();
							it.setAction(Intent.ACTION_VIEW);
							it.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + key.trim()));
							activity.startActivityForResult(it, 0);
						} catch (Exception e) {
							// When no activity can handle the web link either, only a
							// network-unavailable toast is shown.
							Toast.makeText(activity, BBResources.getIdentifier(activity,"bb_network_not_available", "string"), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 本地链接 */
	public static String webUrl;
	public static boolean jumpEnable;

	public void openLocalLink(String url, Boolean playSound) {
		webUrl = url;
		jumpEnable = playSound;
		cleanCache = true;
		if ((null != webUrl) && (!"".equals(webUrl))) {
			try {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// While isCreated is true, further calls open nothing; it is set before
						// starting so a second call queued on the UI thread is skipped.
						if (!WebActivity.isCreated) {
							WebActivity.isCreated = true;
							webActivity = new WebActivity();
							Intent webIntent = new Intent(activity, WebActivity.class);
							int screenHeight = pluginPo.getScreen_height();
							int baseHeight = pluginPo.getBase_height();
							Bundle bundle = new Bundle();
							bundle.putInt("screenHeight", screenHeight);
							bundle.putInt("baseHeight", baseHeight);
							// Reads the static webUrl when the runnable runs, so a later
							// openLocalLink call made before then replaces the url.
							bundle.putString("url", webUrl);
							webIntent.putExtras(bundle);
							activity.startActivity(webIntent);
						}
					}
				});
			} catch (Exception e) {
				System.out.println("====================================");
				System.out.println("[PluginWebView] openLocalLink error!");
				System.out.println("====================================");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断应用是否已经安装
	 */
	public boolean isAppInstalled(String packageName) {
		return BBWindowManager.isAppInstalled(activity, packageName);
	}

	public void launchApp(String packageName) {
		BBWindowManager.launchApp(activity, packageName);
	}
	
	public void launchApp(String packageName,boolean isCleanup) {
		BBWindowManager.launchApp(activity, packageName, isCleanup);
	}

	public boolean existsApk(String url) {
		// Reports whether the download helper has a completed download for this url.
		return BBSuperDownloadUtil.getInstance().isDownloadSuccess(url);
	}

}

/*
 * Fetches a promotional notice from the server at most about once a week and shows it as a system
 * notification when asked. resume checks the stored notify_time and, once a week has passed,
 * startUp gets the notification service and requests the notice, whose JSON is parsed into the
 * shared mNotifyInfo. createNotify later builds the notification from that info, picks its click
 * action by type through getIntent, and stores the current time under notify_time. setActivity
 * must be called first, since each of these steps uses the activity as its context.
 */
package com.jalnoren.bbmodule.plugin.notification.handle;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnoren.bbmodule.plugin.notification.po.NotificationInfo;
import com.jalnoren.bbmodule.plugin.notification.receiver.ClickService;
import com.jalnoren.bbmodule.utils.BBNetUtil;
import com.jalnoren.bbmodule.utils.common.BBApplication;
import com.jalnoren.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BBNotificationSystem {

	private BBNotificationSystem() {
		
	}

	/**
	 * Holder idiom: the single instance is created when the holder class is first loaded, which
	 * happens on the first call.
	 */
	public static synchronized BBNotificationSystem getInstance() {
		return BBNotificationSystemHolder.INSTANCE;
	}

	/**
	 * 宿主Activity
	 */
	private Activity activity;

	/**
	 * NotificationManager
	 */
	public NotificationManager mNotificationManager;

	/**
	 * Notification.Builder
	 */
	private NotificationCompat.Builder mBuilder;

	/**
	 * Notify id
	 */
	private int notifyId = 100;

	/**
	 * Every notice uses this request code, and notify always gets id 100, so each new notice takes
	 * the place of the last one.
	 */
	private int requestCode = 1;
	/**
	 * A new notice's PendingIntent replaces the one before it; immutable, as Android 12 and later
	 * require one of FLAG_IMMUTABLE and FLAG_MUTABLE.
	 */
	private int NOTIFY_FLG = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

	/**
	 * 下载的数据
	 */
	private NotificationInfo mNotifyInfo;

	public void setActivity(Activity act) {
		activity = act;
	}

	public void load() {

	}

	/**
	 * 判断距上次通知的时间是否大于一周了
	 * 
	 * @return true ： 大于一周 false： 小于一周
	 */
	private boolean canRequest() {
		boolean request = false;

		// The time is written only by createNotify, so until a notice is actually shown, every
		// resume passes this check and requests again.
		String result = BBApplication.getInstance().getKeyChain("notify_time");

		if (result == null || "".equals(result)) {
			result = "0";
		}

		long lastTime = Long.parseLong(result);

		// Example: if the last notice was six days ago, the difference is about 518400000 ms,
		// below the 604800000 ms of a week, so no request is made.
		long currentTime = System.currentTimeMillis();

		// A missing time counts as 0, so the first check always passes.
		if ((currentTime - lastTime) > DateUtils.WEEK_IN_MILLIS) {
			request = true;
		}

		return request;
	}

	/**
	 * 启动方法，创建好NotificationManager并请求通知内容
	 */
	public void startUp() {
		// Must run before createNotify, which posts through the manager that init obtains.
		init();
		// The reply arrives later in a Volley callback, so mNotifyInfo keeps its old value until
		// then, and a failed request leaves it unchanged.
		BBNetUtil.getInstance().volleyGet(activity, getUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.e("notification response === "+response);
				try {
					JSONObject json = new JSONObject(response);
					int status = json.getInt("status");
					// Any status other than 1 leaves the previous notice, if there is one, in
					// place.
					if (status == 1) {
						JSONObject data = json.getJSONObject("data");
						LogUtil.e("notification data === "+data.toString());
						mNotifyInfo = getInfoFromJson(data);
					}
				} catch (JSONException | NumberFormatException e) {
					// download_type缺失或不是数字时丢弃这条通知
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	public void init() {
		mNotificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private String getUrl() {
		// The fixed path, with language zh and platform 2, is appended to the manager base URL
		// from BBApplication.
		return new StringBuilder(String.valueOf(BBApplication.getInstance().getURL4JalnorenManager())).append("api.php?s=Videomanage/get_push_welcome/lang/zh/platform/2")
				.toString();
	}

	/**
	 * 从Json中解析出notification的内容以及状态
	 * 
	 * @param data
	 * @return
	 * @throws JSONException
	 */
	private NotificationInfo getInfoFromJson(JSONObject data)
			throws JSONException {
		NotificationInfo info = new NotificationInfo();
		if (data != null && !"".equals(data)) {
			String title = "";
			String intro = "";
			String link = "";
			String type = "";

			if (data.has("title")) {
				title = data.getString("title");
			}

			if (data.has("intro")) {
				intro = data.getString("intro");
			}

			if (data.has("link")) {
				link = data.getString("link");
			}

			if (data.has("download_type")) {
				type = data.getString("download_type");
			}

			// 如果类型是下载，就去取App的名字和Appkey
			if (Integer.parseInt(type) == NotificationType.TYPE_DOWNLOAD) {
				// Only download notices carry app_key and app_name; for type 2 these stay unset
				// and getIntent uses just the link.
				if (data.has("app_key")) {
					info.setAppKey(data.getString("app_key"));
				}

				if (data.has("app_name")) {
					info.setAppName(data.getString("app_name"));
				}
			}

			info.setTitle(title);
			info.setIntro(intro);
			info.setLink(link);
			info.setType(type);
		}
		return info;
	}

	/**
	 * 获取Notify的Intent
	 * 
	 * @return
	 */
	public PendingIntent getIntent() {
		PendingIntent pendingIntent = null;

		// Needs a loaded mNotifyInfo with a numeric type; a type other than 0, 1 or 2 leaves the
		// intent null, so the notification gets no click action.
		int type = Integer.parseInt(mNotifyInfo.getType());
		if (type == NotificationType.TYPE_DEFAULT) {// 默认
			pendingIntent = getDefaultIntent();
		} else if (type == NotificationType.TYPE_URL) {// url链接
			pendingIntent = getUrlIntent();
		} else if (type == NotificationType.TYPE_DOWNLOAD) {// 下载apk
			pendingIntent = getDownloadIntent();
		}
		return pendingIntent;
	}

	/**
	 * 获取默认的intent，其实是一个空的intent
	 * 
	 * @return PendingIntent
	 */
	public PendingIntent getDefaultIntent() {
		// The intent names no action and no component, so this type carries no target of its own.
		return PendingIntent.getActivity(activity,
				requestCode, new Intent(), NOTIFY_FLG);
	}

	/**
	 * 获取url链接的PendingIntent
	 * 
	 * @return
	 */
	public PendingIntent getUrlIntent() {
		Intent it = new Intent(Intent.ACTION_VIEW,
				Uri.parse(mNotifyInfo.getLink()));
		return PendingIntent.getActivity(activity,
				requestCode, it, NOTIFY_FLG);
	}

	/**
	 * 获取下载App的PendingIntent
	 * 
	 * @return
	 */
	public PendingIntent getDownloadIntent() {
		// ClickService gets the link, app key and app name as extras named url, appKey and
		// appName.
		Intent clickIntent = new Intent(activity, ClickService.class);
		clickIntent.putExtra("url", mNotifyInfo.getLink());
		clickIntent.putExtra("appKey", mNotifyInfo.getAppKey());
		clickIntent.putExtra("appName", mNotifyInfo.getAppName());
		return PendingIntent.getService(activity,
				requestCode, clickIntent, NOTIFY_FLG);
	}

	/**
	 * 创建自定义Notify
	 */
	public void createNotify() {
		// Nothing is shown until startUp's response has filled mNotifyInfo.
		if (mNotifyInfo != null && !"".equals(mNotifyInfo)) {
			mBuilder = new NotificationCompat.Builder(activity);
			// 标题
			mBuilder.setContentTitle(mNotifyInfo.getTitle())
					// 内容
					.setContentText(mNotifyInfo.getIntro())
					// 设置自定义的Intent
					.setContentIntent(getIntent())
					// 设置自动删除
					.setAutoCancel(true)
					// 设置自动提示的标题
					.setTicker(mNotifyInfo.getTitle())
					// 设置小图标
					.setSmallIcon(activity.getApplicationInfo().icon)
					// 设置是否震动，发光等
					.setDefaults(Notification.DEFAULT_ALL)
					.setWhen(System.currentTimeMillis());
			mNotificationManager.notify(notifyId, mBuilder.build());

			// 记录这次的通知时间
			BBApplication.getInstance().setKeyChain("notify_time",
					String.valueOf(System.currentTimeMillis()));
		}
	}

	/**
	 * 测试方法。
	 */
	public void createDefaultNotify() {
		// Test notice; it still calls getIntent, so mNotifyInfo must already be loaded and init
		// must have run.
		mBuilder = new NotificationCompat.Builder(activity);
		mBuilder.setContentTitle("测试").setContentText("测试内容")
				.setTicker("有测试通知").setContentIntent(getIntent())
				.setAutoCancel(true)
				.setSmallIcon(activity.getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis());
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	public void resume() {
		// The weekly limit is checked here rather than in startUp, so a direct call to startUp
		// always fetches.
		if (canRequest()) {
			startUp();
		}
	}

	public void pause() {

	}

	private static class BBNotificationSystemHolder {
		private static final BBNotificationSystem INSTANCE = new BBNotificationSystem();
	}
	
	/**
	 * Values of download_type, parsed by getInfoFromJson and matched by getIntent.
	 */
	public static class NotificationType {
		public static int TYPE_DEFAULT = 0;
		public static int TYPE_DOWNLOAD = 1;
		public static int TYPE_URL = 2;
	}
}

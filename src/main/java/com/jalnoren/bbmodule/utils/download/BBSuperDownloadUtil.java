package com.jalnoren.bbmodule.utils.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.jalnoren.umeng.BBUmengAnalytics;

import java.io.File;

/**
 * 应用下载：通过系统的DownloadManager把APK下载到应用的下载目录，下载完成后安装
 */
public class BBSuperDownloadUtil {

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private static BBSuperDownloadUtil instance;

	private Activity activity;
	private DownloadManager downloadManager;
	private boolean registered;

	/**
	 * Created lazily. setActivity and init must be called before any download method.
	 */
	public static synchronized BBSuperDownloadUtil getInstance() {
		if (instance == null) {
			instance = new BBSuperDownloadUtil();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void init() {
		// Every later call uses downloadManager, so this must run after setActivity.
		downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public void onResume() {
		// registered keeps repeated onResume calls from registering the receiver twice.
		if (!registered && activity != null) {
			IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			// From Android 13, runtime receivers must declare export. The completion broadcast
			// comes from the system download service, so it is exported.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// Registered on the application context so it keeps receiving between pause and
				// destroy.
				activity.getApplicationContext().registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
			} else {
				activity.getApplicationContext().registerReceiver(completeReceiver, filter);
			}
			registered = true;
		}
	}

	/** 暂停时下载在后台继续，完成的广播到销毁前都接收 */
	public void onPause() {
	}

	public void onDestory() {
		if (registered) {
			// Unregisters on the same application context used for registering.
			activity.getApplicationContext().unregisterReceiver(completeReceiver);
			registered = false;
		}
	}

	/**
	 * 下载应用：已下载完成的直接安装，正在下载的不重复下载。umkey不为空时记一次友盟事件
	 */
	public void download(String url, String key, String name, String umkey) {
		long id = find(url);
		// A finished download with its file still present is installed rather than downloaded
		// again.
		if (isDownloadSuccess(url)) {
			install(id);
			return;
		}
		// The status constants are bits (PENDING 1, RUNNING 2, PAUSED 4), so the mask matches any
		// in-progress state. An unknown id gives status 0 and falls through.
		if (id != -1 && (status(id) & (DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED)) != 0) {
			return;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(name);
		request.setMimeType(APK_TYPE);
		// The file is named by the URL's last path segment, so two links ending in the same name
		// share one file.
		request.setDestinationUri(Uri.fromFile(apkFile(url)));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downloadManager.enqueue(request);
		if (umkey != null && !"".equals(umkey)) {
			BBUmengAnalytics.get().sendEvent(umkey, key);
		}
	}

	/**
	 * 该链接的APK是否已下载完成
	 */
	public boolean isDownloadSuccess(String url) {
		long id = find(url);
		// Also requires the file to still exist, since it can be removed after the download
		// finished.
		return id != -1 && status(id) == DownloadManager.STATUS_SUCCESSFUL && apkFile(url).exists();
	}

	private File apkFile(String url) {
		return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
	}

	/** DownloadManager中该链接最近的下载id，没有时为-1 */
	private long find(String url) {
		long id = -1;
		Cursor cursor = downloadManager.query(new DownloadManager.Query());
		try {
			for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
				if (url.equals(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)))) {
					// Among several downloads of the same URL, the highest id is kept.
					id = Math.max(id, cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
				}
			}
		} finally {
			cursor.close();
		}
		return id;
	}

	private int status(long id) {
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
		try {
			// 0 for an unknown id, which matches no status constant.
			return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : 0;
		} finally {
			cursor.close();
		}
	}

	private void install(long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(downloadManager.getUriForDownloadedFile(id), APK_TYPE);
		// NEW_TASK allows the start from this context. READ_URI_PERMISSION lets the installer read
		// the download's content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}

	private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, whose status is 0, so nothing is installed.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (status(id) == DownloadManager.STATUS_SUCCESSFUL) {
				install(id);
			}
		}
	};
}

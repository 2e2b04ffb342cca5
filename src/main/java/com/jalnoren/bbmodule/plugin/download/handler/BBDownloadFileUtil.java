/*
 * Downloads one file at a time through a shared xUtils HttpUtils instance into
 * "<dir>/resouse.temp", writing scaled progress to the "progress" preference. On success, a URL
 * ending in ".zip" has its file renamed to "resource.zip", which unzip(String) later extracts into
 * "<dir>/resource". init() must run before download(), and setActivity before any preference
 * write. pauseDownload cancels the request, and resumeDownload restarts download() with the stored
 * URL and path. Both success and failure call init(), which clears the busy flag so the next
 * downloadFromServer can start.
 */
package com.jalnoren.bbmodule.plugin.download.handler;

import android.app.Activity;
import android.content.Context;

import com.jalnoren.bbmodule.utils.BBZipUtil;
import com.jalnoren.bbmodule.utils.SDCardUtil;
import com.jalnoren.bbmodule.utils.SharedPreUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class BBDownloadFileUtil {

	/**
	 * File kinds are chosen only from the URL suffix in getFileType.
	 */
	private static final int TYPE_DEFAULT = 0;
	private static final int TYPE_ZIP = 1;

	private BBDownloadFileUtil() {

	}

	/**
	 * The holder class creates the single instance on the first getInstance call.
	 */
	private static class BBDownloadFileHolder {
		private static final BBDownloadFileUtil INSTANCE = new BBDownloadFileUtil();
	}

	public static synchronized BBDownloadFileUtil getInstance() {
		return BBDownloadFileHolder.INSTANCE;
	}

	private String savePath;
	private String mUrl;
	private HttpUtils downloadHttp;

	/**
	 * Sets a 5000 ms timeout and a pool of 5 request threads, and drops the handler, so pause and
	 * resume do nothing until a new download begins.
	 */
	public void init() {

		isDownloading = false;
		isPause = false;
		if (downloadHttp != null) {
			downloadHttp = null;
		}
		downloadHttp = new HttpUtils(5 * 1000);
		downloadHttp.configRequestThreadPoolSize(5);

		if (mHandler != null) {
			mHandler = null;
		}
	}

	public void onResume() {
		resumeDownload();
	}

	public void onPause() {
		pauseDownload();
	}

	private boolean isDownloading;
	private HttpHandler mHandler;

	public void downloadFromServer(String url, String filePath) {
		// While a download is in flight, further calls are ignored, even for a different URL.
		if (!isDownloading) {
			// For example, "/sdcard/game" gives the temp file "/sdcard/game/resouse.temp".
			savePath = filePath + "/";
			mUrl = url;
			fileType = getFileType(mUrl);
			download();
		}
	}

	private int fileType;

	public int getFileType(String url) {
		int type = TYPE_DEFAULT;
		// The check is case-sensitive and exact, so ".ZIP" or "a.zip?v=1" counts as the default
		// type.
		if (url.endsWith(".zip")) {
			type = TYPE_ZIP;
		}
		return type;
	}

	private Activity act;

	public void setActivity(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		act = (Activity) context;
	}

	private boolean isPause;
	private int progress;

	public void download() {
		if (downloadHttp != null) {
			isDownloading = true;
			isPause = false;

			// Progress is reset to "0" on every start, including restarts from resumeDownload.
			SharedPreUtil.setValue(act, "progress", "0");

			mHandler = downloadHttp.download(mUrl,
					savePath + "resouse.temp", true,
					new RequestCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);

							// Stored progress tops out at 95. For example, 50 of 100 bytes gives
							// 50, stored as "47.5". A zero or unknown length leaves it unchanged.
							if (total > 0) {
								progress = (int) (100 * current / total);

								SharedPreUtil.setValue(act, "progress", progress
										* 0.95 + "");
							}
						}

						@Override
						public void onFailure(HttpException exception, String msg) {
							// Stores -1 and resets the state so a later downloadFromServer can
							// run.
							errorDownload();
						}

						@Override
						public void onSuccess(ResponseInfo<File> info) {
							try {
								// Any exception from the post-processing is only printed; the
								// stored progress is left as it was.
								downloadEnd(info.result.getAbsoluteFile());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
						}
					});
		}
	}

	private void downloadEnd(File file) throws Exception {
		// Clears isDownloading and the handler first, so a new download may start and pause/resume
		// become no-ops.
		init();
		switch (fileType) {
		case TYPE_DEFAULT:

			break;
		case TYPE_ZIP:
			// The name "resource.zip" in the same directory is the one unzip(String) looks for;
			// default files stay as "resouse.temp".
			File destFile = new File(savePath + "resource" + ".zip");
			file.renameTo(destFile);
			break;
		default:
			break;
		}
	}

	private void unzip(File file, String unzipDir) throws Exception {
		// unzip_Status is "0" while extracting and "1" only after extraction and deletion succeed.
		// If either throws, it stays "0" and the archive remains.
		SharedPreUtil.setValue(act, "unzip_Status", "0");
		BBZipUtil.unzip(file, unzipDir);
		SDCardUtil.deleteFile4SDCard(file.getAbsolutePath());
		SharedPreUtil.setValue(act, "unzip_Status", "1");
	}
	
	public void unzip(String filePath){
		// filePath is the directory without a trailing slash, the same one passed to
		// downloadFromServer.
		File file = new File(filePath+"/resource.zip");
		try{
			unzip(file,filePath+"/resource");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void pauseDownload() {
		// The isPause guard makes repeated pauses no-ops. onCancelled resets nothing, so
		// isDownloading stays true.
		if (mHandler != null && !isPause) {
			isPause = true;
			mHandler.cancel();
		}
	}

	public void resumeDownload() {
		// Acts only after a pause, and while the handler survives (no init since). It restarts
		// from download(), which first writes progress "0".
		if (mHandler != null && isPause) {
			download();
		}
	}

	private void errorDownload() {
		progress = -1;
		SharedPreUtil.setValue(act, "progress", progress + "");
		init();
	}
}

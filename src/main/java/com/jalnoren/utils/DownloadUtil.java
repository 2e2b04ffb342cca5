package com.jalnoren.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.jalnoren.app.App;

/**
 * 下载工具：通过系统DownloadManager下载应用安装包
 */
public class DownloadUtil {

    /**
     * 下载应用到下载目录的"包名.apk"，通知栏显示title和name；type为下载类型(1为应用)
     */
    public static long downloadApp(String url, String packageName, String name, String title, int type) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(name);
        // This MIME type lets the finished file open with the package installer.
        request.setMimeType("application/vnd.android.package-archive");
        // The file name comes from the package name, e.g. a.b becomes a.b.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, packageName + ".apk");
        // The notification stays after the download finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager dm = (DownloadManager) App.get().getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id identifies this download for later queries.
        return dm.enqueue(request);
    }
}

package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2 (not served): one file download, run on HttpUtils' threads. With
 * autoResume a partial target file is continued from its end (a Range request); progress, the
 * end, a failure or the cancel reach the callback on the main thread. After cancel() only
 * onCancelled is called.
 */
public class HttpHandler implements Runnable {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File target;
    private final boolean autoResume;
    private final int timeout;
    private final RequestCallBack<File> callBack;
    private volatile boolean cancelled;
    private HttpURLConnection connection;

    public HttpHandler(String url, String target, boolean autoResume, int timeout, RequestCallBack<File> callBack) {
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.timeout = timeout;
        this.callBack = callBack;
    }

    /** Returns at once; run() stops at its next read and disconnects. */
    public void cancel() {
        cancelled = true;
        main.post(callBack::onCancelled);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        post(callBack::onStart);
        try {
            long have = autoResume && target.isFile() ? target.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status);
            }
            if (status != HttpURLConnection.HTTP_PARTIAL) {
                have = 0;
            }
            target.getParentFile().mkdirs();
            long total = have + connection.getContentLengthLong();
            long current = have;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target, have > 0)) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0 && !cancelled) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long done = current;
                    post(() -> callBack.onLoading(total, done, false));
                }
            }
            if (!cancelled) {
                post(() -> callBack.onSuccess(new ResponseInfo<File>(target)));
            }
        } catch (final IOException e) {
            post(() -> callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Hands a callback to the main thread, unless the download is cancelled by then. */
    private void post(final Runnable callback) {
        main.post(() -> {
            if (!cancelled) {
                callback.run();
            }
        });
    }
}

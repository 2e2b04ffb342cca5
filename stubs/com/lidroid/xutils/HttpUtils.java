package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils 2's HTTP client (not served): downloads a URL to a file for real, on a
 * small pool of threads, through HttpURLConnection (so the JVM proxy setting applies).
 */
public class HttpUtils {

    private final int connTimeout;
    private int poolSize = 3;
    private ExecutorService pool;

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        poolSize = size;
        return this;
    }

    public HttpHandler download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(poolSize, r -> {
                Thread thread = new Thread(r, "HttpUtils download");
                thread.setDaemon(true);
                return thread;
            });
        }
        HttpHandler handler = new HttpHandler(url, target, autoResume, connTimeout, callBack);
        pool.execute(handler);
        return handler;
    }
}

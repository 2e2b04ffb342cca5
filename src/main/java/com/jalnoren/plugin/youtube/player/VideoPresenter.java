package com.jalnoren.plugin.youtube.player;

import android.text.TextUtils;

import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.plugin.NetworkUtils;
import com.jalnoren.utils.helper.ApiCallback;
import com.jalnoren.plugin.youtube.model.VideoDataSource;
import com.jalnoren.plugin.youtube.model.VideoRepository;
import com.jalnoren.plugin.youtube.dl.YouTuBeBean;
import com.jalnoren.plugin.youtube.listener.VideoView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Presents the video list on a VideoView, using the repository cache to decide between showing
 * content at once or a loading state.
 */
public class VideoPresenter {

    private VideoView view;
    private VideoDataSource repository;
    /** Set by refresh: the next load waits for the server's list instead of showing the saved one. */
    private boolean refreshing;

    public List<YouTuBeBean.VideoItem> getVideos() {
        return repository.getVideos();
    }

    public VideoPresenter(VideoView view) {
        this.view = view;
        repository = new VideoRepository();
    }

    public void loadVideos() {
        boolean hasVideoCache = !refreshing && repository.getVideos() != null;
        refreshing = false;
        if (hasVideoCache) {
            view.showContent();
        }else {
            view.showLoading();
        }
        BBUmengAnalytics.get().sendEvent("kjtj_0001");
        // Captured so the callback knows whether content was already shown; a cache saved by this
        // request does not change it.
        final boolean hadCache = hasVideoCache;
        repository.requestVideos(new ApiCallback<YouTuBeBean>() {
            @Override
            protected void onSuccess(Call<YouTuBeBean> call, Response<YouTuBeBean> response) {
                // Only status "1" counts as success; any other status goes through the same path
                // as a network failure.
                if (TextUtils.equals(response.body().getStatus(), "1")) {
                    BBUmengAnalytics.get().sendEvent("kjtj_0002");
                    repository.saveVideos(response.body());
                    // Content is shown here only when it was not already shown from the cache.
                    if (!hadCache) {
                        view.showContent();
                    }
                }else {
                    onFailure("");
                }
            }

            @Override
            protected void onFailure(String msg) {
                // With a cache the stale content stays up and the failure is silent; the error
                // view appears only when nothing was shown.
                if (!hadCache) {
                    view.showError();
                }
            }
        });
    }

    /**
     * Without a connection no request is made; otherwise the loading view is forced even when a
     * cache exists, and stays until the server's list or a failure is shown.
     */
    public void refresh() {
        if (!NetworkUtils.isConnected()){
            view.showNoNetwork();
        }else {
            view.showLoading();
            refreshing = true;
            loadVideos();
        }
    }

}

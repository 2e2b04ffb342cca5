package com.jalnoren.plugin.youtube.model;

import com.jalnoren.plugin.youtube.dl.YouTuBeBean;
import com.jalnoren.utils.helper.ApiCallback;

import java.util.List;

/**
 * Where the video list comes from: the saved list, and the server.
 */
public interface VideoDataSource {

    /** The saved list, or null when none was saved. */
    List<YouTuBeBean.VideoItem> getVideos();

    /**
     * The list or the failure arrives through callback.
     */
    void requestVideos(ApiCallback<YouTuBeBean> callback);

    /**
     * After this, getVideos returns this bean's list.
     */
    void saveVideos(YouTuBeBean bean);
}

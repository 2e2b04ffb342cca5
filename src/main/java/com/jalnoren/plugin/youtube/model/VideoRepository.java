package com.jalnoren.plugin.youtube.model;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.utils.SharedPreUtil;
import com.jalnoren.plugin.AppUtils;
import com.jalnoren.plugin.youtube.dl.YouTuBeBean;
import com.jalnoren.utils.helper.ApiCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The video list from the server (its address is the manifest meta-data youtube_video_url), kept
 * in the preferences as the server gave it, so the next visit can show it at once. Answers are
 * handed back on the main thread.
 */
public class VideoRepository implements VideoDataSource {

    /**
     * Preferences key of the saved answer.
     */
    private static final String CACHE_KEY = "youtube_videos";

    interface VideoApi {
        @GET("youtube/video_list")
        Call<YouTuBeBean> videos(@Query("lang") String lang);
    }

    private final Gson gson = new Gson();
    private List<YouTuBeBean.VideoItem> videos;

    @Override
    public List<YouTuBeBean.VideoItem> getVideos() {
        // Read from preferences only until a list is held; an absent entry leaves null and is
        // retried next call.
        if (videos == null) {
            String saved = SharedPreUtil.getValue(App.get(), CACHE_KEY);
            if (saved != null) {
                // Parses the whole saved answer, status included, and keeps only its list.
                videos = gson.fromJson(saved, YouTuBeBean.class).getData();
            }
        }
        return videos;
    }

    @Override
    public void requestVideos(ApiCallback<YouTuBeBean> callback) {
        // Retrofit requires the base address to end with "/", or build throws.
        new Retrofit.Builder()
                .baseUrl(App.get().METADATA.getString("youtube_video_url"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(VideoApi.class)
                .videos(AppUtils.getLanguageCode())
                .enqueue(callback);
    }

    @Override
    public void saveVideos(YouTuBeBean bean) {
        videos = bean.getData();
        // Saves the whole bean as given, so getVideos parses it back with the same class.
        SharedPreUtil.setValue(App.get(), CACHE_KEY, gson.toJson(bean));
    }
}

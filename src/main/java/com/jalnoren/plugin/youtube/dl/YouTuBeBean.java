package com.jalnoren.plugin.youtube.dl;

import java.util.List;

/**
 * The video list as the server gives it: status "1" on success, and the videos.
 */
public class YouTuBeBean {

    /**
     * Gson fills these by name, so renaming them breaks both server answers and the saved copy.
     */
    private String status;
    private List<VideoItem> data;

    public String getStatus() {
        return status;
    }

    public List<VideoItem> getData() {
        // Null when the answer carries no data.
        return data;
    }

    public static class VideoItem {
        private String videoId;
        private String title;
        private String imageUrl;

        public String getVideoId() {
            return videoId;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}

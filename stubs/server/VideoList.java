package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The music-video list (youtube/video_list?lang=): the videos of data/videos.tsv in that
 * language, with status "1", or status "0" and no videos when the file has none for it.
 */
public class VideoList {

    static String answer(String lang) throws IOException {
        List<Map<String, String>> videos = new ArrayList<Map<String, String>>();
        for (String line : StubServer.data("videos.tsv").split("\n")) {
            String[] cols = line.split("\t");
            if (cols.length == 4 && cols[0].equals(lang)) {
                Map<String, String> video = new LinkedHashMap<String, String>();
                video.put("videoId", cols[1]);
                video.put("title", cols[2]);
                video.put("imageUrl", cols[3]);
                videos.add(video);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", videos.isEmpty() ? "0" : "1");
        answer.put("data", videos);
        return new Gson().toJson(answer);
    }
}

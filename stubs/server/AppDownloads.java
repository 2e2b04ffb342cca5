package server;

import java.io.IOException;
import java.util.Map;

/**
 * The manager's download address of an app (api.php/v1/get_app_download_url?app_key=&app_type=),
 * from data/app_downloads.txt (one line per app: app key, app type, download URL), or status 0
 * when it names none.
 */
class AppDownloads implements StubServer.Route {

    @Override
    public String answer(Map<String, String> query, String body) throws IOException {
        for (String line : StubServer.data("app_downloads.txt").split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 3 && f[0].equals(query.get("app_key")) && f[1].equals(query.get("app_type"))) {
                return "{\"status\":1,\"data\":{\"url\":\"" + f[2] + "\"}}";
            }
        }
        return "{\"status\":0,\"data\":\"\"}";
    }
}

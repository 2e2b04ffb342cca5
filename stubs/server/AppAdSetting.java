package server;

import java.io.IOException;

/**
 * The app ad setting endpoint (api.php/v1/get_app_adsetting): the banner type set for an app key
 * on a channel, from data/app_adsetting.txt (one line each: app key, channel, banner type), or
 * status 0 when none is set.
 */
class AppAdSetting {

    static String answer(String appKey, String channel) throws IOException {
        for (String line : StubServer.data("app_adsetting.txt").split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 3 && f[0].equals(appKey) && f[1].equals(channel)) {
                return "{\"status\":1,\"data\":{\"ad_type\":\"" + f[2] + "\"}}";
            }
        }
        return "{\"status\":0,\"data\":\"\"}";
    }
}

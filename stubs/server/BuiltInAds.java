package server;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The built-in ad system's server: the ad switch of a channel (data/ad_channel_setting.txt), the
 * key list of an ad type and the detail of an ad (data/ads.jsonl, one ad a line with its ad_type),
 * exposure pings, the stats upload, the device registration, and the Haoye ad pages. Images are
 * served by StubServer's /files/ from data/files.
 */
class BuiltInAds {

    /** Devices registered through add_log_dsn. */
    final List<String> devices = new ArrayList<String>();

    static void register(StubServer server) {
        BuiltInAds ads = new BuiltInAds();
        server.route("api.php/v1/get_ad_channel_setting", (query, body) -> ads.channelSetting(query.get("channel")));
        server.route("/Ad/get_key_list/flag/1.html", (query, body) -> ads.keyList(form(body).get("data")));
        server.route("/Ad/get_ad_detail/flag/1.html", (query, body) -> ads.detail(form(body).get("data_id")));
        server.route("/Ad/exposure", (query, body) -> "{\"status\":1}");
        server.route("/Ad/senddata/flag/1.html", (query, body) -> "{\"status\":1,\"data\":{\"count\":" + count(form(body).get("data"), "\"ad_id\"") + "}}");
        server.route("Init/is_log_dsn", (query, body) -> "{\"status\":1,\"data\":{\"is_log\":\"1\"}}");
        server.route("Init/add_log_dsn", (query, body) -> ads.addDevice(form(body).get("data")));
        server.route("/haoye/page", (query, body) -> "<html><body><script>bbad.getRequestID();bbad.getOS();bbad.getScreenWidth();</script>Haoye "
                + query.get("size") + " " + query.get("_m") + "</body></html>");
    }

    /** data: the switch as JSON text, "1" when the channel's line says so or it has none. */
    String channelSetting(String channel) throws IOException {
        String open = "1";
        for (String line : StubServer.data("ad_channel_setting.txt").split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 2 && f[0].equals(channel)) {
                open = f[1];
            }
        }
        return "{\"status\":1,\"data\":\"{\\\"ad_open\\\":\\\"" + open + "\\\"}\"}";
    }

    /** data = version|appkey|platform|channel|lang|model|type: the id, install check and app of each ad of the type. */
    String keyList(String data) throws IOException {
        String type = data.substring(data.lastIndexOf('|') + 1);
        StringBuilder list = new StringBuilder();
        for (String ad : ads()) {
            if (field(ad, "ad_type").equals(type)) {
                list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(field(ad, "id")).append(",\"check_install\":")
                        .append(field(ad, "check_install")).append(",\"app_key\":\"").append(field(ad, "app_key")).append("\"}");
            }
        }
        return "{\"status\":1,\"data\":[" + list + "]}";
    }

    String detail(String id) throws IOException {
        for (String ad : ads()) {
            if (field(ad, "id").equals(id)) {
                return "{\"status\":1,\"data\":[" + ad + "]}";
            }
        }
        return "{\"status\":0,\"data\":[]}";
    }

    /** data = {"os":"2","dsn":...}: registered once, status 1. */
    synchronized String addDevice(String data) {
        String dsn = data == null ? "" : field(data, "dsn");
        if (dsn.isEmpty()) {
            return "{\"status\":0}";
        }
        if (!devices.contains(dsn)) {
            devices.add(dsn);
        }
        return "{\"status\":1}";
    }

    private static List<String> ads() throws IOException {
        List<String> ads = new ArrayList<String>();
        for (String line : StubServer.data("ads.jsonl").split("\n")) {
            if (!line.trim().isEmpty()) {
                ads.add(line.trim());
            }
        }
        return ads;
    }

    /** A top-level number or string value of a JSON line, "" when absent. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":(?:\"([^\"]*)\"|(-?\\d+))").matcher(json);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : "";
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text == null ? -1 : text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    /** A form-encoded body. */
    static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}

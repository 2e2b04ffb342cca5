package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The usage-data collection endpoints (api.php/Collect/...). collectSwitch answers the switch kept
 * in data/collect_switch.txt; collectData takes the form field data={dsn, aid, base, appinfo,
 * login}, keeps each section it can take (a "data" array of rows holding the section's fields)
 * and answers 1 for each section kept, 0 for one missing or malformed.
 */
public class CollectData {

    private static final String[] APPINFO = {"ver", "os", "dev", "channel", "reg", "last"};
    private static final String[] LOGIN = {"ver", "login", "playt", "moneyc", "coinsc", "pointsc", "logout"};

    /** The rows kept, as "aid dsn section row". */
    public final List<String> kept = new ArrayList<String>();

    String collectSwitch(Map<String, String> query, String body) throws IOException {
        return "{\"data\":[{\"switchstatus\":\"" + StubServer.data("collect_switch.txt").trim() + "\"}]}";
    }

    synchronized String collectData(Map<String, String> query, String body) throws IOException {
        JSONObject data = null;
        for (String pair : body.split("&")) {
            try {
                data = pair.startsWith("data=") ? new JSONObject(URLDecoder.decode(pair.substring(5), "UTF-8")) : data;
            } catch (JSONException e) {
                return null;
            }
        }
        if (data == null || data.optString("aid").isEmpty()) {
            return null;
        }
        String who = data.optString("aid") + " " + data.optString("dsn");
        return "{\"data\":[{\"appinfo_status\":\"" + keep(who, data, "appinfo", APPINFO)
                + "\",\"base_status\":\"" + keep(who, data, "base", new String[0])
                + "\",\"logininfo_status\":\"" + keep(who, data, "login", LOGIN) + "\"}]}";
    }

    /** Keeps the section's rows when every row holds the fields named; 1 when kept. */
    private String keep(String who, JSONObject data, String section, String[] fields) {
        JSONArray rows = data.has(section) ? data.optJSONObject(section).optJSONArray("data") : null;
        if (rows == null || rows.length() == 0) {
            return "0";
        }
        for (int i = 0; i < rows.length(); i++) {
            for (String field : fields) {
                if (rows.optJSONObject(i) == null || !rows.optJSONObject(i).has(field)) {
                    return "0";
                }
            }
        }
        for (int i = 0; i < rows.length(); i++) {
            kept.add(who + " " + section + " " + rows.optJSONObject(i));
        }
        return "1";
    }
}

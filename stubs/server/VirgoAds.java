package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Virgo ad server's own ads (host api.virgoads.example), from data/virgo_ads.jsonl (one ad a
 * line: its placement, source 7 offer or 23 RTB ad, package, texts, images, and the number of
 * redirects of its click, -1 for a click that leads nowhere):
 * - v1/ads: the next ad of the posted placement, in turn, with its own tracking id and addresses;
 * - v1/click?offer=&tid=&hop=: the click, a chain of 302s ending at
 *   market://details?id=PACKAGE&referrer=... (or 404 when the ad's hops are -1);
 * - v1/event?type=&tid=: impression and click tracking pings (kept in events);
 * - v1/upload: the installs of apps told by the SDK (kept in uploads).
 */
public class VirgoAds {

    static final String HOST = "http://api.virgoads.example/";

    /** "type tid" of each tracking ping, in order. */
    public final List<String> events = new ArrayList<String>();
    /** The posted uploads, in order. */
    public final List<JSONObject> uploads = new ArrayList<JSONObject>();
    private final Map<String, Integer> served = new HashMap<String, Integer>();

    static VirgoAds register(StubServer server) {
        VirgoAds ads = new VirgoAds();
        server.route("v1/ads", (query, body) -> ads.next(json(body)));
        server.raw("/v1/click", ads::click);
        server.route("v1/event", (query, body) -> ads.event(query.get("type") + " " + query.get("tid")));
        server.route("v1/upload", (query, body) -> ads.upload(json(body)));
        return ads;
    }

    synchronized String next(JSONObject request) throws IOException {
        try {
            return answer(request);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private String answer(JSONObject request) throws IOException, JSONException {
        List<JSONObject> ads = new ArrayList<JSONObject>();
        for (JSONObject ad : ads()) {
            if (ad.getString("placementId").equals(request.optString("placementId")) && ad.getInt("adSource") == request.optInt("adSource")) {
                ads.add(ad);
            }
        }
        if (ads.isEmpty()) {
            return null;
        }
        int n = served.merge(request.getString("placementId"), 1, Integer::sum);
        JSONObject ad = ads.get((n - 1) % ads.size());
        String tid = ad.getString("offerId") + "-" + n;
        JSONObject answer = new JSONObject().put("packageName", ad.getString("packageName"));
        for (String key : new String[] { "title", "subTitle", "body", "cta" }) {
            answer.put(key, ad.getString(key));
        }
        answer.put("icon", HOST + "files/" + ad.getString("icon")).put("image", HOST + "files/" + ad.getString("image"));
        JSONArray impression = new JSONArray().put(HOST + "v1/event?type=impression&tid=" + tid);
        JSONArray click = new JSONArray().put(HOST + "v1/event?type=click&tid=" + tid);
        if (ad.getInt("adSource") == 7) {
            return answer.put("offerId", ad.getString("offerId")).put("trackingId", tid).put("clickResolveDelay", 1000)
                    .put("clickUrl", HOST + "v1/click?offer=" + ad.getString("offerId") + "&tid=" + tid + "&hop=0")
                    .put("clickTrackingUrls", click).put("impressionUrls", impression).toString();
        }
        return answer.put("link", "market://details?id=" + ad.getString("packageName")).put("imageUrl", HOST + "files/adchoices.png")
                .put("clickUrl", HOST + "adchoices?tid=" + tid).put("impressionTrackers", impression).put("clickTrackers", click).toString();
    }

    /** One hop of an offer's click: on to the next hop, and from the last to the store with the referrer. */
    void click(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        try {
            for (JSONObject ad : ads()) {
                int hop = Integer.parseInt(query.get("hop"));
                if (ad.getString("offerId").equals(query.get("offer")) && ad.getInt("hops") >= 0) {
                    String next = hop < ad.getInt("hops") ? HOST + "v1/click?offer=" + query.get("offer") + "&tid=" + query.get("tid") + "&hop=" + (hop + 1)
                            : "market://details?id=" + ad.getString("packageName") + "&referrer="
                            + URLEncoder.encode("utm_source=virgo&utm_campaign=" + query.get("offer") + "&tid=" + query.get("tid"), "UTF-8");
                    exchange.getResponseHeaders().set("Location", next);
                    exchange.sendResponseHeaders(302, -1);
                    return;
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(404, -1);
    }

    synchronized String event(String event) {
        events.add(event);
        return "{\"status\":1}";
    }

    synchronized String upload(JSONObject upload) {
        if (upload.optString("pkgName").isEmpty()) {
            return "{\"status\":0}";
        }
        uploads.add(upload);
        return "{\"status\":1}";
    }

    private static List<JSONObject> ads() throws IOException, JSONException {
        List<JSONObject> ads = new ArrayList<JSONObject>();
        for (String line : StubServer.data("virgo_ads.jsonl").split("\n")) {
            if (!line.trim().isEmpty()) {
                ads.add(new JSONObject(line));
            }
        }
        return ads;
    }

    private static JSONObject json(String body) throws IOException {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}

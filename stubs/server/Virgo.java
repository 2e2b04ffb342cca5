package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The Virgo ad SDK's server (host api.virgoads.example): the ad policy (v1/policy, answering the
 * posted PolicyRequest) built from data/virgo_pages.txt, and the analytics sink (v1/track, which
 * takes one posted event {event, params, ...} and answers status 1, or status 0 without an event).
 * The file has one "policy" line (policy id, ttl in minutes, daily cap, shared interval in seconds,
 * the pages that share it, comma separated or -) and one "page" line per page (page id, interval
 * in seconds, cache ttl in minutes, then its ads as source:placementId:priority). A name=value
 * word on either line is one more field of the policy or page (a number or true/false).
 */
class Virgo {

    static void register(StubServer server) {
        server.route("v1/policy", (query, body) -> {
            try {
                return policy(new JSONObject(body));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.route("v1/track", (query, body) -> "{\"status\":" + (body.contains("\"event\"") ? 1 : 0) + "}");
    }

    static String policy(JSONObject request) throws IOException, JSONException {
        if (!request.has("clientInfo") || !request.has("deviceInfo")) {
            return "{\"status\":0}";
        }
        JSONObject policy = new JSONObject().put("status", 1);
        JSONArray pages = new JSONArray();
        JSONObject cacheTtl = new JSONObject();
        for (String line : StubServer.data("virgo_pages.txt").split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("policy")) {
                policy.put("policyId", Integer.parseInt(f[1])).put("ttl", Long.parseLong(f[2]))
                        .put("adsMaxShowDaily", Integer.parseInt(f[3])).put("adsInterval", Integer.parseInt(f[4]));
                JSONArray shared = new JSONArray();
                for (String id : f[5].equals("-") ? new String[0] : f[5].split(",")) {
                    shared.put(Integer.parseInt(id));
                }
                policy.put("adsIntervalPageIds", shared);
                fields(policy, f, 6);
            } else if (f[0].equals("page")) {
                JSONArray ads = new JSONArray();
                for (int i = 4; i < f.length && !f[i].contains("="); i++) {
                    String[] ad = f[i].split(":");
                    ads.put(new JSONObject().put("adSource", Integer.parseInt(ad[0])).put("placementId", ad[1]).put("priority", Integer.parseInt(ad[2])));
                }
                pages.put(fields(new JSONObject().put("pageId", Integer.parseInt(f[1])).put("enable", true)
                        .put("interval", Long.parseLong(f[2])).put("ads", ads), f, 4));
                cacheTtl.put(f[1], Integer.parseInt(f[3]));
            }
        }
        return policy.put("vPages", pages).put("cacheTTL", cacheTtl).toString();
    }

    /** The name=value words from the given one on. */
    static JSONObject fields(JSONObject object, String[] words, int from) throws JSONException {
        for (int i = from; i < words.length; i++) {
            if (words[i].contains("=")) {
                String value = words[i].substring(words[i].indexOf('=') + 1);
                object.put(words[i].substring(0, words[i].indexOf('=')), value.matches("true|false") ? (Object) Boolean.valueOf(value) : Long.valueOf(value));
            }
        }
        return object;
    }
}

/*
 * Gathers a theme JSON object and two lists of integer mediation sources and renders them as one
 * JSON object, copying each list into a new JSONArray each time it is rendered.
 */
package com.taltevel.ads.internal.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInfo {

    private JSONObject psThemeInfo;
    private List<Integer> virgoMediation;
    private List<Integer> admobMediation;

    public void setPsThemeInfo(JSONObject psThemeInfo) {
        this.psThemeInfo = psThemeInfo;
    }

    public void setVirgoMediation(List<Integer> virgoMediation) {
        this.virgoMediation = virgoMediation;
    }

    public void setAdmobMediation(List<Integer> admobMediation) {
        this.admobMediation = admobMediation;
    }

    public String toJson() {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // putOpt skips a null value, so psThemeInfo is left out entirely when never set,
            // unlike the two lists.
            jsonObject.putOpt("psThemeInfo", psThemeInfo);
            // A list that was never set is written as an empty array.
            jsonObject.putOpt("virgoMediation", getVirgoMediation());
            // The key is adMobMediation with a capital M, differing from the field name.
            jsonObject.putOpt("adMobMediation", getAdmobMediation());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException discards everything and yields null, which makes toJson throw
            // NullPointerException.
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Copies the list into a new JSONArray in list order; e.g. a list of 3 then 1 becomes [3,1].
     */
    private JSONArray getVirgoMediation() {
        List<Integer> sources = new ArrayList<>();
        JSONArray array = new JSONArray();
        if (virgoMediation != null) {
            sources.addAll(virgoMediation);
        }
        if(sources.size() > 0) {
            for (Integer source : sources) {
                array.put(source);
            }
        }
        return array;
    }

    /**
     * Same copy as getVirgoMediation: an empty or null list gives an empty array.
     */
    private JSONArray getAdmobMediation() {
        List<Integer> sources = new ArrayList<>();
        JSONArray array = new JSONArray();
        if (admobMediation != null) {
            sources.addAll(admobMediation);
        }
        if(sources.size() > 0) {
            for (Integer source : sources) {
                array.put(source);
            }
        }
        return array;
    }

}

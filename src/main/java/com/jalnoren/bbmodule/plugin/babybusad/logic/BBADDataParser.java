package com.jalnoren.bbmodule.plugin.babybusad.logic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析广告服务器的返回：{"status":1,"data":[...]}。
 * 广告详情的每一项带ad_type(BBADSystem.AdType)，按类型放入BBADWholeData的分组
 */
public class BBADDataParser {

    /**
     * Items keep their response order within each group. Unknown ad types are skipped, and types
     * with no items keep data null.
     */
    public static BBADWholeData parse(String response) throws JSONException {
        BBADWholeData whole = new BBADWholeData();
        JSONArray items = getData(response);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // getInt throws when ad_type is missing or not numeric, which fails the whole parse.
            BBADGroupData group = getGroup(whole, item.getInt("ad_type"));
            if (group == null) {
                continue;
            }
            // The list is created only when a first item arrives. BBADGroupData therefore never
            // holds an empty list from here.
            if (group.getData() == null) {
                group.setData(new ArrayList<BBADUnitData>());
            }
            group.getData().add(parseUnit(item));
        }
        return whole;
    }

    public static ArrayList<BBADListingUnitData> parseListing(String response) throws JSONException {
        ArrayList<BBADListingUnitData> result = new ArrayList<BBADListingUnitData>();
        JSONArray items = getData(response);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            BBADListingUnitData unit = new BBADListingUnitData();
            // id is required: getInt throws without it. The other fields fall back to 0 and "".
            unit.setId(item.getInt("id"));
            unit.setCheckInstall(item.optInt("check_install"));
            unit.setAppKey(item.optString("app_key"));
            result.add(unit);
        }
        return result;
    }

    public static ArrayList<BBADListingUnitData> parseListingShutdown(String response) throws JSONException {
        // The shutdown list has the same format as the plain list.
        return parseListing(response);
    }

    /** status不为1或没有data时为空数组 */
    private static JSONArray getData(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // A status other than 1, or a missing or non-array data, gives an empty result instead of
        // an error. Text that is not JSON still throws.
        JSONArray data = json.optInt("status") == 1 ? json.optJSONArray("data") : null;
        return data == null ? new JSONArray() : data;
    }

    private static BBADUnitData parseUnit(JSONObject item) {
        BBADUnitData unit = new BBADUnitData();
        // optString gives "" for missing keys, matching the field defaults in BBADUnitData; optInt
        // gives 0.
        unit.setId(item.optString("id"));
        unit.setAdID(item.optString("ad_id"));
        unit.setAppKey(item.optString("app_key"));
        unit.setAppName(item.optString("app_name"));
        unit.setOpenUrl(item.optString("open_url"));
        unit.setOpenType(item.optInt("open_type"));
        unit.setUmKey(item.optString("um_key"));
        // 曝光地址保持JSON数组文本
        JSONArray exposure = item.optJSONArray("exposure_url");
        // A missing or non-array exposure_url becomes "[]", so later readers can always parse an
        // array.
        unit.setExposureUrl(exposure == null ? "[]" : exposure.toString());
        unit.setUrl(item.optString("url"));
        unit.setDetailUrl(item.optString("detail_url"));
        unit.setMaterialType(item.optInt("material_type"));
        unit.setTextSource(item.optString("text_source"));
        unit.setH5Data(item.optString("h5_data"));
        unit.setName(item.optString("name"));
        unit.setTop(item.optInt("is_top"));
        return unit;
    }

    /**
     * Returns null for unknown types so parse can skip them. Each case must match a group in
     * BBADWholeData.
     */
    private static BBADGroupData getGroup(BBADWholeData whole, int type) {
        switch (type) {
            case BBADSystem.AdType.STARTUP: return whole.getStartup();
            case BBADSystem.AdType.SHUTDOWN: return whole.getShutdown();
            case BBADSystem.AdType.INFIX: return whole.getInfix();
            case BBADSystem.AdType.INSIDE_1: return whole.getInside1();
            case BBADSystem.AdType.INSIDE_2: return whole.getInside2();
            case BBADSystem.AdType.INSIDE_3: return whole.getInside3();
            case BBADSystem.AdType.BANNER: return whole.getBanner();
            case BBADSystem.AdType.VIDEO: return whole.getVideo();
            case BBADSystem.AdType.TRANSITION: return whole.getTransition();
            case BBADSystem.AdType.PAUSE: return whole.getPause();
            case BBADSystem.AdType.PUSH: return whole.getPush();
        }
        return null;
    }
}

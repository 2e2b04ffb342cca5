package com.taltevel.ads.internal.model;

import org.json.JSONObject;

/**
 * Bundles device, client and extra info into one request body.
 */
public class PolicyRequest {
    AdDeviceInfo deviceInfo;
    AdClientInfo clientInfo;
    ExtraInfo extraInfo;

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public AdDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(AdDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public AdClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(AdClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public String toJson() {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() {
        // Keys are filled in the order device, client, extra; the first null part or thrown error
        // stops the rest, and the JSON built so far is still returned.
        JSONObject json = new JSONObject();

        try {
            // putOpt skips a null result, so a part whose toJsonObject returned null is left out
            // and the later parts are still written.
            json.putOpt("deviceInfo", deviceInfo.toJsonObject());
            json.putOpt("clientInfo", clientInfo.toJsonObject());
            json.putOpt("extraInfo", extraInfo.toJsonObject());
        } catch (Exception e) {
            // on failure the parts filled so far are returned
        }

        return json;
    }

}

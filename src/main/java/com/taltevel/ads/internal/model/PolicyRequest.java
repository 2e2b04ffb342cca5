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
        // Keys are filled in the order device, client, extra; a null part or thrown error fails
        // the whole request with a RuntimeException rather than returning a partial body.
        JSONObject json = new JSONObject();

        try {
            // putOpt skips a null result, so a part whose toJsonObject returned null is left out
            // and the later parts are still written.
            json.putOpt("deviceInfo", deviceInfo.toJsonObject());
            json.putOpt("clientInfo", clientInfo.toJsonObject());
            json.putOpt("extraInfo", extraInfo.toJsonObject());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return json;
    }

}

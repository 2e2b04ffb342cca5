/*
 * Host hook for client JSON data; both getters return null unless a subclass overrides them.
 */
package com.taltevel.ads;

import org.json.JSONObject;

public abstract class ClientInfoCallBack {
    public JSONObject getClientInfo() {
        return null;
    }

    public JSONObject getExtraInfo() {
        return null;
    }
}

/*
 * Carries a snapshot of device, network, locale and location data filled in through setters, and
 * converts it to JSON. toJsonObject writes every one of the 25 fields under a key equal to its
 * field name, and toString lists the same 25. toJson is a thin wrapper that serializes the object
 * toJsonObject builds.
 */
package com.taltevel.ads.internal.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDeviceInfo {
    /**
     * Strings default to null until set; a null is dropped from the JSON rather than written,
     * because Android's org.json removes a key when put receives null.
     */
    private String androidAdId;
    private String androidId;
    private String clientIP;
    private String configLanguage;
    private String deviceCountry;
    private String fingerprint;
    private String imei;
    /**
     * Latitude and longitude default to 0.0, so an unset location is sent as coordinates 0,0 and
     * cannot be told apart from a real reading there.
     */
    private double latitude;
    private double longitude;
    private String localLanguage;
    private String mac;
    private String model;
    private String netCarrier;
    private String networkCountry;
    /**
     * A plain int whose codes are set by the caller; this class neither checks nor maps them.
     */
    private int networkType;
    private String osVersion;
    private String product;
    /**
     * Width and height are stored separately, and each defaults to 0 when no display size was set.
     */
    private int resolutionWidth;
    private int resolutionHeight;
    private int sdkInt;
    private String timezoneId;
    /**
     * Stored as an int exactly as the caller supplies it; no unit conversion is done here.
     */
    private int timezoneOffset;
    private String userAgent;
    private String vendor;
    /**
     * An int flag rather than a boolean, written to the JSON as a number.
     */
    private int isRTL;

    public String getAndroidAdId() {
        return androidAdId;
    }

    public void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getConfigLanguage() {
        return configLanguage;
    }

    public void setConfigLanguage(String configLanguage) {
        this.configLanguage = configLanguage;
    }

    public String getDeviceCountry() {
        return deviceCountry;
    }

    public void setDeviceCountry(String deviceCountry) {
        this.deviceCountry = deviceCountry;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocalLanguage() {
        return localLanguage;
    }

    public void setLocalLanguage(String localLanguage) {
        this.localLanguage = localLanguage;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNetCarrier() {
        return netCarrier;
    }

    public void setNetCarrier(String netCarrier) {
        this.netCarrier = netCarrier;
    }

    public String getNetworkCountry() {
        return networkCountry;
    }

    public void setNetworkCountry(String networkCountry) {
        this.networkCountry = networkCountry;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getResolutionWidth() {
        return resolutionWidth;
    }

    public void setResolutionWidth(int resolutionWidth) {
        this.resolutionWidth = resolutionWidth;
    }

    public int getResolutionHeight() {
        return resolutionHeight;
    }

    public void setResolutionHeight(int resolutionHeight) {
        this.resolutionHeight = resolutionHeight;
    }

    public int getSdkInt() {
        return sdkInt;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public int getIsRTL() {
        return isRTL;
    }

    public void setIsRTL(int isRTL) {
        this.isRTL = isRTL;
    }

    @Override
    public String toString() {
        // Prints all 25 fields; null strings appear as 'null' in quotes, and doubles in Java's
        // default form, e.g. latitude=0.0.
        return "AdDeviceInfo{" +
                "androidAdId='" + androidAdId + '\'' +
                ", androidId='" + androidId + '\'' +
                ", clientIP='" + clientIP + '\'' +
                ", configLanguage='" + configLanguage + '\'' +
                ", deviceCountry='" + deviceCountry + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", imei='" + imei + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", localLanguage='" + localLanguage + '\'' +
                ", mac='" + mac + '\'' +
                ", model='" + model + '\'' +
                ", netCarrier='" + netCarrier + '\'' +
                ", networkCountry='" + networkCountry + '\'' +
                ", networkType=" + networkType +
                ", osVersion='" + osVersion + '\'' +
                ", product='" + product + '\'' +
                ", resolutionWidth=" + resolutionWidth +
                ", resolutionHeight=" + resolutionHeight +
                ", sdkInt=" + sdkInt +
                ", timezoneId='" + timezoneId + '\'' +
                ", timezoneOffset=" + timezoneOffset +
                ", userAgent='" + userAgent + '\'' +
                ", vendor='" + vendor + '\'' +
                ", isRTL=" + isRTL +
                '}';
    }

    /**
     * Throws NullPointerException when toJsonObject has returned null after a JSONException.
     */
    public String toJson() {
        return toJsonObject().toString();
    }

    /**
     * Builds a fresh object on each call, so later setter calls do not change JSON already
     * returned.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Keys match the field names exactly, so renaming a key here changes the JSON that
            // callers send.
            jsonObject.put("androidAdId", androidAdId);
            jsonObject.put("androidId", androidId);
            jsonObject.put("clientIP", clientIP);
            jsonObject.put("configLanguage", configLanguage);
            jsonObject.put("deviceCountry", deviceCountry);
            jsonObject.put("fingerprint", fingerprint);
            // imei and mac are written like any other string, so a null value leaves the key out.
            jsonObject.put("imei", imei);
            // put with a double throws JSONException for NaN or infinite values; e.g. a latitude
            // of NaN stops the build and the method returns null instead of a partial object.
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("localLanguage", localLanguage);
            jsonObject.put("mac", mac);
            jsonObject.put("model", model);
            jsonObject.put("netCarrier", netCarrier);
            jsonObject.put("networkCountry", networkCountry);
            // Integer fields are always written, so unset ones go out as 0 rather than being left
            // out.
            jsonObject.put("networkType", networkType);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("product", product);
            jsonObject.put("resolutionWidth", resolutionWidth);
            jsonObject.put("resolutionHeight", resolutionHeight);
            jsonObject.put("sdkInt", sdkInt);
            jsonObject.put("timezoneId", timezoneId);
            jsonObject.put("timezoneOffset", timezoneOffset);
            // userAgent is written as given; org.json escapes quotes and control characters when
            // the object is turned into text.
            jsonObject.put("userAgent", userAgent);
            jsonObject.put("vendor", vendor);
            jsonObject.put("isRTL", isRTL);

        } catch (JSONException e) {
            e.printStackTrace();
            // Discards the fields already put, so callers get either every field or null.
            jsonObject = null;
        }

        return jsonObject;
    }


}

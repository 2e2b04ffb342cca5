/*
 * Records how an ad click was resolved, as a record in the "resolveRecords" category whose fields
 * are all public strings. A Builder collects the values in any order; the record's constructor
 * then copies every Builder field, including eventTime, which ResolveRecord does not declare and
 * so inherits. Step describes one hop of the resolution, a URL with its time cost and HTTP code,
 * and turns itself into JSON by reflection.
 */
package com.taltevel.ads.internal.track.business;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolveRecord extends BaseRecord implements JSONConstants {
    public String eventType;
    public String appId;
    public String appIdPs;
    public String adSource;
    public String clickUrl;
    public String pkgName;
    public String pageId;
    public String steps;

    @Override
    public String getCategory() {
        return "resolveRecords";
    }

    /**
     * Copies each Builder field once, so calls made on the Builder afterwards do not change this
     * record.
     */
    public ResolveRecord(Builder builder) {
        eventType = builder.eventType;
        appId = builder.appId;
        appIdPs = builder.appIdPs;
        adSource = builder.adSource;
        eventTime = builder.eventTime;
        clickUrl = builder.clickUrl;
        pkgName = builder.pkgName;
        pageId = builder.pageId;
        steps = builder.steps;
    }

    public static final class Builder {
        private String eventType;
        private String appId;
        private String appIdPs;
        private String adSource;
        private String eventTime;
        private String clickUrl;
        private String pkgName;
        private String pageId;
        private String steps;

        /**
         * eventTime defaults to the moment the Builder is created, not when the record is made;
         * withEventTime replaces it.
         */
        public Builder() {
            eventTime = String.valueOf(System.currentTimeMillis());
        }

        /**
         * Each with* method returns the same Builder so calls chain; calling one twice keeps the
         * last value.
         */
        public final Builder withSteps(String steps) {
            this.steps = steps;
            return this;
        }

        public final Builder withPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public final Builder withPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public final Builder withEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public final Builder withEventTime(String eventTime) {
            this.eventTime = eventTime;
            return this;
        }


        public final Builder withClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public final Builder withAppIdPs(String appIdPs) {
            this.appIdPs = appIdPs;
            return this;
        }

        public final Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public final Builder withAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }
    }

    /**
     * One hop of the resolution; each field is keyed by its own name in the JSON form.
     */
    public static class Step implements JSONConstants {
        String url;
        long timeCost;
        int httpCode;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getTimeCost() {
            return timeCost;
        }

        public void setTimeCost(long timeCost) {
            this.timeCost = timeCost;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public void setHttpCode(int httpCode) {
            this.httpCode = httpCode;
        }

        public String toJsonString() {
            return toJsonObject().toString();
        }

        /**
         * Walks getDeclaredFields of the runtime class, so only fields declared on that exact
         * class are written, giving keys url, timeCost and httpCode here. setAccessible lets the
         * package-private fields be read. With org.json, putting a null value removes the key, so
         * a null url is left out. An exception is printed and the partly filled object is still
         * returned.
         */
        public JSONObject toJsonObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                Field[] fields = this.getClass().getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    jsonObject.put(field.getName(), field.get(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public String toString() {
            // toString gives the JSON text, e.g. {"url":"…","timeCost":120,"httpCode":302}.
            return toJsonString();
        }
    }
}

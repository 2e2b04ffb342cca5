/*
 * Holds one ad event as flat string fields plus a timestamp and two flags. Builder collects the
 * values known when an event is created, and build copies them into a record, with every field
 * Builder lacks set to null. The other fields are filled in later through setters or by direct
 * access. Records cross process or component boundaries as Parcelables, where writeToParcel and
 * the Parcel constructor handle the fields in one fixed order. eventTime, category and effective
 * are not declared here; they come from BaseRecord.
 */
package com.taltevel.ads.internal.track.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevel.ads.VirgoSDK;

public class AdRecord extends BaseRecord implements Parcelable, JSONConstants {

    /**
     * Every setter stores its value and returns the same builder, so calls chain, and a repeated
     * call keeps the last value. build can run more than once, and each call makes a separate
     * record from the builder's current values.
     */
    public static final class Builder {
        private String pageId;
        private String eventType;
        private String eventTime;
        private String appId;
        private String pkgName;
        private String policyId;
        private String adSource;
        private String clickUrl;
        private boolean effective;
        private long timeStamp;
        private String adType;
        private String fbPlacementId;
        private String adMobUnitId;
        private String appIdPs;
        private String referrer;
        private String offerid;
        private String tid;

        public Builder() {
            // Stamps the creation time in milliseconds as a decimal string, e.g. 1234 ms becomes
            // "1234". eventTime can replace it later.
            eventTime = String.valueOf(System.currentTimeMillis());
            // No Builder method sets this to false, so every built record starts effective; only
            // setEffective on the record can clear it.
            effective = true;
        }

        public final AdRecord build() {
            // Copies the builder's values at this moment; later changes to the builder do not
            // reach records already built.
            return new AdRecord(this);
        }

        public final Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public final Builder eventTime(String eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        public final Builder setAction(String eventType) {
            // Lands in the record's eventType field.
            this.eventType = eventType;
            return this;
        }

        public final Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public final Builder setPackageName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public final Builder setConfigVersion(String policyId) {
            // Lands in the record's policyId field, which getPolicyId returns.
            this.policyId = policyId;
            return this;
        }

        public final Builder setAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }

        public final Builder clickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public final Builder effective() {
            // Sets the value the constructor already gave, so on a fresh builder this changes
            // nothing.
            this.effective = true;
            return this;
        }

        public final Builder setTimestamp(long timeStamp) {
            // timeStamp stays 0 unless set here, unlike eventTime, which the constructor stamps.
            this.timeStamp = timeStamp;
            return this;
        }

        public final Builder setAdType(String adType) {
            this.adType = adType;
            return this;
        }

        public final Builder setFbPlacementId(String fbPlacementId) {
            this.fbPlacementId = fbPlacementId;
            return this;
        }

        public final Builder setAdmobPlacementId(String adMobUnitId) {
            // Lands in the record's adMobUnitId field.
            this.adMobUnitId = adMobUnitId;
            return this;
        }

        public final Builder appIdPs(String appIdPs) {
            this.appIdPs = appIdPs;
            return this;
        }

        public final Builder referrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public final Builder setOfferId(String offerid) {
            this.offerid = offerid;
            return this;
        }

        public final Builder setTrackingId(String tid) {
            // Lands in the record's tid field.
            this.tid = tid;
            return this;
        }

        /**
         * The host app's package as the app id of the record.
         */
        public final Builder fillCommonInfo() {
            // Needs VirgoSDK.getAppContext to be non-null when called. It overwrites any earlier
            // appId call, and a later appId call overwrites it in turn, so the last of the two
            // wins.
            this.appId = VirgoSDK.getAppContext().getPackageName();
            return this;
        }
    }

    /**
     * Fields are public, so callers may read or change them directly as well as through the
     * accessors.
     */
    public String appType;
    public String pageId;
    public String tid;
    public String eventType;
    public String appId;
    public String pkgName;
    /**
     * rowId, colId, keyword, resolverResult and payout have no Builder setter and are filled only
     * through setters or direct access.
     */
    public String rowId;
    public String colId;
    public String keyword;
    public String resolverResult;
    public String payout;
    public String policyId;
    public String adSource;
    public String fromPageId;
    public String clickUrl;
    /**
     * Numeric timestamp, separate from the inherited string eventTime; it is parcelled as a long.
     */
    public long timeStamp;
    public String timeCost;
    public String adType;
    public String fbPlacementId;
    public String adMobUnitId;
    public String clickPos;
    public String offersrc;
    public String offerid;
    public String ecpm;
    public String psCid;
    public String cap;
    public String reason_app;
    public String eventInterval;
    public String appIdPs;
    public String referrer;
    /**
     * Always false after Builder construction; only setSendReferrer or direct access makes it
     * true.
     */
    public boolean sendReferrer;
    public String errMsg;

    /**
     * Leaves the fields declared here at Java defaults: null strings, 0 for timeStamp and false
     * for sendReferrer.
     */
    public AdRecord() {
    }

    public AdRecord(Builder builder) {
        // Copies each value the Builder can hold.
        this.pageId = builder.pageId;
        this.tid = builder.tid;
        this.eventType = builder.eventType;
        this.eventTime = builder.eventTime;
        this.appId = builder.appId;
        this.pkgName = builder.pkgName;
        // Each field without a Builder counterpart is reset to null explicitly, and sendReferrer
        // to false.
        this.rowId = null;
        this.colId = null;
        this.keyword = null;
        this.appType = null;
        this.payout = null;
        this.policyId = builder.policyId;
        this.adSource = builder.adSource;
        this.fromPageId = null;
        this.clickUrl = builder.clickUrl;
        this.timeStamp = builder.timeStamp;
        this.timeCost = null;
        this.adType = builder.adType;
        this.fbPlacementId = builder.fbPlacementId;
        this.adMobUnitId = builder.adMobUnitId;
        this.clickPos = null;
        this.effective = builder.effective;
        this.offersrc = null;
        this.offerid = builder.offerid;
        this.ecpm = null;
        this.psCid = null;
        this.cap = null;
        this.reason_app = null;
        this.eventInterval = null;
        this.appIdPs = builder.appIdPs;
        this.referrer = builder.referrer;
        this.sendReferrer = false;
        this.errMsg = null;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getColId() {
        return colId;
    }

    public void setColId(String colId) {
        this.colId = colId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPayout() {
        return payout;
    }

    public void setPayout(String payout) {
        this.payout = payout;
    }

    public String getResolverResult() {
        return resolverResult;
    }

    public void setResolverResult(String resolverResult) {
        this.resolverResult = resolverResult;
    }

    public String getOffersrc() {
        return offersrc;
    }

    public void setOffersrc(String offersrc) {
        this.offersrc = offersrc;
    }

    public String getOfferid() {
        return offerid;
    }

    public void setOfferid(String offerid) {
        this.offerid = offerid;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getPsCid() {
        return psCid;
    }

    public void setPsCid(String psCid) {
        this.psCid = psCid;
    }

    public String getReason_app() {
        return reason_app;
    }

    public void setReason_app(String reason_app) {
        this.reason_app = reason_app;
    }

    @Override
    public String toString() {
        // Quotes every value, so null fields print as 'null' and numbers and booleans print quoted
        // too, e.g. timeStamp='0'. The category shown is the field, not getCategory's fixed value.
        return "AdRecord{" +
                "pageId='" + pageId + '\'' +
                ", tid='" + tid + '\'' +
                ", eventType='" + eventType + '\'' +
                ", eventTime='" + eventTime + '\'' +
                ", appId='" + appId + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", rowId='" + rowId + '\'' +
                ", colId='" + colId + '\'' +
                ", keyword='" + keyword + '\'' +
                ", appType='" + appType + '\'' +
                ", payout='" + payout + '\'' +
                ", category='" + category + '\'' +
                ", policyId='" + policyId + '\'' +
                ", adSource='" + adSource + '\'' +
                ", fromPageId='" + fromPageId + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", timeCost='" + timeCost + '\'' +
                ", adType='" + adType + '\'' +
                ", fbPlacementId='" + fbPlacementId + '\'' +
                ", adMobUnitId='" + adMobUnitId + '\'' +
                ", clickPos='" + clickPos + '\'' +
                ", effective='" + effective + '\'' +
                ", offerSrc='" + offersrc + '\'' +
                ", offerId='" + offerid + '\'' +
                ", ecpm='" + ecpm + '\'' +
                ", psCid='" + psCid + '\'' +
                ", cap='" + cap + '\'' +
                ", reason_app='" + reason_app + '\'' +
                ", eventInterval='" + eventInterval + '\'' +
                ", appIdPs='" + appIdPs + '\'' +
                ", referrer='" + referrer + '\'' +
                ", sendReferrer='" + sendReferrer + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcel reads are positional, so this order must match the Parcel constructor exactly. A
        // mismatch shifts every later value, and an added field must be written and read at the
        // same position in both places.
        parcel.writeString(pageId);
        parcel.writeString(tid);
        parcel.writeString(eventType);
        parcel.writeString(eventTime);
        parcel.writeString(appId);
        parcel.writeString(pkgName);
        parcel.writeString(rowId);
        parcel.writeString(colId);
        parcel.writeString(keyword);
        parcel.writeString(resolverResult);
        parcel.writeString(appType);
        parcel.writeString(payout);
        parcel.writeString(category);
        parcel.writeString(policyId);
        parcel.writeString(adSource);
        parcel.writeString(fromPageId);
        parcel.writeString(clickUrl);
        parcel.writeLong(timeStamp);
        parcel.writeString(timeCost);
        parcel.writeString(adType);
        parcel.writeString(fbPlacementId);
        parcel.writeString(adMobUnitId);
        parcel.writeString(clickPos);
        // Booleans go in as 1 or 0 and are read back as equal to 1, so any other int reads as
        // false.
        parcel.writeInt(effective ? 1 : 0);
        parcel.writeString(offersrc);
        parcel.writeString(offerid);
        parcel.writeString(ecpm);
        parcel.writeString(psCid);
        parcel.writeString(cap);
        parcel.writeString(reason_app);
        parcel.writeString(eventInterval);
        parcel.writeString(appIdPs);
        parcel.writeString(referrer);
        parcel.writeInt(sendReferrer ? 1 : 0);
        parcel.writeString(errMsg);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; it is reached through CREATOR.
     */
    protected AdRecord(Parcel in) {
        pageId = in.readString();
        tid = in.readString();
        eventType = in.readString();
        eventTime = in.readString();
        appId = in.readString();
        pkgName = in.readString();
        rowId = in.readString();
        colId = in.readString();
        keyword = in.readString();
        resolverResult = in.readString();
        appType = in.readString();
        payout = in.readString();
        category = in.readString();
        policyId = in.readString();
        adSource = in.readString();
        fromPageId = in.readString();
        clickUrl = in.readString();
        timeStamp = in.readLong();
        timeCost = in.readString();
        adType = in.readString();
        fbPlacementId = in.readString();
        adMobUnitId = in.readString();
        clickPos = in.readString();
        effective = in.readInt() == 1;
        offersrc = in.readString();
        offerid = in.readString();
        ecpm = in.readString();
        psCid = in.readString();
        cap = in.readString();
        reason_app = in.readString();
        eventInterval = in.readString();
        appIdPs = in.readString();
        referrer = in.readString();
        sendReferrer = in.readInt() == 1;
        errMsg = in.readString();
    }

    /**
     * The Parcelable mechanism uses this to rebuild records from a parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<AdRecord> CREATOR = new Creator<AdRecord>() {
        @Override
        public AdRecord createFromParcel(Parcel in) {
            return new AdRecord(in);
        }

        @Override
        public AdRecord[] newArray(int size) {
            return new AdRecord[size];
        }
    };

    /**
     * Always returns "adRecords" whatever the category field holds; AdInstallReceiver passes this
     * value to AdReporter.track together with the record's map.
     */
    @Override
    public String getCategory() {
        return "adRecords";
    }

    public void setCategory(String category) {
        // The stored category is carried through the parcel and toString only; getCategory does
        // not read it.
        this.category = category;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getFromPageId() {
        return fromPageId;
    }

    public void setFromPageId(String fromPageId) {
        this.fromPageId = fromPageId;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        // The only way to turn effective off once a record has been built.
        this.effective = effective;
    }

    public String getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(String timeCost) {
        this.timeCost = timeCost;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getFbPlacementId() {
        return fbPlacementId;
    }

    public void setFbPlacementId(String fbPlacementId) {
        this.fbPlacementId = fbPlacementId;
    }

    public String getAdMobUnitId() {
        return adMobUnitId;
    }

    public void setAdMobUnitId(String adMobUnitId) {
        this.adMobUnitId = adMobUnitId;
    }

    public String getClickPos() {
        return clickPos;
    }

    public void setClickPos(String clickPos) {
        this.clickPos = clickPos;
    }

    public String getEventInterval() {
        return eventInterval;
    }

    public void setEventInterval(String eventInterval) {
        this.eventInterval = eventInterval;
    }

    public String getAppIdPs() {
        return appIdPs;
    }

    public void setAppIdPs(String appIdPs) {
        this.appIdPs = appIdPs;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public boolean isSendReferrer() {
        return sendReferrer;
    }

    public void setSendReferrer(boolean sendReferrer) {
        this.sendReferrer = sendReferrer;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}

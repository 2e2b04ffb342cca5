package com.qihoo.appstore.updatelib;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the Qihoo update library's update info (not served): where the newer apk is. */
public class AppInfo implements Parcelable {

    public String downloadUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
    }
}

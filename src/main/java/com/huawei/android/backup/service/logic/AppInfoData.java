package com.huawei.android.backup.service.logic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class stores information about an app: version, name, app package name and extra data.
 *
 */
public class AppInfoData implements Parcelable {
    public String appPackageName;

    public String appVersion;

    public int appVersionCode;

    public boolean enabled;

    /**
     * Starts as an empty array so getExtraData can clone it. setExtraData never stores null, but
     * the field is public, and assigning null to it directly makes getExtraData throw.
     */
    public byte[] extraData = new byte[0];

    public String label;

    /**
     * get extra data for this any thing you want to save.
     */
    public byte[] getExtraData() {
        // if the array is null the clone will throw NPE,trow it
        return extraData.clone();
    }

    /**
     * get app label
     *
     * @return String
     */
    public String getLabel() {
        return label;
    }

    /**
     * get app package stName ,it is for save.
     *
     * @return String
     */
    public String getAppPackageName() {
        return appPackageName;
    }

    /**
     * get app version for save.
     *
     * @return String
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * get app version code for save
     *
     * @return int
     */
    public int getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * get app enable
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * set extra data for this any thing you want to save.
     */
    public void setExtraData(byte[] b) {
        if (b != null) {
            // Stores a copy, so later edits to the caller's array do not reach this object. A null
            // argument leaves the current value unchanged.
            extraData = b.clone();
        }
    }

    /**
     * set app label
     *
     * @param l String
     */
    public void setLabel(String l) {
        label = l;
    }

    /**
     * set app package stName. it is for save
     *
     * @param n String
     */
    public void setAppPackageName(String n) {
        appPackageName = n;
    }

    /**
     * set app version
     *
     * @param v String
     */
    public void setAppVersion(String v) {
        appVersion = v;
    }

    /**
     * set app version code
     *
     * @param v int
     */
    public void setAppVersionCode(int v) {
        appVersionCode = v;
    }

    /**
     * set app enable
     *
     * @param b boolean
     */
    public void setEnabled(boolean b) {
        enabled = b;
    }

    @Override
    public String toString() {
        // Leaves out extraData and enabled.
        return "AppInfoData{label=\'" + label + "\'"
                + ", appPackageName=\'" + appPackageName + "\'"
                + ", appVersion=\'" + appVersion + "\'"
                + ", appVersionCode=" + appVersionCode + ""
                + "}";
    }

    /**
     * compatible with parcel
     *
     * @return int
     */
    public int describeContents() {
        return 0;
    }

    /**
     * set parcel
     *
     * @param parcel Parcel
     * @param flag int
     */
    public void writeToParcel(Parcel parcel, int flag) {
        if (parcel != null) {
            // The write order must match the read order in AppInfoData(Parcel): extra data, label,
            // package name, version, version code, enabled. Changing one side alone misreads every
            // field after the change.
            parcel.writeByteArray(this.extraData);
            parcel.writeString(this.label);
            parcel.writeString(this.appPackageName);
            parcel.writeString(this.appVersion);
            parcel.writeInt(this.appVersionCode);
            // The flag is sent as an int and read back as true only when it is exactly 1.
            parcel.writeInt(this.enabled ? 1 : 0);
        }
    }

    public AppInfoData() {
    }

    public AppInfoData(Parcel parcel) {
        if (parcel != null) {
            // If the writer sent a null array, this yields null, and getExtraData would then
            // throw.
            this.extraData = parcel.createByteArray();
            this.label = parcel.readString();
            this.appPackageName = parcel.readString();
            this.appVersion = parcel.readString();
            this.appVersionCode = parcel.readInt();
            this.enabled = parcel.readInt() == 1;
        }
    }

    public static final Creator<AppInfoData> CREATOR = new Creator<AppInfoData>() {
        /**
         * override createFromParcel
         *
         * @param parcel Parcel
         * @return  AppInfoData
         */
        @Override
        public AppInfoData createFromParcel(Parcel parcel) {
            return new AppInfoData(parcel);
        }

        /**
         * override newArray
         *
         * @param size int
         * @return  AppInfoData[]
         */
        @Override
        public AppInfoData[] newArray(int size) {
            return new AppInfoData[size];
        }
    };
}

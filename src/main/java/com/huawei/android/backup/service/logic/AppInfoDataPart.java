package com.huawei.android.backup.service.logic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The part of an app's info (AppInfoData) that the restore screen sends to the service for each
 * app of a backup: label, package name, version name and version code.
 */
public class AppInfoDataPart implements Parcelable {
    public static final Creator<AppInfoDataPart> CREATOR = new Creator<AppInfoDataPart>() {
        @Override
        public AppInfoDataPart createFromParcel(Parcel parcel) {
            return new AppInfoDataPart(parcel);
        }

        @Override
        public AppInfoDataPart[] newArray(int size) {
            return new AppInfoDataPart[size];
        }
    };

    private final String label;

    private final String packageName;

    private final String versionName;

    private final int versionCode;

    public AppInfoDataPart(String label, String packageName, String versionName, int versionCode) {
        this.label = label;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected AppInfoDataPart(Parcel parcel) {
        this.label = parcel.readString();
        this.packageName = parcel.readString();
        this.versionName = parcel.readString();
        this.versionCode = parcel.readInt();
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(label);
        parcel.writeString(packageName);
        parcel.writeString(versionName);
        parcel.writeInt(versionCode);
    }
}

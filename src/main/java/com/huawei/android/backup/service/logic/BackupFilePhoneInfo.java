/*
 * Exposes the local device's identity values as constants and maps each constant's field name to
 * the key name used for it. The first eight are copied from BackupConstant.LocalPhoneInfo, while
 * the last four are computed by BackupServiceUtils calls.
 */
package com.huawei.android.backup.service.logic;

import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Backup file phone information abstract class
 *
 */
public abstract class BackupFilePhoneInfo {
    public static final String PRODUCT_MODEL = BackupConstant.LocalPhoneInfo.PRODUCT_MODEL;

    public static final String PRODUCT_BRAND = BackupConstant.LocalPhoneInfo.PRODUCT_BRAND;

    public static final String PRODUCT_MANUFACTURER = BackupConstant.LocalPhoneInfo.PRODUCT_MANUFACTURER;

    public static final String BOARD_PLATFORM = BackupConstant.LocalPhoneInfo.BOARD_PLATFORM;

    public static final int VERSION_SDK = BackupConstant.LocalPhoneInfo.VERSION_SDK;

    public static final String VERSION_RELEASE = BackupConstant.LocalPhoneInfo.VERSION_RELEASE;

    public static final String DISPLAY_ID = BackupConstant.LocalPhoneInfo.DISPLAY_ID;

    public static final String PRODUCT_DEVICE_ID = BackupConstant.LocalPhoneInfo.PRODUCT_DEVICE_ID;

    /**
     * These four values are computed once, when the class is first initialized, so later changes
     * in what BackupServiceUtils would return are not reflected here.
     */
    public static final String SN_HASH = BackupServiceUtils.getSnHash();

    public static final String BOPD_RUNNING_MODE = BackupServiceUtils.getBopdRunningMode();

    public static final String BOPD_REASON = BackupServiceUtils.getBopdReason();

    public static final String BOPD_INFO = BackupServiceUtils.getBopdInfo();

    /**
     * Obtain the variable name mapping of the backup file contact information
     *
     * @return Relationship between variable name and key name
     */
    public static Map<String, String> getBackupFilePhoneInfoVariableMap() {
        // Capacity 13 rounds up to a 16-slot table whose resize threshold at the default 0.75 load
        // factor is 12, so the twelve entries fit without a rehash.
        Map<String, String> variableMap = new HashMap<>(13);
        // Each key spells a constant of this class exactly, so renaming a constant needs the
        // matching string here changed too.
        variableMap.put("PRODUCT_MODEL", "productModel");
        variableMap.put("PRODUCT_BRAND", "productBrand");
        variableMap.put("PRODUCT_MANUFACTURER", "productManufacturer");
        variableMap.put("BOARD_PLATFORM", "boardPlatform");
        variableMap.put("VERSION_SDK", "versionSdk");
        variableMap.put("VERSION_RELEASE", "versionRelease");
        variableMap.put("DISPLAY_ID", "displayId");
        variableMap.put("PRODUCT_DEVICE_ID", "productDeviceId");
        variableMap.put("SN_HASH", "snHash");
        variableMap.put("BOPD_RUNNING_MODE", "BOPD_running_mode");
        variableMap.put("BOPD_REASON", "BOPD_reason");
        variableMap.put("BOPD_INFO", "BOPD_info");
        return variableMap;
    }
}

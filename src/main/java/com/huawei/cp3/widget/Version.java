/*
 * Holds the library version as fixed constants, a name string and a numeric code, read through
 * static getters.
 */
package com.huawei.cp3.widget;

/**
 * 记录版本号。
 * com.huawei.cp3.widget
 *
 */
public final class Version {
    /**
     * 版本号
     */
    private static final String VERSION_NAME = "1.0.1";

    /**
     * 版本号数值形式
     */
    private static final int VERSION_CODE = 10000000;

    /**
     * Private, so no code outside this class can create an instance.
     */
    private Version() {
    }

    /**
     * 获取当前的版本号（字符串类型）
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        return VERSION_NAME;
    }

    /**
     * 获取当前的版本号（数值类型）
     *
     * @return 版本Code
     */
    public static int getVersionCode() {
        return VERSION_CODE;
    }
}

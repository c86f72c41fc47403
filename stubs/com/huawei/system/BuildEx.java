/*
 * Stand-in for the vendor's system API com.huawei.system.BuildEx (operating system brand). Plain:
 * a stock device runs Android.
 */
package com.huawei.system;

/**
 * Build information of the operating system.
 */
public final class BuildEx {
    private static final String OS_BRAND = "android";

    private BuildEx() {
    }

    public static String getOsBrand() {
        return OS_BRAND;
    }
}

/*
 * Stand-in for the vendor's system API com.huawei.android.os.BuildEx (vendor build levels).
 */
package com.huawei.android.os;

/**
 * Build information of the vendor layer.
 */
public final class BuildEx {
    private BuildEx() {
    }

    /**
     * Vendor API levels.
     */
    public static final class VERSION {
        /**
         * Vendor API level that these stand-ins provide: above 25, so file labels and device event
         * reports are offered.
         */
        public static final int EMUI_SDK_INT = 27;

        private VERSION() {
        }
    }
}

/*
 * Stand-in for the vendor's system API com.huawei.android.content.IntentExEx (vendor intent
 * flags). Plain: a stock Intent has no vendor flags, so adding one changes nothing.
 */
package com.huawei.android.content;

import android.content.Intent;

/**
 * Vendor flags on intents.
 */
public final class IntentExEx {
    private IntentExEx() {
    }

    public static void addHwFlags(Intent intent, int flags) {
    }
}

// Stand-in for the file manager's common context holder and masking helpers
// (com.huawei.hidisk.common.util.AppContextHolder).
package com.huawei.hidisk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AppContextHolder {
    private static volatile Context context;

    private AppContextHolder() {
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    /** Keeps the first and last character, masks the rest: "server01" -> "s******1". */
    public static String anonymize(String value) {
        if (value == null) {
            return "null";
        }
        int length = value.length();
        if (length <= 2) {
            return repeat('*', length);
        }
        return value.charAt(0) + repeat('*', length - 2) + value.charAt(length - 1);
    }

    /** Log form of a value that may name a path or a host: masked, "null" for null. */
    public static String toLogString(String value) {
        return anonymize(value);
    }

    /**
     * Whether the device has a connected network, asked of the given context or, when that is
     * null, of the held one. Without any context the answer is true (not known to be offline).
     */
    public static boolean isNetworkConnected(Context ctx) {
        Context use = ctx != null ? ctx : context;
        if (use == null) {
            return true;
        }
        Object service = use.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return true;
        }
        NetworkInfo info = ((ConnectivityManager) service).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}

// Stand-in for the HiAnalytics SDK v2 facade (com.huawei.hianalytics.v2.HiAnalytics).
// Events go to the app's log and wait in memory; onReport writes the waiting events to the log
// and clears them. Nothing is sent anywhere.
package com.huawei.hianalytics.v2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class HiAnalytics {
    static final String TAG = "HiAnalytics";
    private static final int MAX_PENDING = 1000;
    private static final List<String> PENDING = new ArrayList<>();
    private static volatile HiAnalyticsConf config;

    private HiAnalytics() {
    }

    static void configure(Context context, HiAnalyticsConf conf) {
        config = conf;
        Log.i(TAG, "configured, collect url count " + conf.collectUrls.size());
    }

    public static void onEvent(String eventId, LinkedHashMap<String, String> values) {
        String line = eventId + " " + (values == null ? "{}" : values.toString());
        Log.i(TAG, "event " + line);
        synchronized (PENDING) {
            if (PENDING.size() >= MAX_PENDING) {
                PENDING.remove(0);
            }
            PENDING.add(line);
        }
    }

    public static void onReport() {
        List<String> batch;
        synchronized (PENDING) {
            batch = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        Log.i(TAG, "report: " + batch.size() + " event(s) kept in the log, none sent"
                + (config == null ? " (not configured)" : ""));
    }
}

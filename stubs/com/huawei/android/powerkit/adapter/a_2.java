/*
 * Stand-in for the vendor's PowerKit SDK client (obfuscated as com.huawei.android.powerkit.adapter.a_2
 * in the app): reports an app's use of background resources to the power service. The service is
 * local here: it connects at once and records each report.
 */
package com.huawei.android.powerkit.adapter;

import android.content.Context;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Power kit client.
 */
public class a_2 {
    /** Package to the end of its granted period in ms since boot; absent when not granted. */
    private final Map<String, Long> granted = new ConcurrentHashMap<>();

    /**
     * @param context caller context
     * @param listener told of the connection
     */
    public a_2(Context context, PowerKitListener listener) {
        if (listener != null) {
            listener.onServiceConnected();
        }
    }

    /**
     * Reports resource use for a package: a baseline report asks for the period, an over-use
     * report (period below 0) gives it back.
     *
     * @param context caller context
     * @param baseline true for a baseline report, false for over-use
     * @param packageName package the report is for
     * @param seqNum report sequence number
     * @param period requested period in ms, -1 for over-use
     * @param deviceId reporting device or module id
     * @return whether the service accepted the report
     */
    public boolean h(Context context, boolean baseline, String packageName, int seqNum, long period,
        String deviceId) throws RemoteException {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        if (baseline && period > 0) {
            granted.put(packageName, android.os.SystemClock.elapsedRealtime() + period);
        } else {
            granted.remove(packageName);
        }
        return true;
    }
}

/*
 * Saves a device's log-on details as one JSON string in a private SharedPreferences file, under
 * the device's server key, and rebuilds a SambaDevice from that string on load. Store, delete and
 * load are static synchronized methods, so they lock on the class and never interleave within one
 * process. Writes use commit, which blocks until written, and its boolean result maps to RESULT_OK
 * or RESULT_FAIL.
 */
package com.huawei.hidisk.samba.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Samba log-on data: one entry per server key in the app's private SharedPreferences, read back by
 * the log-on-by-key task.
 */
public final class SambaUserInfoStore {
    /** Result codes: stored / deleted, or failed. */
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAIL = -1;

    private static final String PREFS = "samba_user_info";

    private SambaUserInfoStore() {
    }

    public static synchronized int storeUserInfo(Context context, SambaDevice device) {
        // The server key is the preferences entry name, so a device without one cannot be stored.
        if (context == null || device == null || device.getServerKey() == null) {
            return RESULT_FAIL;
        }
        try {
            JSONObject json = new JSONObject();
            // org.json's put with a null value removes the key, so a field that was null comes
            // back as null through optString on load.
            json.put("serverName", device.getServerName());
            json.put("ip", device.getIp());
            json.put("mac", device.getMacAddress());
            json.put("user", device.getUserName());
            // The password is written only when remember is set; otherwise a later load finds no
            // pwd and sets the password to null.
            if (device.isRememberPWD()) {
                json.put("pwd", device.getPwd());
            }
            json.put("remember", device.isRememberPWD());
            json.put("byIp", device.isLogOnbyIp());
            boolean ok = prefs(context).edit().putString(device.getServerKey(), json.toString()).commit();
            return ok ? RESULT_OK : RESULT_FAIL;
        } catch (JSONException e) {
            return RESULT_FAIL;
        }
    }

    public static synchronized int deleteUserInfo(Context context, String key) {
        if (context == null || key == null) {
            return RESULT_FAIL;
        }
        return prefs(context).edit().remove(key).commit() ? RESULT_OK : RESULT_FAIL;
    }

    /** The device stored under the key, with its credentials, or null when none is stored. */
    public static synchronized SambaDevice loadUserInfo(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        String stored = prefs(context).getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            // Missing booleans fall back to remember false and byIp true.
            SambaDevice device = new SambaDevice(json.optString("serverName", null));
            device.setIp(json.optString("ip", null));
            device.setMacAddress(json.optString("mac", null));
            device.setUserName(json.optString("user", null));
            device.setPwd(json.optString("pwd", null));
            device.setRememberPWD(json.optBoolean("remember", false));
            device.setLogOnbyIp(json.optBoolean("byIp", true));
            return device;
        } catch (JSONException e) {
            // An entry that is not valid JSON is treated like no entry.
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

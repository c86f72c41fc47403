/*
 * Persists backup event records to a per-type JSON log file and later sends them out as report
 * events. writeBopdData reads the current file, parses it into a BopdBiData, replaces one event
 * slot and rewrites the whole file; an enter event resets the record. reportAllBopdBiData later
 * reads each type's file on a pool thread, turns every present section into a flat string map and
 * reports it, then deletes the file. getCompleteBopdRestoreBiDataMap flattens a restore record the
 * same way for callers that report it directly.
 */
package com.huawei.android.bi.bopd;

import android.content.Context;

import app.navigation.BackupReportUtils;
import app.ui.UiUtil;
import app.util.StorageVolumeUtil;
import app.util3.LogUtil;

import backup.threads.ThreadPoolsUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BopdBiDateUtils {
    private static final String TAG = "BopdBiDateUtils";

    private BopdBiDateUtils() {
    }

    /**
     * Deletion runs on the shared thread pool, so the file may still exist when this method
     * returns.
     */
    private static void deleteBopdLog(final Context context, final String bopdLogPath) {
        if (context == null || bopdLogPath == null) {
            return;
        }
        ThreadPoolsUtils.submit(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo("BopdBiDateUtils", "begin deleteBopdLog.");
                RxFileUtils.deleteFile(bopdLogPath);
            }
        });
    }

    /**
     * Serializes the record with Gson, re-parses it as a JSONObject and flattens it, so the map
     * keys are the field names; for example, event_type maps to "bopd_restore_completed". Fields
     * left null are absent from the map, and the method returns null if parsing fails.
     */
    public static LinkedHashMap<String, String> getCompleteBopdRestoreBiDataMap(CompleteBopdRestoreBiData data) {
        LinkedHashMap<String, String> linkedHashMap = null;
        Gson gson = new Gson();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(gson.toJson(data));
            linkedHashMap = jsonToHashMap(jsonObject);
        } catch (JSONException e) {
            LogUtil.logError("BopdBiDateUtils", "getCompleteBoPDRestoreBIDataMap fail, JSONException");
        }
        return linkedHashMap;
    }

    /**
     * Copies only top-level keys. optString turns nested objects, numbers and booleans into their
     * string form, and the LinkedHashMap keeps the order in which keys() yields them.
     */
    private static LinkedHashMap<String, String> jsonToHashMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = String.valueOf(iterator.next());
            linkedHashMap.put(key, jsonObject.optString(key));
        }
        return linkedHashMap;
    }

    /**
     * Skipped on TV devices. Both types are handled in sequence on one pool thread, type 4 first
     * and then 3.
     */
    public static void reportAllBopdBiData(final Context context) {
        if (context == null || UiUtil.isTvDevice()) {
            return;
        }
        ThreadPoolsUtils.submit(new Runnable() {
            @Override
            public void run() {
                BopdBiDateUtils.reportBopdBiData(context, 4);
                BopdBiDateUtils.reportBopdBiData(context, 3);
            }
        });
    }

    private static void reportBopdBiData(Context context, int type) {
        String bopdLogPath = StorageVolumeUtil.findBackupLogPath(context, type);
        if (context == null || bopdLogPath == null) {
            LogUtil.logError("BopdBiDateUtils", "bopdLogPath is null");
            return;
        }
        // An unreadable or empty file reads as null, so nothing is reported or deleted.
        String fileContent = RxFileUtils.readFile2String(bopdLogPath, "UTF-8");
        if (fileContent == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            LinkedHashMap<String, String> linkedHashMap;
            // Each present section is sent under its own event id; a section missing from the JSON
            // is simply skipped.
            if (jsonObject.has("enterBopdBiData")) {
                linkedHashMap = jsonToHashMap(jsonObject.getJSONObject("enterBopdBiData"));
                BackupReportUtils.showMsg(362, linkedHashMap, true);
                BackupReportUtils.reportEvent(context, 362, linkedHashMap);
            }
            if (jsonObject.has("startBopdBackupBiData")) {
                linkedHashMap = jsonToHashMap(jsonObject.getJSONObject("startBopdBackupBiData"));
                BackupReportUtils.showMsg(363, linkedHashMap, true);
                BackupReportUtils.reportEvent(context, 363, linkedHashMap);
            }
            if (jsonObject.has("cancelBopdBackupBiData")) {
                linkedHashMap = jsonToHashMap(jsonObject.getJSONObject("cancelBopdBackupBiData"));
                BackupReportUtils.showMsg(365, linkedHashMap, true);
                BackupReportUtils.reportEvent(context, 365, linkedHashMap);
            }
            if (jsonObject.has("completeBopdBackupBiData")) {
                linkedHashMap = jsonToHashMap(jsonObject.getJSONObject("completeBopdBackupBiData"));
                BackupReportUtils.showMsg(364, linkedHashMap, true);
                BackupReportUtils.reportEvent(context, 364, linkedHashMap);
            }
            // Reached only if every present section was parsed and reported without throwing. On
            // any exception the file is kept and left for a later call.
            deleteBopdLog(context, bopdLogPath);
        } catch (ClassCastException | NumberFormatException | IllegalStateException | JSONException e) {
            LogUtil.logError("BopdBiDateUtils", "getJSONObject error");
        } catch (Exception e2) {
            LogUtil.logError("BopdBiDateUtils", "Exception error");
        }
    }

    /**
     * Returns false for a null context, path or data; otherwise returns whether the rewrite
     * succeeded. A data type other than the four event classes leaves the record unchanged, but
     * the file is still rewritten.
     */
    public static boolean writeBopdData(Context context, int type, Serializable serializableData) {
        BopdBiData bopdBiData;
        String bopdLogPath = StorageVolumeUtil.getBackupLogPath(context, type);
        if (context == null || bopdLogPath == null || serializableData == null) {
            return false;
        }
        String fileContent = RxFileUtils.readFile2String(bopdLogPath, "UTF-8");
        // An enter event starts a new record, so any stored content is ignored for it.
        if (fileContent == null || (serializableData instanceof EnterBopdBiData)) {
            bopdBiData = null;
        } else {
            LogUtil.logInfoArgs("BopdBiDateUtils", "read filecontent is ", app.util3.StorageVolumeUtil.maskSegment(fileContent));
            bopdBiData = new Gson().fromJson(fileContent, BopdBiData.class);
        }
        // Covers both the reset case and Gson returning null for content it reads as empty.
        if (bopdBiData == null) {
            bopdBiData = new BopdBiData();
        }
        if (serializableData instanceof EnterBopdBiData) {
            LogUtil.logInfo("BopdBiDateUtils", "EnterBopdBiData");
            bopdBiData.setEnterBopdBiData((EnterBopdBiData) serializableData);
        } else if (serializableData instanceof StartBopdBackupBiData) {
            LogUtil.logInfo("BopdBiDateUtils", "StartBopdBackupBiData");
            bopdBiData.setStartBopdBackupBiData((StartBopdBackupBiData) serializableData);
        } else if (serializableData instanceof CancelBopdBackupBiData) {
            LogUtil.logInfo("BopdBiDateUtils", "CancleBoPDBackupBIData");
            bopdBiData.setCancelBopdBackupBiData((CancelBopdBackupBiData) serializableData);
        } else if (serializableData instanceof CompleteBopdBackupBiData) {
            LogUtil.logInfo("BopdBiDateUtils", "CompleteBoPDBackupBIData");
            bopdBiData.setCompleteBopdBackupBiData((CompleteBopdBackupBiData) serializableData);
        } else {
            LogUtil.logDebug("BopdBiDateUtils", "wrong data type.");
        }
        // append is false, so the file holds exactly one JSON object and the previous content is
        // replaced rather than added to.
        boolean logInfo = RxFileUtils.writeFileFromString(bopdLogPath, new Gson().toJson(bopdBiData), false);
        LogUtil.logInfoArgs("BopdBiDateUtils", logInfo);
        return logInfo;
    }

    /**
     * The write's boolean result is dropped, so callers cannot tell whether it succeeded.
     */
    public static void writeBopdDataByThread(final Context context, final int type, final Serializable serializableData) {
        ThreadPoolsUtils.submit(new Runnable() {
            @Override
            public void run() {
                BopdBiDateUtils.writeBopdData(context, type, serializableData);
            }
        });
    }
}

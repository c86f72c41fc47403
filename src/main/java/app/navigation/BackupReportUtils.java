/*
 * Builds analytics payloads for backup, restore and settings actions, and sends them over two
 * channels. One channel is an analytics SDK event through HiAnalytics.onEvent, used only while the
 * static BI flag is set. The other is a HiViewEx JSON report, used only in the China region, with
 * a non-null context, user consent where needed, and a build-version check that passes. Most
 * report methods fill a LinkedHashMap with string fields such as event_type, medium_type and
 * detailsInfo, log its keys through showMsg, then hand it to reportEvent with a numeric kind that
 * is also the event id. Static state holds the BI flag, a one-time analytics-init flag, the backup
 * size and two start timestamps, which callers set through the setters before completion or speed
 * reports read them. reportToServer and reportStoragePsi call initAnalytics before
 * HiAnalytics.onReport.
 */
package app.navigation;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.huawei.android.app.HiViewEx;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.bi.bopd.BopdBiDateUtils;
import com.huawei.android.bi.bopd.CompleteBopdBackupBiData;
import com.huawei.android.bi.bopd.CompleteBopdRestoreBiData;
import com.huawei.android.bi.bopd.CompleteBopdRestoreXmlInfo;
import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.hianalytics.v2.HiAnalyticsConf;

import app.util.BackupMateUtils;
import app.util.PrivacySpaceUtils;

import app.util2.BaseUtil;
import app.util2.BackupUtil;
import app.util2.GrsUtil;

import app.util3.BuildVersionUtils;
import app.util3.LogUtil;

import app.backup.UiBaseUtils;
import app.backup.model.BaseModule;
import app.backup.model.SortableModule;
import app.backup.model2.BackupItem;

import app.intent.KeyBackupReporter;
import app.intent.ThreadRunner;
import app.intent.VersionJudgment;

import app.ui.UiUtil;

import backup.db.UpgradeDbHelper;

import report.BackupTask;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

// 备份恢复上报工具类
public abstract class BackupReportUtils {
    /**
     * Set by initAnalytics once the analytics configuration has been built, so later calls skip
     * building it again; this class never clears it.
     */
    public static boolean sIsAnalyticsInited = false;
    /**
     * Gates both the SDK event in reportEvent and the analytics setup in initAnalytics; within
     * this class it is written only by the static block below.
     */
    public static boolean sIsReportBI = false;
    /**
     * Read by the completion, speed and BOPD backup reports through getBackupSize; it stays 0
     * until setBackupSize is called.
     */
    public static long sBackupSize;
    /**
     * Wall-clock milliseconds that buildReport subtracts from the current time to fill
     * backup_time; if it is never set, backup_time equals the current epoch milliseconds.
     */
    public static long sBR_Start_Time;
    /**
     * Start time for the smart-storage speed report, which computes its own backup_time from this
     * value rather than from sBR_Start_Time.
     */
    public static long sBR_Speed_Time;

    static {
        // Runs once, when the class is first loaded, against the application singleton, so the BI
        // decision is fixed from then on unless the public field is written directly.
        if (FileHelper.isCmccOrDBank(HwBackupBaseApplication.getInstance())) {
            sIsReportBI = true;
        }
    }

    /**
     * Kinds 306 and 310 are the two codes that getClickEventType turns into cancel events, and
     * buildEventMap adds operation_path only for them.
     */
    public static boolean isCancelClickEvent(int kind) {
        return kind == 306 || kind == 310;
    }

    /**
     * A null context counts as no consent, so reportEvent skips the HiView send.
     */
    public static boolean needReport(Context context) {
        if (context != null) {
            // For the package named here, reporting needs the secure setting
            // user_experience_involved to equal 1; an absent setting reads as -1 and so gives
            // false. Any other package reports with no further check.
            if ("com.huawei.hidisk".equals(context.getPackageName())) {
                int userExperience = Settings.Secure
                        .getInt(context.getContentResolver(), "user_experience_involved", -1);
                return userExperience == 1;
            } else {
                return true;
            }
        } else {
            LogUtil.logError("BdReportUtils", "needReport context is null");
            return false;
        }
    }

    /**
     * The kind becomes the SDK event id as a decimal string, so kind 305 is sent as "305"; a null
     * map is dropped quietly.
     */
    public static void biReport(int biType, LinkedHashMap<String, String> map) {
        if (map == null) {
            return;
        }

        HiAnalytics.onEvent(String.valueOf(biType), map);
    }

    /**
     * Logging only, nothing is sent. With debugMode the log line carries the keys as JSON with
     * every value replaced, so {event_type, encrypt} logs as {"event_type":"**","encrypt":"**"};
     * without it only the event id is logged.
     */
    public static void showMsg(int biType, LinkedHashMap<String, String> map, boolean debugMode) {
        if (map == null) {
            return;
        }

        Gson gson = new Gson();
        // only the keys are logged, the values are masked
        AbstractMap<String, String> maskedMap = new LinkedHashMap<>();
        for (String key : map.keySet()) {
            maskedMap.put(key, "**");
        }
        String msg = gson.toJson(maskedMap);
        if (debugMode) {
            LogUtil.logInfoArgs("BdReportUtils", "eventId = ", biType, "：：", msg);
        } else {
            LogUtil.logInfoArgs("BdReportUtils", "eventId = ", biType);
        }

    }

    public static void reportEvent(Context context, int kind, LinkedHashMap<String, String> map) {

        // The SDK step comes before the region and context checks, so while the BI flag is set it
        // still fires outside the China region and with a null context.
        if (sIsReportBI) {
            biReport(kind, map);
        }
        if (!VersionJudgment.isChinaRegion()) {
            return;
        }
        if (context == null) {
            LogUtil.logError("BdReportUtils", "context is null");
            return;
        }

        // Gson writes a LinkedHashMap in insertion order, so the JSON fields follow the order of
        // the put calls in each report method.
        Gson gson = new Gson();
        String msg = gson.toJson(map);
        // The map is turned into JSON before the consent check, but the HiView send only happens
        // when needReport agrees.
        if (needReport(context)) {
            reportToHiView(context, kind, msg);
        }
    }

    public static void reportToHiView(Context context, int kind, String msg) {
        // When the version check fails nothing is logged or sent on this path.
        if (BuildVersionUtils.isEmui25OrLater()) {
            // HiView ids are the kind plus a fixed offset: kind 305 gives 990540305 and 397 gives
            // 990540397.
            int eventId = kind + 990540000;
            LogUtil.logInfoArgs("BdReportUtils", "show msg: event = ", eventId, " msg = ", msg);
            HiViewEx.report(HiViewEx.byJson(eventId, msg).putAppInfo(context));
        }
    }

    public static void reportStorageBackup(Context context,
                                           List<BackupItem> list, boolean zipFlag, DeviceUtils.ConfigEntry configEntry,
                                           boolean[] booleanValue) {
        if (context == null) {
            return;
        }

        // Calls reportSmartStorageSpeed with the zipFlag that is true on this branch as its
        // one-click argument, so that report always says one_key_backup. The other branch sends
        // completion event 305. Both paths dereference configEntry, and the array needs at least
        // two elements, with index 0 as the auto flag and index 1 as the encrypt value.
        if (zipFlag) {
            reportSmartStorageSpeed(context, list, configEntry.getStorageType(), booleanValue, zipFlag);
        } else {
            buildReport(context, 305, list, configEntry, booleanValue);
        }
    }

    public static void reportBopdBackup(Context context, boolean encryption, List<BackupItem> list,
                                        int destinationType) {
        if (context == null) {
            return;
        }

        // Unlike most reports this one does not go through reportEvent. It builds a BOPD backup
        // object from the encryption flag, the current sBackupSize, the medium name and a non-zip
        // detail string, and hands it with the destination type to
        // BopdBiDateUtils.writeBopdDataByThread.
        BopdBiDateUtils.writeBopdDataByThread(context, destinationType,
                CompleteBopdBackupBiData.generateSelf(String.valueOf(encryption), String.valueOf(getBackupSize()),
                        getMediumType(destinationType), buildDetailInfo(list, false, context)));
    }

    public static void reportBopdRestore(Context context, boolean encryption, List<BackupItem> list,
                                         int sourceType, CompleteBopdRestoreXmlInfo xmlDate) {
        if (context == null) {
            return;
        }

        String detailInfo = buildDetailInfo(list, false, context);
        CompleteBopdRestoreBiData biData = CompleteBopdRestoreBiData.generateSelf(String.valueOf(encryption),
                getMediumType(sourceType), detailInfo, xmlDate);
        // Kind 366 is logged and sent only when BopdBiDateUtils turns the restore object into a
        // non-null map; otherwise the restore leaves no trace here.
        LinkedHashMap<String, String> biMap = BopdBiDateUtils.getCompleteBopdRestoreBiDataMap(biData);
        if (biMap != null) {
            showMsg(366, biMap, true);
            reportEvent(context, 366, biMap);
        }
    }

    public static void buildReport(Context context, int biType, List<BackupItem> list,
                                   DeviceUtils.ConfigEntry configEntry, boolean[] booleanValue) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>(10);
        String eventType = "";
        // Kind 305 adds size, elapsed time and backup type. For example, a start time of 1000 and
        // a current time of 61000 give backup_time "60000".
        if (biType == 305) {
            map.put("backup_size", String.valueOf(getBackupSize()));
            map.put("backup_time", String.valueOf(System.currentTimeMillis() - sBR_Start_Time));
            map.put("backup_type", getBackupTypeName(booleanValue[0]));
            eventType = "backup_completed";
        } else if (biType == 309) {
            // Combine is checked before next, so an entry that is both reports
            // restore_completed_combine.
            if (configEntry.isCombine()) {
                eventType = "restore_completed_combine";
            } else if (configEntry.isNext()) {
                eventType = "restore_completed_next";
            } else {
                eventType = "restore_completed";
            }
        } else {
            // Any kind other than 305 or 309 still builds and sends the map below, with an empty
            // event_type.
            LogUtil.logDebug("BdReportUtils", "eventType not find.");
        }

        map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
        map.put("event_type", eventType);
        map.put("encrypt", String.valueOf(booleanValue[1]));
        map.put("device_type", BaseUtil.getDeviceModel());
        map.put("medium_type", getMediumType(configEntry.getStorageType()));
        // Detail entries follow buildDetailInfo's format, with per-item sizes when
        // configEntry.isNext() and counts otherwise.
        String detailsInfo = buildDetailInfo(list, configEntry.isNext(), context);
        map.put("detailsInfo", detailsInfo);
        map.put("time", KeyBackupReporter.getCurrentTime());
        // When configEntry.isNext() the map is built but neither logged nor sent, so the
        // restore_completed_next type set above never leaves this method; reportSingleRestoreEnd
        // sends that event type from its own detail string.
        if (!configEntry.isNext()) {
            showMsg(biType, map, true);
            reportEvent(context, biType, map);
        }
    }

    public static void reportAutoBackupDetail(Context context, BackupTask backupTask, int srcType) {
        if (backupTask == null || context == null) {
            return;
        }

        LinkedHashMap map = new LinkedHashMap(10);
        String detailInfo;
        // Source type 9 lists every module with display names and counts through
        // buildBackupDetail; any other source lists only the selected modules as "modelName:x;"
        // through buildSelectedDetail. Both go out as kind 331 with values masked in the log.
        if (srcType == 9) {
            map.put("event_type", "internal_storage");
            detailInfo = buildBackupDetail(backupTask.getModules(), backupTask.getAllModules(),
                    backupTask.getSortableModules());
        } else {
            map.put("event_type", "auto_backup_list");
            detailInfo = buildSelectedDetail(backupTask.getModules(), backupTask.getAllModules(),
                    backupTask.getSortableModules(), false);
        }
        map.put("detailsInfo", detailInfo);
        showMsg(331, map, false);
        reportEvent(context, 331, map);
    }

    /**
     * Leaving the password screen: reports whether a password was set (modify_passwd).
     */
    public static void report(Context context, boolean isModified) {
        // Same as calling reportModifyPassword, including its null-context early return.
        reportModifyPassword(context, isModified);
    }

    /**
     * Click events by code with their two path flags, the form the smart-storage alert uses.
     */
    public static void reportEvent(Context context, int kind, boolean isPreLink, boolean isRestoreRecord) {
        // Overload told apart from the map-taking reportEvent by its boolean parameters; it builds
        // the map itself through reportClickEvent.
        reportClickEvent(context, kind, isPreLink, isRestoreRecord);
    }

    /**
     * Opening an outside medium (325) or the add-share-folder entry (326); value is the medium type.
     */
    public static void reportOpenEvent(Context context, int kind, int mediumType) {
        // Storage types are named by getStorageMedium, so any type other than 3, 4, 8 or 326 is
        // reported as an empty string.
        reportExternalBackup(context, kind, mediumType);
    }

    public static void reportAutoBackupTimer(Context context) {
        if (context == null) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "auto_backup_timer");
        // The value is the time string from KeyBackupReporter.getCurrentTime, not raw
        // milliseconds.
        map.put("auto_backup_timer", KeyBackupReporter.getCurrentTime());
        showMsg(332, map, false);
        reportEvent(context, 332, map);
    }

    public static void reportMateAutoBackupType(Context context, int autoBackupType) {
        if (context == null) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "mate_auto_backup_type");
        // Type 1 maps to auto_backup_timer_set and 2 to auto_backup_connected; any other type
        // still sends kind 333 with only event_type in the map.
        if (autoBackupType == 1) {
            map.put("mate_auto_backup_type", "auto_backup_timer_set");
        } else if (autoBackupType == 2) {
            map.put("mate_auto_backup_type", "auto_backup_connected");
        } else {
            LogUtil.logDebug("BdReportUtils", "do nothing.");
        }

        showMsg(333, map, false);
        reportEvent(context, 333, map);
    }

    public static void reportSmartStorageAutoBackup(Context context, boolean autoBackupSwitch, int mediumType) {
        if (context == null) {
            return;
        }
        // The switch is sent as "ON" or "OFF", and the medium is named by getMediumType, so an
        // unknown type reads as internal_storage.
        String switchStatus = autoBackupSwitch ? "ON" : "OFF";
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "huawei_smart_storage_auto_backup_stat");
        map.put("device_type", BaseUtil.getDeviceModel());
        map.put("autobackup_stat", switchStatus);
        map.put("medium_type", getMediumType(mediumType));
        map.put("time", KeyBackupReporter.getCurrentTime());
        showMsg(359, map, false);
        reportEvent(context, 359, map);
    }

    public static void reportClickEvent(Context context, int mainCode, boolean isPreLink, boolean isRestoreRecord) {
        if (context == null) {
            return;
        }

        // The kind doubles as the event id; a code that neither click switch knows gives an empty
        // event_type but is still sent.
        String eventType = getClickEventType(mainCode, isPreLink, isRestoreRecord);
        LinkedHashMap<String, String> map = buildEventMap(context, eventType, mainCode);
        showMsg(mainCode, map, true);
        reportEvent(context, mainCode, map);
    }

    public static LinkedHashMap<String, String> buildEventMap(Context context, String eventType, int kind) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>(10);
        map.put("event_type", eventType);
        // Only the cancel kinds carry operation_path; other clicks send event_type alone.
        if (isCancelClickEvent(kind)) {
            map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
        }
        return map;
    }

    /**
     * Expects a non-null context, since it reads the space name and package name from it with no
     * early return.
     */
    public static void reportOperationEvent(Context context, int biType, String info) {
        LinkedHashMap map = new LinkedHashMap(10);
        String eventType = getOperationEventType(biType);
        // getOperationEventType returns null for unlisted kinds, and then the map has no
        // event_type key at all.
        if (eventType != null) {
            map.put("event_type", eventType);
        }
        map.put("time", KeyBackupReporter.getCurrentTime());
        map.put("detailsInfo", info);
        map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
        map.put("extra_info", null);
        showMsg(biType, map, true);
        reportEvent(context, biType, map);
        // The same map is reused after it has been sent, so the keys added below reach only the
        // database row and not the event already reported. For kind 380 the row gets event_id
        // "990540380" plus the package name and app version; kind 397 is never stored.
        if (biType != 397) {
            map.put("event_id", String.valueOf(biType + 990540000));
            map.put("pnameid", context.getPackageName());
            map.put("pversionid", UiBaseUtils.getAppVersionName(context));
            UpgradeDbHelper.getInstance(context).insertReport(map);
        }
    }

    /**
     * Kinds 385, 386 and 387 share custom_backup; each name here is returned as is, and any other
     * kind gives null.
     */
    public static String getOperationEventType(int biType) {
        switch (biType) {
            case 397:
                return "combine restore record detail";
            case 380:
                return "start_backup";
            case 381:
                return "start_backup_not_enough_space";
            case 382:
                return "start_backup_record";
            case 383:
                return "start_backup_failed";
            case 384:
                return "start_backup_completed";
            case 385:
            case 386:
            case 387:
                return "custom_backup";
            case 388:
                return "custom_backup_no_support";
            case 389:
                return "custom_backup_start";
            case 390:
                return "custom_backup_not_enough_space";
            case 391:
                return "custom_backup_record";
            case 392:
                return "custom_backup_failed";
            case 393:
                return "custom_backup_completed";
            default:
                return null;
        }
    }

    /**
     * There is no context check here: showMsg ignores the context, and reportEvent still runs the
     * SDK step before it stops on a null context.
     */
    public static void reportEncryptRecord(Context context, boolean encryptOrDecrypt, String storage, boolean ifSuccess) {
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "encrypt_record_files");
        map.put("encrypt_or_decrypt", String.valueOf(encryptOrDecrypt));
        map.put("encrypt_record_storage", storage);
        map.put("encrypt_result", String.valueOf(ifSuccess));
        showMsg(378, map, true);
        reportEvent(context, 378, map);
    }

    public static void reportExternalBackup(Context context, int kind, int bestorageType) {
        if (context == null) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        String storage;
        // Only kind 327 gets the "+ new_record" text in event_type; every other kind uses plain
        // click_external_backup.
        if (kind == 327) {
            map.put("event_type", "click_external_backup + new_record");
        } else {
            map.put("event_type", "click_external_backup");
        }
        storage = getStorageMedium(bestorageType);
        // Kind 326 puts the medium name under net_share_action instead of medium_type. For
        // example, kind 326 with storage type 8 sends net_share_action "NAS".
        if (kind == 326) {
            map.put("net_share_action", storage);
        } else {
            map.put("medium_type", storage);
        }
        showMsg(kind, map, false);
        reportEvent(context, kind, map);
    }

    public static void reportDeleteMediaFile(Context context, String modelName, int deleteNum) {
        if (modelName == null || context == null) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "delete_mediafile");
        // The detail string is "modelName:<name>,deldteNum:<count>" with the key spelled as in the
        // code. This report skips showMsg, so nothing is logged for it.
        map.put("detailsInfo", "modelName:" + modelName + ",deldteNum:" + deleteNum);
        reportEvent(context, 320, map);
    }

    public static void reportStoragePsi(Context context, int sourceType, String sourceDeviceId) {
        if (context == null) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "huawei_backup_storage_psi");
        map.put("time", KeyBackupReporter.getCurrentTime());
        String[] emuiLst = new String[1];
        emuiLst[0] = UiUtil.getPlatformVersion(context);
        String iPhoneEmui = emuiLst[0];
        // BackupServiceUtils.isVersionInvalid takes an array, so the platform version is wrapped
        // in a one-element array; when it is judged invalid, UiUtil's other version lookup is used
        // instead.
        if (BackupServiceUtils.isVersionInvalid(emuiLst)) {
            iPhoneEmui = UiUtil.EmuiVersion(context);
        }
        map.put("huawei_iphone_emui_version", iPhoneEmui);
        map.put("huawei_backup_storage_type", String.valueOf(sourceType));
        map.put("huawei_backup_storage_product", sourceDeviceId);
        map.put("device_type", BaseUtil.getDeviceModel());
        int biType = 367;
        // Sent before it is logged, the reverse of the other reports. Afterwards, when the BI flag
        // is set, analytics is set up if needed and HiAnalytics.onReport is called.
        reportEvent(context, biType, map);
        showMsg(biType, map, true);
        initAnalytics(context);
        if (isReportBI()) {
            HiAnalytics.onReport();
        }
    }

    public static void reportUpgradeBackupEvent(Context context, int kind) {
        if (context == null) {
            return;
        }
        String type;
        LinkedHashMap map = new LinkedHashMap(10);
        // Kinds 370, 372 and 374 also record operation_path, and 371 and 373 do not. Any other
        // kind sends an empty event_type.
        switch (kind) {
            case 370:
                type = "enter_internal_backup";
                map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
                break;
            case 371:
                type = "click_backup_before_upgrade";
                break;
            case 372:
                type = "click_continue_backup";
                map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
                break;
            case 373:
                type = "click_continue_upgrade";
                break;
            case 374:
                type = "click_clean_storage";
                map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
                break;
            default:
                type = "";
                break;
        }
        map.put("event_type", type);
        showMsg(kind, map, true);
        reportEvent(context, kind, map);
    }

    public static void reportLinkErrorDialog(Context context, int storageType) {
        if (context == null) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "link_error_dialog");
        // Uses getStorageMedium, so unknown storage types give an empty medium_type rather than
        // internal_storage.
        map.put("medium_type", getStorageMedium(storageType));
        showMsg(346, map, false);
        reportEvent(context, 346, map);
    }

    public static void reportClickByCode(Context context, int code) {
        if (context == null) {
            return;
        }
        int kind = 0;
        boolean isPreLink = false;
        boolean restoreRecordInfo = false;
        // Codes 3010 and 3011 both become click 322, 3012 becomes 323, 3014 becomes 324 and 3015
        // becomes 369; any other code returns without reporting. For example, 3012 gives
        // click_external_backup.
        switch (code) {
            case 3010:
            case 3011:
                kind = 322;
                break;
            case 3012:
                kind = 323;
                break;
            case 3014:
                kind = 324;
                break;
            case 3015:
                kind = 369;
                break;
            default:
                return;
        }
        // Both flags are false, so none of these kinds reaches the restore-cancel branch of
        // getClickEventType.
        reportClickEvent(context, kind, isPreLink, restoreRecordInfo);
    }

    public static void reportSmartStorageSpeed(Context context, List<BackupItem> list, int mediumType,
                                               boolean[] attribute, boolean isOneClickBackup) {
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "huawei_smart_storage_auto_backup_speed");
        map.put("backup_size", String.valueOf(getBackupSize()));
        // Elapsed time is measured from sBR_Speed_Time, so setSpeedStartTime must be called
        // beforehand for a meaningful value.
        map.put("backup_time", String.valueOf(System.currentTimeMillis() - getSpeedStartTime()));
        map.put("device_type", BaseUtil.getDeviceModel());
        map.put("medium_type", getMediumType(mediumType));
        String backupType;
        // When one-click is true, attribute[0] is ignored, but attribute[1] is still read below as
        // the encrypt value.
        if (isOneClickBackup) {
            backupType = "one_key_backup";
        } else {
            backupType = getBackupTypeName(attribute[0]);
        }

        map.put("backup_type", backupType);
        map.put("encrypt", String.valueOf(attribute[1]));
        // The detail uses counts, not sizes, so the context given to buildDetailInfo is not used
        // to format sizes here.
        map.put("detailsInfo", buildDetailInfo(list, false, context));
        map.put("time", KeyBackupReporter.getCurrentTime());
        int biType = 360;
        showMsg(biType, map, true);
        reportEvent(context, biType, map);
    }

    public static void reportBackupFail(Context context, BackupItem item, boolean zipFlag,
                                        DeviceUtils.ConfigEntry configEntry, boolean[] booleanValue) {
        if (context == null) {
            return;
        }
        // zipFlag chooses the smart-storage failure report (361) over the plain failure report
        // (311); both read index 0 and index 1 of booleanValue.
        if (zipFlag) {
            reportSmartStorageBackupFail(context, item, configEntry, booleanValue[0], booleanValue[1]);
        } else {
            reportFailureDetail(context, 311, item, configEntry, booleanValue);
        }
    }

    public static void reportSmartStorageBackupFail(Context context, BackupItem item,
                                                    DeviceUtils.ConfigEntry configEntry, boolean backupType, boolean encryption) {
        // A null item or an enabled one is skipped; only disabled items are reported, in line with
        // buildDetailInfo counting disabled items as uncompleted.
        if (item == null || item.isEnabled()) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "huawei_smart_storage_backup_fail");
        map.put("device_type", BaseUtil.getDeviceModel());
        map.put("backup_type", getBackupTypeName(backupType));
        map.put("encrypt", String.valueOf(encryption));
        map.put("detailsInfo", buildFailureDetail(item, configEntry.isNext(), context));
        map.put("time", KeyBackupReporter.getCurrentTime());
        map.put("medium_type", getMediumType(configEntry.getStorageType()));
        int biType = 361;
        showMsg(biType, map, true);
        reportEvent(context, biType, map);
    }

    public static void reportBackupFrequency(Context context, int reportKindBF, int mediumType, boolean isOneClick) {
        if (context == null) {
            return;
        }

        String backupType;
        // Kind 0 means auto and 1 means one_key_backup or normal depending on isOneClick; anything
        // else sends an empty backup_type.
        if (reportKindBF == 0) {
            backupType = "auto";
        } else if (reportKindBF == 1) {
            backupType = isOneClick ? "one_key_backup" : "normal";
        } else {
            LogUtil.logDebug("BdReportUtils", "do nothing.");
            backupType = "";
        }

        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "huawei_smart_storage_backup_frequency");
        map.put("device_type", BaseUtil.getDeviceModel());
        map.put("backup_type", backupType);
        map.put("medium_type", getMediumType(mediumType));
        map.put("time", KeyBackupReporter.getCurrentTime());
        int biType = 358;
        showMsg(biType, map, true);
        reportEvent(context, biType, map);
    }

    public static void prepareAnalytics(Context context) {
        initAnalytics(context);
    }

    public static void reportModifyPassword(Context context, boolean isModified) {
        if (context == null) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "modify_passwd");
        // The status is sent as the literal string "true" or "false".
        map.put("modify_passwd_stat", isModified ? "true" : "false");
        showMsg(330, map, false);
        reportEvent(context, 330, map);
    }

    public static void reportRestoreEnd(Context context, boolean zipFlag, DeviceUtils.ConfigEntry configEntry,
                                        boolean encryption, List<BackupItem> list) {
        if (context == null) {
            return;
        }
        // Wraps the two flags into the array form that buildReport reads; kind 309 picks the
        // restore event type from configEntry.
        buildReport(context, 309, list, configEntry, new boolean[]{encryption, zipFlag});
    }

    public static void reportRestoreFail(Context context, boolean zipFlag, BackupItem item,
                                         DeviceUtils.ConfigEntry configEntry, boolean encryption) {
        if (context == null) {
            return;
        }
        // Wraps the flags the same way for reportFailureDetail; kind 312 picks the restore failure
        // event type.
        reportFailureDetail(context, 312, item, configEntry, new boolean[]{encryption, zipFlag});
    }

    public static void reportFailureDetail(Context context, int biType, BackupItem item,
                                           DeviceUtils.ConfigEntry configEntry, boolean[] booleanValue) {
        // Nothing is reported for a null item or an enabled one, so only disabled items produce
        // failure events.
        if (item == null || item.isEnabled()) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        String eventType = "";
        if (biType == 311) {
            map.put("backup_type", getBackupTypeName(booleanValue[0]));
            eventType = "backup_fail";
        } else if (biType == 312) {
            // Combine is checked before next, matching buildReport's order of precedence.
            if (configEntry.isCombine()) {
                eventType = "restore_fail_combine";
            } else if (configEntry.isNext()) {
                eventType = "restore_fail_next";
            } else {
                eventType = "restore_fail";
            }
        } else {
            LogUtil.logDebug("BdReportUtils", "do nothing.");
        }
        map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
        map.put("event_type", eventType);
        map.put("encrypt", String.valueOf(booleanValue[1]));
        map.put("device_type", BaseUtil.getDeviceModel());
        map.put("medium_type", getMediumType(configEntry.getStorageType()));
        map.put("time", KeyBackupReporter.getCurrentTime());
        map.put("detailsInfo", buildFailureDetail(item, configEntry.isNext(), context));
        // Failed combine restores are sent as kind 397 instead of 312, so their HiView id is
        // 990540397.
        if (biType == 312 && configEntry.isCombine()) {
            showMsg(397, map, true);
            reportEvent(context, 397, map);
        } else {
            showMsg(biType, map, true);
            reportEvent(context, biType, map);
        }
    }

    public static void reportNightBackupFail(Context context, int code) {
        if (context == null) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        // This map carries only the cause code as a string, with no event_type key.
        map.put("night_backup_fail_cause", String.valueOf(code));
        showMsg(379, map, false);
        reportEvent(context, 379, map);
    }

    public static void initAnalytics(Context context) {
        // Builds the SDK configuration at most once while the BI flag is set. The URL from GrsUtil
        // is used for collect slots 0 and 1, and the IMEI, UDID and Android ID options are turned
        // off.
        if (isReportBI() && !sIsAnalyticsInited) {
            String collectUrl = GrsUtil.getHiAnalyticsUrl(context);
            new HiAnalyticsConf.Builder(context).setCollectURL(0, collectUrl).setCollectURL(1, collectUrl)
                    .setEnableImei(false)
                    .setEnableUDID(false).setEnableAndroidID(false).create();
            sIsAnalyticsInited = true;
        }
    }

    public static void reportToServer(final Context context) {
        if (context == null) {
            return;
        }
        // The work runs on a thread named reportToServerThread, so the network check and onReport
        // stay off the caller's thread. onReport is called only when the BI flag is set and the
        // network is available.
        ThreadRunner.runOnNamedThread(new Runnable() {
            @Override
            public void run() {
                BackupReportUtils.prepareAnalytics(context);
                if (BackupReportUtils.isReportBI() && BackupUtil.isNetworkAvailable(context)) {
                    LogUtil.logInfo("BdReportUtils", "BI to Server once");
                    HiAnalytics.onReport();
                } else {
                    LogUtil.logInfo("BdReportUtils", "not need onEvent to Server");
                }
            }
        }, "reportToServerThread");
    }

    public static boolean isReportBI() {
        return sIsReportBI;
    }

    public static long getBackupSize() {
        return sBackupSize;
    }

    public static void setBackupSize(long backupSize) {
        sBackupSize = backupSize;
    }

    public static long getBackupStartTime() {
        return sBR_Start_Time;
    }

    public static void setBackupStartTime(long backupStartTime) {
        sBR_Start_Time = backupStartTime;
    }

    public static long getSpeedStartTime() {
        return sBR_Speed_Time;
    }

    public static void setSpeedStartTime(long BRSpeedStartTime) {
        sBR_Speed_Time = BRSpeedStartTime;
    }

    public static void reportSimpleEvent(Context context, String eventType, int kind) {
        // Same as the privacy-space variant with the flag false, so kind 377 then takes the
        // current space name.
        reportSimpleEventWithSpace(context, eventType, kind, false);
    }

    public static void reportSimpleEventWithSpace(Context context, String eventType, int kind,
                                                  boolean isPrivacySpace) {
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", eventType);
        // Kind 377 adds a DELETE_TIME in epoch milliseconds, and its operation_path is
        // "privacy_space" when the flag is set. Kind 376 adds only the current space name, and
        // other kinds send event_type alone.
        if (kind == 377) {
            map.put("DELETE_TIME", String.valueOf(System.currentTimeMillis()));
            map.put("operation_path",
                    isPrivacySpace ? "privacy_space" : PrivacySpaceUtils.getCurrentSpaceName(context));
        }
        if (kind == 376) {
            map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
        }
        showMsg(kind, map, true);
        reportEvent(context, kind, map);
    }

    /**
     * Unlike getMediumType, unknown kinds give an empty string here rather than internal_storage.
     * Case 326 falls into default, which only breaks, so "add" is kept.
     */
    public static String getStorageMedium(int kind) {
        String medium = "";
        switch (kind) {
            case 3:
                medium = "sd_card";
                break;
            case 4:
                // Type 4 is decided at call time, from the application instance, as either smart
                // storage or usb.
                if (BackupMateUtils.isSmartStorage(HwBackupBaseApplication.getInstance())) {
                    medium = "huawei_smart_storage";
                } else {
                    medium = "usb";
                }
                break;
            case 8:
                medium = "NAS";
                break;
            case 326:
                medium = "add";
            default:
                break;
        }
        return medium;
    }

    public static String getBackupTypeName(boolean bAuto) {
        return bAuto ? "auto" : "normal";
    }

    /**
     * Modules with no checked entries add only their paired sub-module. Type 508 expands the
     * sortable list, and other modules add their name, plus a count when zipFlag is set. For
     * example, with zipFlag, module x with 5 checked gives "modelName:x,selectNum:5 ; ", and
     * without it gives "modelName:x;".
     */
    public static String buildSelectedDetail(List<BaseModule> list, List<BaseModule> allList,
                                             List<SortableModule> sortableList, boolean zipFlag) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (BaseModule module : list) {
            if (module.getCheckNum() <= 0) {
                // appendSubItem returns the builder it was given, so this assignment keeps the
                // same object.
                builder = appendSubItem(module, allList, builder, zipFlag);
                continue;
            }
            if (module.getType() == 508) {
                if (sortableList == null) {
                    // A type 508 module with no sortable list adds nothing at all, including no
                    // sub-item.
                    continue;
                }
                appendSelectedModels(sortableList, zipFlag, builder);
            } else {
                if (zipFlag) {
                    builder.append("modelName");
                    builder.append(":");
                    builder.append(module.getLogicName());
                    builder.append(",");
                    builder.append("selectNum");
                    builder.append(":");
                    builder.append(module.getCheckNum());
                    builder.append(" ; ");
                } else {
                    builder.append("modelName");
                    builder.append(":");
                    builder.append(module.getLogicName());
                    builder.append(";");
                }
            }

            builder = appendSubItem(module, allList, builder, zipFlag);
        }
        return builder.toString();
    }

    public static void appendSelectedModels(List<SortableModule> modelLst, boolean zipFlag, StringBuilder builder) {
        // Only expanded modules are written; in zip form the count is getTotalNum, not
        // getCheckNum.
        for (BaseModule sortableModel : modelLst) {
            if (!sortableModel.isExpanded()) {
                continue;
            }
            if (zipFlag) {
                builder.append("modelName");
                builder.append(":");
                builder.append(sortableModel.getLogicName());
                builder.append(",");
                builder.append("selectNum");
                builder.append(":");
                builder.append(sortableModel.getTotalNum());
                builder.append(" ; ");
            } else {
                builder.append("modelName");
                builder.append(":");
                builder.append(sortableModel.getLogicName());
                builder.append(";");
            }
        }
    }

    public static StringBuilder appendSubItem(BaseModule model, List<BaseModule> list, StringBuilder builder,
                                              boolean zipFlag) {
        if (list != null && !list.isEmpty()) {
            BaseModule subModule = null;
            // Pairs each parent type with a sub-module type: 503 with 512, 504 with 513, 505 with
            // 514 and 506 with 515. Any other type finds no sub-module.
            switch (model.getType()) {
                case 503:
                    subModule = findModelByType(512, list);
                    break;
                case 504:
                    subModule = findModelByType(513, list);
                    break;
                case 505:
                    subModule = findModelByType(514, list);
                    break;
                case 506:
                    subModule = findModelByType(515, list);
            }

            // The sub-module is written only when it was found in the list and has at least one
            // checked entry.
            if (subModule != null && subModule.getCheckNum() > 0) {
                if (zipFlag) {
                    builder.append("modelName");
                    builder.append(":");
                    builder.append(subModule.getLogicName());
                    builder.append(",");
                    builder.append("selectNum");
                    builder.append(":");
                    builder.append(subModule.getCheckNum());
                    builder.append(" ; ");
                } else {
                    builder.append("modelName");
                    builder.append(":");
                    builder.append(subModule.getLogicName());
                    builder.append(";");
                }
            }
        }
        return builder;
    }

    public static void appendModelNames(List<SortableModule> list, StringBuilder builder) {
        // Writes "name:total;" for each expanded module, with no modelName prefix, as used by
        // buildBackupDetail.
        for (BaseModule subModel : list) {
            if (!subModel.isExpanded()) {
                continue;
            }

            builder.append(subModel.getLogicName());
            builder.append(":");
            builder.append(subModel.getTotalNum());
            builder.append(";");
        }
    }

    /**
     * Returns the first module in list order with the given type, or null when none matches.
     */
    public static BaseModule findModelByType(int type, List<BaseModule> list) {
        for (BaseModule sortableModel : list) {
            if (sortableModel.getType() == type) {
                return sortableModel;
            }
        }
        return null;
    }

    public static String buildSingleBackupDetail(List<BaseModule> modelLst) {
        if (modelLst == null || modelLst.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (BaseModule module : modelLst) {
            // Modules with a total size of 0 or less are left out; the others are written as
            // "name:size ; " and their names are logged.
            if (module.getTotalSize() <= 0L) {
                continue;
            }
            LogUtil.logInfoArgs("BdReportUtils", "getSingleBackupData ", module.getLogicName());
            builder.append(module.getLogicName());
            builder.append(":");
            builder.append(module.getTotalSize());
            builder.append(" ; ");
        }
        return builder.toString();
    }

    public static void reportRecordOperation(Context context, int eventCode, int mediumType, int restoreMode,
                                             DeviceUtils.ConfigEntry configEntry) {
        if (context == null) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        // Kinds 337 and 338 share the delete event type, and 338 adds click_record_delete "true".
        // Kinds 339 and 340 share the restore type, and 340 adds the restore location. Any other
        // code sends only medium_type. configEntry is read only for 337 and 338.
        switch (eventCode) {
            case 335:
                map.put("event_type", "select_backup_record");
                break;
            case 336:
                map.put("event_type", "select_backup_record_more");
                break;
            case 337:
                if (configEntry.isNext()) {
                    map.put("event_type", "select_backup_record_detail_delete_next");
                } else {
                    map.put("event_type", "select_backup_record_detail_delete");
                }
                map.put("operation_path",
                        configEntry.isPrivacySpace() ? "privacy_space" : PrivacySpaceUtils.getCurrentSpaceName(context));
                break;
            case 338:
                if (configEntry.isNext()) {
                    map.put("event_type", "select_backup_record_detail_delete_next");
                } else {
                    map.put("event_type", "select_backup_record_detail_delete");
                }
                map.put("click_record_delete", "true");
                map.put("operation_path",
                        configEntry.isPrivacySpace() ? "privacy_space" : PrivacySpaceUtils.getCurrentSpaceName(context));
                break;
            case 339:
                map.put("event_type", "select_backup_record_detail_restore");
                break;
            case 340:
                map.put("event_type", "select_backup_record_detail_restore");
                // restoreMode 3 records sd_card; every other mode records internal_storage.
                if (restoreMode == 3) {
                    map.put("select_restore_location", "sd_card");
                } else {
                    map.put("select_restore_location", "internal_storage");
                }
                break;
        }

        map.put("medium_type", getMediumType(mediumType));
        showMsg(eventCode, map, false);
        reportEvent(context, eventCode, map);
    }

    public static void reportStartEvent(Context context, int kind, boolean encryption, int mediumType,
                                        BackupTask backupTask) {
        if (backupTask == null || context == null) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        String eventType;
        // Kind 304 is a backup start, 308 picks a restore variant with combine checked before
        // next, and 368 is a start while loading; any other kind sends an empty event_type.
        if (kind == 304) {
            map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
            eventType = "backup_start";
        } else if (kind == 308) {
            if (backupTask.isCombine()) {
                eventType = "restore_start_combine";
            } else if (backupTask.isNext()) {
                eventType = "restore_start_next";
            } else {
                eventType = "restore_start";
            }
            map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
        } else if (kind == 368) {
            eventType = "backup_start_when_loading";
        } else {
            eventType = "";
        }
        map.put("event_type", eventType);
        map.put("encrypt", String.valueOf(encryption));
        map.put("time", KeyBackupReporter.getCurrentTime());
        map.put("medium_type", getMediumType(mediumType));
        // The zip-style selection detail is always built, but for a next task detailsInfo gets
        // per-module sizes from buildSingleBackupDetail instead.
        String selectedDetail = buildSelectedDetail(backupTask.getModules(), backupTask.getAllModules(),
                backupTask.getSortableModules(), true);
        map.put("detailsInfo", backupTask.isNext() ? buildSingleBackupDetail(backupTask.getModules()) : selectedDetail);
        // Combine restore starts are sent as kind 396 instead of 308.
        if (kind == 308 && backupTask.isCombine()) {
            showMsg(396, map, true);
            reportEvent(context, 396, map);
        } else {
            showMsg(kind, map, true);
            reportEvent(context, kind, map);
        }
    }

    public static String getClickEventType(int mainCode, boolean isPreLink, boolean isRestoreRecord) {
        String eventType;
        // Most codes map directly to a name. Kind 310 depends on the two flags, and any unlisted
        // code goes to getEventTypeByCode. The strings are sent exactly as written, including
        // click_backup_managemen.
        switch (mainCode) {
            case 301:
                eventType = "click_backup";
                break;
            case 302:
                eventType = "click_restore";
                break;
            case 306:
                eventType = "click_backup_cancel";
                break;
            case 310:
                eventType = getRestoreCancelEvent(isRestoreRecord, isPreLink);
                break;
            case 316:
                eventType = "click_setting";
                break;
            case 317:
                eventType = "click_backup_managemen";
                break;
            case 319:
                eventType = "click_record_delete";
                break;
            case 322:
                eventType = "click_cloud_backup";
                break;
            case 323:
                eventType = "click_external_backup";
                break;
            case 324:
                eventType = "click_hisuite_backup";
                break;
            case 353:
                eventType = "auto_backup_notify";
                break;
            default:
                eventType = getEventTypeByCode(mainCode);
                break;
        }
        return eventType;
    }

    public static String getEventTypeByCode(int code) {
        String eventType;
        // Nested switches cover 342 to 345 and 347, then 354 to 357, then 369; any other code
        // gives an empty string.
        switch (code) {
            case 342:
                eventType = "settings_faq";
                break;
            case 343:
                eventType = "settings_restore_from_internal";
                break;
            case 344:
                eventType = "settings_update";
                break;
            case 345:
                eventType = "settings_about";
                break;
            case 347:
                eventType = "click_searched_device";
                break;
            default:
                switch (code) {
                    case 354:
                        eventType = "huawei_smart_storage_auto_backup_notify";
                        break;
                    case 355:
                        eventType = "huawei_smart_storage_onekey_backup";
                        break;
                    case 356:
                        eventType = "huawei_smart_storage_auto_backup_set";
                        break;
                    case 357:
                        eventType = "huawei_smart_storage_auto_backup_cancel";
                        break;
                    default:
                        switch (code) {
                            case 369:
                                eventType = "click_memospace_backup";
                                break;
                            default:
                                eventType = "";
                                break;
                        }
                        break;
                }
                break;
        }
        return eventType;
    }

    public static String getRestoreCancelEvent(boolean restoreRecordInfo, boolean isPreLink) {
        // The restore-record flag wins over the pre-link flag, so both true gives the combine
        // variant.
        if (restoreRecordInfo) {
            return "click_restore_cancel_combine";
        } else if (isPreLink) {
            return "click_restore_cancel_next";
        } else {
            return "click_restore_cancel";
        }
    }

    /**
     * Enabled items count as completed and disabled items as uncompleted. In each group, items in
     * state 507 are only counted and summed into one "app:n ; " entry, while the rest get a detail
     * entry. For example, enabled 507, enabled sms total 10, and disabled call total 5 progress 2
     * give "completedNum:2 ; modelName:sms,totalNum:10 ; app:1 ; uncompletedNum:1 ;
     * modelName:call,totalNum:5,failNum:3 ; ".
     */
    public static String buildDetailInfo(List<BackupItem> list, boolean singleRestore, Context context) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder completedBuilder = new StringBuilder();
        StringBuilder uncompletedBuilder = new StringBuilder();
        int completedApps = 0;
        int uncompletedApps = 0;
        int completedNum = 0;
        int uncompletedNum = 0;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            BackupItem item = (BackupItem) iterator.next();
            item.getPackageName();
            if (item.isEnabled()) {
                if (item.getState() == 507) {
                    ++completedApps;
                } else {
                    completedBuilder.append(appendItemDetail(context, item, singleRestore));
                }
                ++completedNum;
            } else {
                ++uncompletedNum;
                if (item.getState() == 507) {
                    ++uncompletedApps;
                } else {
                    uncompletedBuilder.append(appendFailDetail(context, item, singleRestore));
                }
            }
        }
        // The app totals go after the per-item entries of their group, and are left out when they
        // are zero.
        if (completedApps != 0) {
            completedBuilder.append("app");
            completedBuilder.append(":");
            completedBuilder.append(completedApps);
            completedBuilder.append(" ; ");
        }
        if (uncompletedApps != 0) {
            uncompletedBuilder.append("app");
            uncompletedBuilder.append(":");
            uncompletedBuilder.append(uncompletedApps);
            uncompletedBuilder.append(" ; ");
        }
        return "completedNum" + ":" + completedNum + " ; " + completedBuilder.toString() + "uncompletedNum" + ":" +
                uncompletedNum + " ; " + uncompletedBuilder.toString();
    }

    public static StringBuilder appendItemDetail(Context context, BackupItem item,
                                                 boolean zipFlag) {
        String itemName = item.getPackageName();
        StringBuilder completeBuilder = new StringBuilder();
        // With the flag set, the size is BackupUtil.formatSize applied to item.getTimestamp();
        // without it, the item's total count is written.
        if (zipFlag) {
            completeBuilder.append("modelName");
            completeBuilder.append(":");
            completeBuilder.append(itemName);
            completeBuilder.append(",");
            completeBuilder.append("totalSize");
            completeBuilder.append(":");
            completeBuilder.append(BackupUtil.formatSize(context, item.getTimestamp()));
            completeBuilder.append(" ; ");
        } else {
            completeBuilder.append("modelName");
            completeBuilder.append(":");
            completeBuilder.append(itemName);
            completeBuilder.append(",");
            completeBuilder.append("totalNum");
            completeBuilder.append(":");
            completeBuilder.append(item.getTotal());
            completeBuilder.append(" ; ");
        }
        return completeBuilder;
    }

    public static StringBuilder appendFailDetail(Context context, BackupItem failedItem,
                                                 boolean zipFlag) {
        String itemName = failedItem.getPackageName();
        StringBuilder failBuilder = new StringBuilder();
        // In zip form failSize repeats the formatted totalSize value.
        if (zipFlag) {
            String totalSize = BackupUtil.formatSize(context, failedItem.getTimestamp());
            failBuilder.append("modelName");
            failBuilder.append(":");
            failBuilder.append(itemName);
            failBuilder.append(",");
            failBuilder.append("totalSize");
            failBuilder.append(":");
            failBuilder.append(totalSize);
            failBuilder.append(",");
            failBuilder.append("failSize");
            failBuilder.append(":");
            failBuilder.append(totalSize);
            failBuilder.append(" ; ");
        } else {
            // Failed count is total minus progress, so total 5 and progress 2 give failNum 3.
            int failedCount = failedItem.getTotal() - failedItem.getProgress();
            failBuilder.append("modelName");
            failBuilder.append(":");
            failBuilder.append(itemName);
            failBuilder.append(",");
            failBuilder.append("totalNum");
            failBuilder.append(":");
            failBuilder.append(failedItem.getTotal());
            failBuilder.append(",");
            failBuilder.append("failNum");
            failBuilder.append(":");
            failBuilder.append(failedCount);
            failBuilder.append(" ; ");
        }
        return failBuilder;
    }

    public static String buildFailureDetail(BackupItem failedItem, boolean zipFlag, Context context) {
        StringBuilder failBuilder = new StringBuilder();
        int progress = failedItem.getProgress();
        int total = failedItem.getTotal();
        int failedCount = total - progress;
        // Items with a non-null path are written only as "app:<package>". The other forms have no
        // trailing " ; ", since the string stands alone as one event's detailsInfo.
        if (failedItem.getPath() != null) {
            failBuilder.append("app");
            failBuilder.append(":");
            failBuilder.append(failedItem.getPackageName());
        } else {
            String itemName = failedItem.getPackageName();
            if (zipFlag) {
                String totalSize = BackupUtil.formatSize(context, failedItem.getTimestamp());
                failBuilder.append("modelName");
                failBuilder.append(":");
                failBuilder.append(itemName);
                failBuilder.append(",");
                failBuilder.append("totalSize");
                failBuilder.append(":");
                failBuilder.append(totalSize);
                failBuilder.append(",");
                failBuilder.append("failSize");
                failBuilder.append(":");
                failBuilder.append(totalSize);
            } else {
                failBuilder.append("modelName");
                failBuilder.append(":");
                failBuilder.append(itemName);
                failBuilder.append(",");
                failBuilder.append("totalNum");
                failBuilder.append(":");
                failBuilder.append(total);
                failBuilder.append(",");
                failBuilder.append("failNum");
                failBuilder.append(":");
                failBuilder.append(failedCount);
            }
        }
        return failBuilder.toString();
    }

    public static void reportSingleRestoreEnd(Context context,
                                              String dataInfo, int mediumType, boolean zipFlag) {
        // dataInfo must be non-null; an empty string sends nothing.
        if (dataInfo.isEmpty()) {
            return;
        }
        LogUtil.logInfoArgs("BdReportUtils", "singleRestoreEndReport ", dataInfo);
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
        // zipFlag chooses the combine or next completion type, encrypt is always "false", and the
        // event goes out under the ordinary completion kind 309.
        map.put("event_type", zipFlag ? "restore_completed_combine" : "restore_completed_next");
        map.put("encrypt", String.valueOf(false));
        map.put("device_type", BaseUtil.getDeviceModel());
        map.put("medium_type", getMediumType(mediumType));
        map.put("detailsInfo", dataInfo);
        map.put("time", KeyBackupReporter.getCurrentTime());
        int restoreEndBiType = 309;
        showMsg(restoreEndBiType, map, true);
        reportEvent(context, restoreEndBiType, map);
    }

    /**
     * Gives the same output as buildFailureDetail for the same inputs: "app:<package>" for items
     * with a path, otherwise the model form with sizes or counts.
     */
    public static String buildFailDetail(BackupItem failedItem, boolean zipFlag, Context context) {
        StringBuilder failBuilder = new StringBuilder();
        int progress = failedItem.getProgress();
        int total = failedItem.getTotal();
        int failedCount = total - progress;
        if (failedItem.getPath() != null) {
            failBuilder.append("app");
            failBuilder.append(":");
            failBuilder.append(failedItem.getPackageName());
        } else {
            String itemName = failedItem.getPackageName();
            if (zipFlag) {
                String totalSize = BackupUtil.formatSize(context, failedItem.getTimestamp());
                failBuilder.append("modelName");
                failBuilder.append(":");
                failBuilder.append(itemName);
                failBuilder.append(",");
                failBuilder.append("totalSize");
                failBuilder.append(":");
                failBuilder.append(totalSize);
                failBuilder.append(",");
                failBuilder.append("failSize");
                failBuilder.append(":");
                failBuilder.append(totalSize);
            } else {
                failBuilder.append("modelName");
                failBuilder.append(":");
                failBuilder.append(itemName);
                failBuilder.append(",");
                failBuilder.append("totalNum");
                failBuilder.append(":");
                failBuilder.append(total);
                failBuilder.append(",");
                failBuilder.append("failNum");
                failBuilder.append(":");
                failBuilder.append(failedCount);
            }
        }
        return failBuilder.toString();
    }

    public static void reportInputUsername(Context context, int reportKindIU) {
        if (context == null) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "input_username");
        String result = "";
        // Kind 351 means finish and any other kind means cancel; the kind is also the event id.
        if (reportKindIU == 351) {
            result = "finish";
        } else {
            result = "cancel";
        }
        map.put("input_result", result);
        showMsg(reportKindIU, map, false);
        reportEvent(context, reportKindIU, map);
    }

    public static void reportDataEvent(Context context, String operationPath) {
        LinkedHashMap map = new LinkedHashMap(10);
        // The stored event_id 990540395 equals kind 395 plus the offset that reportToHiView adds.
        // context must be non-null, since its package name is read directly.
        map.put("event_id", String.valueOf(990540395));
        if (operationPath != null) {
            map.put("event_type", operationPath);
        }
        map.put("time", KeyBackupReporter.getCurrentTime());
        map.put("pnameid", context.getPackageName());
        map.put("pversionid", UiBaseUtils.getAppVersionName(context));
        map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
        int code = 395;
        showMsg(code, map, true);
        reportEvent(context, code, map);
    }

    public static String buildBackupDetail(List<BaseModule> list, List<BaseModule> allList,
                                           List<SortableModule> sortableList) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (BaseModule module : list) {
            int moduleType = module.getType();
            // Unlike buildSelectedDetail, every module is listed, including ones with zero
            // checked, and sub-items are always written in zip form.
            if (moduleType == 508) {
                if (sortableList == null) {
                    continue;
                }
                appendModelNames(sortableList, builder);
            } else {
                // Display names come from DeviceUtils.getNameMap, falling back to the module's own
                // logic name when no mapping exists.
                String logicName = DeviceUtils.getNameMap().get(module.getLogicName());
                if (logicName == null) {
                    logicName = module.getLogicName();
                }

                builder.append(logicName);
                builder.append(":");
                builder.append(module.getCheckNum());
                builder.append(";");
            }

            builder = appendSubItem(module, allList, builder, true);
        }
        return builder.toString();
    }

    public static void reportPnameEvent(Context context, String pnameEvent) {
        LinkedHashMap map = new LinkedHashMap(10);
        // Mirrors reportDataEvent with kind 394, so event_id is 990540394; the same non-null
        // context is required.
        map.put("event_id", String.valueOf(990540394));
        if (pnameEvent != null) {
            map.put("event_type", pnameEvent);
        }
        map.put("time", KeyBackupReporter.getCurrentTime());
        map.put("pnameid", context.getPackageName());
        map.put("pversionid", UiBaseUtils.getAppVersionName(context));
        map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
        int code = 394;
        showMsg(code, map, true);
        reportEvent(context, code, map);
    }

    public static void reportCustomBackupRecovery(Context context, boolean isRecoveredBackup, String recoveredDatas) {
        // Nothing is reported unless a recovery actually happened and the context is non-null.
        if (context == null || (!isRecoveredBackup)) {
            return;
        }
        LinkedHashMap map = new LinkedHashMap(10);
        map.put("event_type", "custom_backup_recovery");
        // This time is raw epoch milliseconds, not the KeyBackupReporter string that other reports
        // use.
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("detailsInfo", recoveredDatas);
        map.put("operation_path", PrivacySpaceUtils.getCurrentSpaceName(context));
        int restoreCompletedBiType = 398;
        showMsg(restoreCompletedBiType, map, true);
        reportEvent(context, restoreCompletedBiType, map);
    }

    public static String getMediumType(int destinationType) {
        // Type 2 and any unlisted type fall back to internal_storage, 3 is sd_card and 8 is NAS.
        // Type 4 is chosen between smart storage and usb at call time.
        String mediumType = "internal_storage";
        switch (destinationType) {
            case 2:
                break;
            case 3:
                mediumType = "sd_card";
                break;
            case 4:
                if (BackupMateUtils.isSmartStorage(HwBackupBaseApplication.getInstance())) {
                    mediumType = "huawei_smart_storage";
                } else {
                    mediumType = "usb";
                }
                break;
            case 8:
                mediumType = "NAS";
                break;
            default:
                break;
        }
        return mediumType;
    }
}

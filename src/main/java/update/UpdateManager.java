/*
 * Starts update checks through UpdateSdkAPI and handles their results through UpdateCallback, and
 * does nothing outside the China region. checkUpdate stores the force flag in a static field
 * before starting a check. The callback reads that flag when it shows the update dialog, so the
 * most recent checkUpdate call on any instance decides the force setting. release detaches the
 * callback from the SDK.
 */
package update;

import android.app.Activity;
import android.content.Intent;

import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

import app.intent.IntentExtrasUtil;
import app.intent.VersionJudgment;

import app.util3.LogUtil;

/**
 * 升级检测管理
 */
public class UpdateManager {
    private static final String UPDATE_TAG = "MarketUpdate";

    /**
     * 升级检测回调
     */
    public static class UpdateCallback implements CheckUpdateCallBack {
        /**
         * The activity the update dialog is shown over; it is passed in by checkUpdate.
         */
        public Activity activity;

        public UpdateCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // Outside the China region the result is ignored.
            if (!VersionJudgment.isChinaRegion()) {
                LogUtil.logInfo(UPDATE_TAG, "[onMarketInstallInfo] start check update,this is not china version.");
                return;
            }
            if (intent != null) {
                // A missing extra logs as -99, which tells it apart from real values.
                int downloadCode = IntentExtrasUtil.getIntExtra(intent, "downloadStatus", -99);
                int installStatus = IntentExtrasUtil.getIntExtra(intent, "installState", -99);
                int type = IntentExtrasUtil.getIntExtra(intent, "installType", -99);
                LogUtil.logInfoArgs(UPDATE_TAG,
                        "onMarketInstallInfo installState: ", installStatus,
                        ",installType: ", type, ",downloadCode: ", downloadCode);
            } else {
                LogUtil.logError(UPDATE_TAG, "intent == null");
            }
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            LogUtil.logErrorArgs(UPDATE_TAG, "onMarketStoreError responseCode: ", responseCode);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // Same region gate as the check itself, so results arriving outside the China region
            // are dropped.
            if (!VersionJudgment.isChinaRegion()) {
                LogUtil.logInfo(UPDATE_TAG, "[onUpdateInfo] start check update,this is not china version");
                return;
            }
            if (intent != null) {
                int status = IntentExtrasUtil.getIntExtra(intent, "status", -99);
                int cause = IntentExtrasUtil.getIntExtra(intent, "failcause", -99);
                boolean isExit = IntentExtrasUtil.getBooleanExtra(intent, "compulsoryUpdateCancel", false);
                ApkUpgradeInfo upgradeInfo = null;
                // The dialog is shown only if this extra holds an ApkUpgradeInfo; anything else
                // just logs the status and cause.
                Serializable info = IntentExtrasUtil.getSerializableExtra(intent, "updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    upgradeInfo = (ApkUpgradeInfo) info;
                }
                if (upgradeInfo != null) {
                    // isForceUpdate reads the static flag set by the checkUpdate call that started
                    // this check.
                    UpdateSdkAPI.showUpdateDialog(activity, upgradeInfo, isForceUpdate());
                } else {
                    LogUtil.logErrorArgs(UPDATE_TAG,
                            "onUpdateInfo status: ", status, ",failcause: ", cause, ",isExit: ", isExit,
                            ",updateInfo: ");
                }
            }
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            LogUtil.logErrorArgs(UPDATE_TAG, "onUpdateStoreError responseCode: ", responseCode);
        }
    }


    public Activity activity;

    /**
     * Static, so it is shared by all UpdateManager instances and read by every UpdateCallback.
     */
    public static boolean forceUpdate = false;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 返回是否强制更新的标识
     *
     * @return isForceUpdate
     */
    public static boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * 触发升级前，调用以下方法才能触发升级
     *
     * @param isClientOTA 是否client 升级
     * @param update 是否显示强制升级
     */
    public void checkUpdate(boolean isClientOTA, boolean update) {
        // Returns before changing forceUpdate, so a call outside the China region leaves the
        // previous flag in place.
        if (!VersionJudgment.isChinaRegion()) {
            LogUtil.logInfo(UPDATE_TAG, "[startCheckUpdate] start check update,this is not china version.");
            return;
        }
        if (activity == null) {
            return;
        }
        // Set before the check starts, so the callback reads this value when the result arrives.
        forceUpdate = update;
        // 根据情况分别调用其升级检测逻辑
        if (isClientOTA) {
            // A client OTA check uses the application context; an app check is given the activity
            // itself.
            UpdateSdkAPI.checkClientOTAUpdate(activity.getApplicationContext(), new UpdateCallback(activity), false, 2,
                    false);
        } else {
            UpdateSdkAPI.checkAppUpdate(activity, new UpdateCallback(activity), false, false);
        }
    }

    public void release() {
        // Releases the SDK's callback; later results are not delivered to the UpdateCallback.
        UpdateSdkAPI.releaseCallBack();
    }
}

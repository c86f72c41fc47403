/*
 * Application subclass that keeps a process-wide singleton, a list of open activities, and fields
 * for device mode, level and agreement state. onCreate publishes the singleton and, on TV devices,
 * disables two schedule receivers. Outside cloud backup it also reads stored config to set the
 * file suffix and, when the agreement was accepted earlier, runs agreement-dependent setup and
 * reports stored BI data. Activities register and unregister through addActivity and
 * removeActivity. The list exists only once onCreate reaches its end, so adds before that are
 * ignored.
 */
package com.huawei.android.backup.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.huawei.android.backup.base.schedule.AutoBackupStaticReciver;
import com.huawei.android.backup.base.schedule.BackupMateStaticReciver;
import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.bi.bopd.BopdBiDateUtils;

import app.util.SafeActivityUtils;

import java.util.ArrayList;
import java.util.List;

import app.backup.UiBaseUtils;

import config.ConfigStore;

import app.ui.UiUtil;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

public class HwBackupBaseApplication extends HwBackupServiceBaseApplication {
    private static final String TAG = "HwBackupBaseApplication";

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    public static HwBackupBaseApplication instance = null;

    public List<Activity> activities;

    /**
     * Starts at 3, the value isTvMode tests for, so isTvMode reports true until setDeviceMode
     * assigns something else.
     */
    public int deviceMode = 3;

    public int level = 0;

    public boolean isAgreed = false;

    /**
     * get instance
     *
     * @return HwBackupBaseApplication
     */
    public static HwBackupBaseApplication getInstance() {
        return instance;
    }

    public void finishAllActivities() {
        if (activities == null) {
            return;
        }
        // Finishes activities from the most recently added back to the first, then empties the
        // list.
        for (int i = activities.size() - 1; i >= 0; i--) {
            SafeActivityUtils.finishActivitySafely(activities.get(i));
        }
        activities.clear();
    }

    public void disableComponent(Class disableClass) {
        // DONT_KILL_APP keeps the process running while the component is disabled. This relies on
        // getInstance being set, which onCreate does before calling it.
        HwBackupBaseApplication.getInstance().getPackageManager().setComponentEnabledSetting(
                new ComponentName(HwBackupBaseApplication.getInstance(), disableClass),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public int getLevel() {
        return level;
    }

    public boolean isAgreed() {
        return isAgreed;
    }

    public boolean isTvMode() {
        return deviceMode == 3;
    }

    public boolean isTopActivity(Activity context) {
        if (activities == null) {
            return false;
        }
        // The contains check also guards the get on an empty list: with no entries, contains is
        // false, so index size()-1 = -1 is never read.
        if (activities.contains(context)) {
            Activity activity = activities.get(activities.size() - 1);
            return activity.equals(context);
        } else {
            return false;
        }
    }

    public void removeActivity(Activity activity) {
        if (activities == null) {
            return;
        }
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void addActivity(Activity activity) {
        if (activities == null) {
            return;
        }
        activities.add(activity);
    }

    /**
     * 设置协议状态
     *
     * @param isAgreed 协议状态
     */
    public void setAgreed(boolean isAgreed) {
        this.isAgreed = isAgreed;
    }

    public void setDeviceMode(int deviceMode) {
        this.deviceMode = deviceMode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void onCreate() {
        LogUtil.i(TAG, "onCreate");
        LogUtil.iJoin(TAG, "versionName:", UiBaseUtils.getAppVersionName(getApplicationContext()));
        super.onCreate();
        // Only the first Application object becomes the singleton; later ones leave it unchanged.
        if (instance == null) {
            instance = this;
        }
        if (UiUtil.isTvDevice()) {
            LogUtil.i(TAG, "isTvDevice, forbidComponent");
            disableComponent(BackupMateStaticReciver.class);
            disableComponent(AutoBackupStaticReciver.class);
        }
        SdCardFileOperateUtils.setAppContext(instance);
        if (!BackupServiceUtils.isCloudBackup()) {
            ConfigStore configStore;
            try {
                configStore = new ConfigStore(this, "config_info");
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "onCreate, get sp error");
                // The config-dependent steps are skipped here; the password check and the activity
                // list setup below still run.
                configStore = null;
            }
            if (configStore != null) {
                // Defaults to true, so on a first start with no stored value the
                // agreement-dependent setup below is skipped.
                boolean showAgreement = configStore.getBoolean("show_agreement_dialog", true);
                FileHelper.setUserSuffix(configStore.getString("encrypt_salt"));
                if (!showAgreement) {
                    // The agreement was accepted on an earlier start.
                    initAfterAgreement();
                    BopdBiDateUtils.reportAllBopdBiData(instance);
                }
            }
        }
        try {
            UiUtil.verifyPasswordState();
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "onCreate, get sp error");
        }
        // This is the last step of onCreate; any addActivity call that comes before it returns
        // without storing the activity.
        if (activities == null) {
            activities = new ArrayList<>();
        }
    }
}

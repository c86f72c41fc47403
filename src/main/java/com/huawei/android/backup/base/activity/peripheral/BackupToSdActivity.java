/*
 * Runs the backup screen for storage volume type 3, using the SD card file operation and SD
 * strings. Before binding, it wires an SdCardFileOperation and a DeleteCallback into the service
 * listener. It clears the shared BackupMate flag on create. It leaves for medium selection when
 * volume 3 is missing on resume, or after a removal, eject or unmount broadcast while it is the
 * top activity. initData shows live sizes when the card is present and cached sizes when it is
 * not.
 */
package com.huawei.android.backup.base.activity.peripheral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util2.BaseUtil;
import app.ids.DrawableIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.backup2.SdCardFileOperation;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util.BackupMateUtils;
import app.util.StorageVolumeUtil;

public class BackupToSdActivity extends BackupToOutsideDeviceActivity {
    @Override
    public void onPrepareBind() {
        // The fields are set even when serviceListener is null; only the registry wiring is
        // skipped. This must happen before super.onPrepareBind().
        fileOperation = new SdCardFileOperation(this);
        backupListener = new DeleteCallback();
        if (serviceListener != null) {
            serviceListener.setFileOperation(fileOperation);
            serviceListener.setDeleteCallback(backupListener);
            serviceListener.setActivity(this);
        }
        super.onPrepareBind();
    }

    /**
     * It responds to SD card state changes.
     * @param action The action to deal with media state, there are three kind of actions:
     * MEDIA_BAD_REMOVAL,MEDIA_EJECT and MEDIA_UNMOUNTED
     */
    @Override
    public void onMediaAction(String action) {
        // Other media actions are ignored without logging.
        if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)
                || Intent.ACTION_MEDIA_EJECT.equals(action)
                || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            boolean isTopActivity = HwBackupBaseApplication.getInstance().isTopActivity(this);
            boolean hasSdStoragePath = isStorageVolumeExist(3);
            // 查找SD卡存储路径，如果找到不处理
            if (!hasSdStoragePath && isTopActivity) {
                goToOuterMediumSelectionIfNeeded();
            } else {
                LogUtil.logInfo("BackupToSdActivity", "doWithSdCardStateChange: No need to deal with it.");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.logInfo("BackupToSdActivity", "onCreate.");
        // Resets the shared flag that BackupToMateActivity.initData may have set to true, before
        // the superclass's onCreate runs.
        BackupMateUtils.setBackupFlag(false);
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            restoredSaveState = BundleUtils.getSafeBoolean(savedInstanceState, "SaveState");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning after the card was removed in the background
        // leaves the screen.
        if (!isStorageVolumeExist(3)) {
            LogUtil.logDebug("BackupToSdActivity",
                "current storage is not in,need doBackupToOtherDevice.");
            goToOuterMediumSelectionIfNeeded();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("SaveState", stateSaved);
        }
    }

    @Override
    public void saveAutoBackupSettings() {
        // Only logs. The superclass still saves the settings whether or not the device ID is done.
        if (!deviceIdDone) {
            LogUtil.logError("BackupToSdActivity", "sureStartAutoBackup: getDeviceIdDone is false.");
        }
        super.saveAutoBackupSettings();
    }

    @Override
    public void initData() {
        // On TV devices nothing is bound, sized or wired.
        if (UiUtil.isTvDevice()) {
            return;
        }
        deviceMounted = isStorageVolumeExist(3);
        LogUtil.logInfoArgs("BackupToSdActivity", "isDeviceMounted = ", deviceMounted);

        ImageView imageView = (ImageView) ViewUtils.findActivityView(this, ViewIds.img_device_sign);
        imageView.setImageResource(DrawableIds.icon_sdcard);

        deviceNameView = (HwTextView) ViewUtils.findActivityView(this, ViewIds.text_outside_device_name);
        deviceNameView.setText(StringIds2.medium_type_sdcard);
        TextView textAutoBackupExplain = (TextView) ViewUtils
                .findActivityView(this, ViewIds.text_auto_backup_explain);
        // Unlike the volume-4 screen, the explanation text is always filled and left visible, with
        // 75 formatted as a percentage.
        textAutoBackupExplain.setText(getString(StringIds2.auto_backup_description_sd,
                BaseUtil.formatPercent(75)));
        loadingBar = (HwProgressBar) ViewUtils.findActivityView(this, ViewIds.pro_backup_records);
        listCardLayout = ViewUtils.findActivityView(this, ViewIds.list_card_layout);
        moreListView = (ListView) ViewUtils.findActivityView(this, ViewIds.list_backup2out_records);
        emptyLayout = (LinearLayout) ViewUtils.findActivityView(this, ViewIds.linelayout_no_records);
        scrollView = (ScrollView) ViewUtils.findActivityView(this, ViewIds.srollview_all);
        contentDiv = ViewUtils.findActivityView(this, ViewIds.layout_create_btn);

        long totalStorageSize;
        long availableSize;
        // Mounted: live sizes for volume 3 are read and cached. Not mounted: the sd_disable notice
        // is always shown, the cached sizes are used, and the record and empty layouts are hidden.
        if (deviceMounted) {
            availableSize = StorageVolumeUtil.getFreeStorageSize(this, 3);
            totalStorageSize = StorageVolumeUtil.getTotalStorageSize(this,
                    3);
            // 将获取到的存储空间大小存到SharedPreference里面，在SD卡拔出以后需要用到。
            configStore.putLong("last_storage_total_size", totalStorageSize);
            configStore.putLong("last_storage_remain_size", availableSize);
        } else {
            TextView noDeviceText = (TextView) ViewUtils.findActivityView(this, ViewIds.no_device);
            noDeviceText.setText(StringIds2.sd_disable);
            ViewUtils.setVisibilitySafely(noDeviceText, View.VISIBLE);
            totalStorageSize = configStore.getLong("last_storage_total_size");
            availableSize = configStore.getLong("last_storage_remain_size");
            LinearLayout sdcardBackupRecordLayout = (LinearLayout) ViewUtils
                    .findActivityView(this, ViewIds.layout_backuprecord);
            ViewUtils.setVisibilitySafely(sdcardBackupRecordLayout, View.GONE);
            ViewUtils.setVisibilitySafely(emptyLayout, View.GONE);
        }
        updateStorageUsage(availableSize, totalStorageSize);
        // Listeners are attached only after every view field above has been bound.
        setupListeners();
    }
}

/*
 * Specializes the outside-device backup screen for a removable storage volume. Before binding, it
 * plugs a UsbFileOperation and a DeleteCallback into the service listener. From initData it fills
 * the device header, storage usage and record list views, and it also reacts to media broadcasts.
 * When the volume goes away while this screen is on top, it goes straight to the outer medium
 * selection; otherwise it sets finishOnResume so that onResume does this later. While the volume
 * is mounted, storage sizes are cached in configStore, so the usage bar can still be drawn from
 * the last known values when it is not.
 */
package com.huawei.android.backup.base.activity.peripheral;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.backup2.UsbFileOperation;
import app.ids.DrawableIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.intent.IntentExtrasUtil;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util.BackupMateUtils;
import app.util.StorageVolumeUtil;
import app.util2.BaseUtil;
import app.util3.BundleUtils;
import app.util3.LogUtil;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class BackupToUsbActivity extends BackupToOutsideDeviceActivity {
    /**
     * Set when a removal event arrives while the volume still reports as present or this activity
     * is not on top; onResume checks it together with the volume state.
     */
    public boolean finishOnResume = false;

    @Override
    public void onMediaAction(String action) {
        // These three removal and unmount broadcasts are handled the same way; any other action is
        // ignored.
        if ("android.intent.action.MEDIA_BAD_REMOVAL".equals(action)
            || "android.intent.action.MEDIA_EJECT".equals(action)
            || "android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
            boolean runActivity = HwBackupBaseApplication.getInstance().isTopActivity(this);
            // The screen moves at once only if the volume is gone and this activity is the top
            // one; in every other case the move waits for onResume through finishOnResume.
            if (!isStorageVolumeExist(4) && runActivity) {
                goToOuterMediumSelectionIfNeeded();
            } else {
                LogUtil.logInfo("BackupToUsbActivity", "No need to deal with it now,"
                    + "but need to finish when return to this activity.");
                finishOnResume = true;
            }
        }
    }

    @Override
    public void onPrepareBind() {
        // Both helpers are created before super.onPrepareBind, so the listener already holds them
        // when binding goes ahead; if serviceListener is null, they stay in the activity's fields
        // only.
        fileOperation = new UsbFileOperation(this);
        backupListener = new DeleteCallback();
        if (serviceListener != null) {
            serviceListener.setFileOperation(fileOperation);
            serviceListener.setDeleteCallback(backupListener);
            serviceListener.setActivity(this);
        }
        super.onPrepareBind();
    }

    @Override
    public void onCreate(Bundle bundle) {
        LogUtil.logInfo("BackupToUsbActivity", "onCreate.");
        super.onCreate(bundle);
        if (bundle != null) {
            // Reads back the flag that onSaveInstanceState writes under "SaveState".
            restoredSaveState = BundleUtils.getSafeBoolean(bundle, "SaveState");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes the deferred removal handling; both conditions must hold, so if the volume is
        // present again there is no move, though the flag stays set.
        if (!isStorageVolumeExist(4) && finishOnResume) {
            LogUtil.logDebug("BackupToUsbActivity", "current storage is not in,need doBackupToOtherDevice.");
            goToOuterMediumSelectionIfNeeded();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Stores stateSaved under the key that onCreate reads back.
            outState.putBoolean("SaveState", stateSaved);
        }
    }

    @Override
    public void saveAutoBackupSettings() {
        // A missing device id is only logged; the superclass still saves the settings.
        if (!deviceIdDone) {
            LogUtil.logError("BackupToUsbActivity", "sureStartAutoBackup: getDeviceIdDone is false.");
        }
        super.saveAutoBackupSettings();
    }

    /**
     * Binds the device header, storage usage and record list views; it is called from initData
     * after deviceMounted is set, which decides whether sizes come from the live volume or from
     * configStore.
     */
    public final void initViews3() {
        ImageView imgOutSide =
            (ImageView) ViewUtils.findActivityView(this, ViewIds.img_device_sign);
        if (UiUtil.isTvDevice()) {
            imgOutSide.setImageResource(DrawableIds.ic_usb_large_tv);
        } else {
            imgOutSide.setImageResource(DrawableIds.icon_usb);
        }

        deviceNameView = (HwTextView) ViewUtils.findActivityView(this, ViewIds.text_outside_device_name);
        // set device name
        deviceNameView.setText(StringIds2.hardpan_name);

        // The explanation text and the record list are looked up only on non-TV devices, so
        // listCardLayout and moreListView are not assigned here on TV; the explanation gets 75
        // formatted as a percent.
        if (!UiUtil.isTvDevice()) {
            TextView autoBkExplainView =
                (TextView) ViewUtils.findActivityView(this, ViewIds.text_auto_backup_explain);
            autoBkExplainView.setText(getString(StringIds2.auto_backup_explain_usb_new, BaseUtil.formatPercent(75)));
        }

        loadingBar =
            (HwProgressBar) ViewUtils.findActivityView(this, ViewIds.pro_backup_records);

        // init listview
        if (!UiUtil.isTvDevice()) {
            listCardLayout =
                ViewUtils.findActivityView(this, ViewIds.list_card_layout);
            moreListView = (ListView) ViewUtils.findActivityView(this, ViewIds.list_backup2out_records);
        }

        emptyLayout =
            (LinearLayout) ViewUtils.findActivityView(this, ViewIds.linelayout_no_records);

        scrollView = (ScrollView) ViewUtils.findActivityView(this, ViewIds.srollview_all);

        contentDiv =
            ViewUtils.findActivityView(this, ViewIds.layout_create_btn);

        long remainSize;
        long totalSize;
        // While mounted, the live sizes are read and cached. When unmounted, the cached pair is
        // used instead, and the record section and empty layout are hidden with 8, the value of
        // View.GONE.
        if (deviceMounted) {
            remainSize = StorageVolumeUtil.getFreeStorageSize(this, 4);
            totalSize = StorageVolumeUtil.getTotalStorageSize(this, 4);
            configStore.putLong("last_storage_total_size", totalSize);
            configStore.putLong("last_storage_remain_size", remainSize);
        } else {
            totalSize = configStore.getLong("last_storage_total_size");
            remainSize = configStore.getLong("last_storage_remain_size");

            ViewUtils.setVisibilitySafely(ViewUtils.findActivityView(this, ViewIds.layout_backuprecord), 8);
            ViewUtils.setVisibilitySafely(emptyLayout, 8);
        }

        updateStorageUsage(remainSize, totalSize);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The backup mate flag is kept both in the field and in BackupMateUtils.
            boolean backupMateFlag = IntentExtrasUtil.getBooleanExtra(intent, "key_is_backup_mate_type", false);
            isBackupMate = backupMateFlag;
            BackupMateUtils.setBackupFlag(backupMateFlag);
        }
        // Must be set before initViews3, which branches on it.
        deviceMounted = isStorageVolumeExist(4);
        LogUtil.logInfoArgs("BackupToUsbActivity", "isDeviceMounted = ", deviceMounted);
        initViews3();
        setupListeners();
    }
}

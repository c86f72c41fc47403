/*
 * Holds the state shared by the medium selection screens: the MediumItem rows, a storage path
 * snapshot and a polling timer. Position getters read mediums with bounds checks and return a
 * fallback for missing positions. A media mount or eject broadcast starts a timer that compares
 * fresh storage paths with the snapshot. Once one differs or the retries run out, it rebuilds the
 * screen on the UI thread. openBackupTarget maps a row type to a backup activity and passes the
 * type, name and device flag as extras.
 */
package com.huawei.android.backup.base.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToNasActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;

import app.util.SafeActivityUtils;

import app.ids.DrawableIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import model.MediumItem;

import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

public abstract class OuterMediumSelectionBaseActivity extends BaseActivity {
    private static final String TAG = "OuterMediumSelectionBaseActivity";
    public ListView listView;
    public List<MediumItem> mediums = new ArrayList();
    /**
     * Taken when the activity object is constructed; subclasses replace it through setStoragePaths
     * on reload, and isPathChangedAt compares against this copy.
     */
    public String[] storagePaths = StorageVolumeUtil.getStoragePathsWithInternal(HwBackupBaseApplication.getInstance());
    public Timer checkTimer = null;
    /**
     * Reset to 50 by startPathWatch and decremented once per timer tick.
     */
    public int retryCount = 50;

    public String getItemName(int position) {
        MediumItem item = findItem(position);
        if (item != null) {
            return item.getName();
        }
        return "";
    }

    @Override
    public void onMediaAction(String action) {
        // Only MEDIA_MOUNTED and MEDIA_EJECT start a watch; any other action returns without
        // effect.
        if (!"android.intent.action.MEDIA_MOUNTED".equals(action)) {
            if (!"android.intent.action.MEDIA_EJECT".equals(action)) {
                return;
            }
        }
        LogUtil.logInfo(TAG, " doWithSdCardStateChange... ");
        startPathWatch();
    }

    public int getItemType(int position) {
        MediumItem item = findItem(position);
        if (item != null) {
            return item.getType();
        }
        // -1 for a missing position matches none of the types 0, 3, 4 and 8 used for rows.
        return -1;
    }

    /**
     * Compares indexes 1, 2 and 3 only, so index 0 never triggers a rebuild. A null snapshot
     * counts as a change.
     */
    public final boolean isAnyPathChanged() {
        if (this.storagePaths == null) {
            LogUtil.logInfo(TAG, "storagePaths == null");
            return true;
        }
        return isPathChangedAt(1) || isPathChangedAt(2) || isPathChangedAt(3);
    }

    /**
     * Compares one slot of a fresh path query with the snapshot, allowing nulls. Old null with new
     * non-null is a change, both null is not, and equal strings are not. An index outside either
     * array also counts as a change.
     */
    public final boolean isPathChangedAt(int checkIndex) {
        if (this.storagePaths == null) {
            LogUtil.logInfo(TAG, "isPathChanged,storagePaths == null");
            return true;
        }
        boolean isChanged = false;
        String[] newPaths = StorageVolumeUtil.getStoragePathsWithInternal(getApplicationContext());
        if (checkIndex < 0 || checkIndex >= this.storagePaths.length || checkIndex >= newPaths.length) {
            LogUtil.logInfo(TAG, "isPathChanged,invalid checkIndex value");
            return true;
        }
        String newPath = newPaths[checkIndex];
        String oldPath = this.storagePaths[checkIndex];
        if (oldPath != null) {
            if (!oldPath.equals(newPath)) {
                isChanged = true;
            }
            return isChanged;
        }
        if (newPath != null) {
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Type 8 opens the NAS screen, 3 the SD screen, and 4 the Mate or USB screen depending on
     * isMate; any other type falls back to the SD screen.
     */
    public void openBackupTarget(int itemId, String name, boolean isMate) {
        Intent intent = new Intent();
        if (itemId == 8) {
            intent.setClass(this, BackupToNasActivity.class);
        } else if (itemId == 3) {
            intent.setClass(this, BackupToSdActivity.class);
        } else if (itemId == 4) {
            if (isMate) {
                intent.setClass(this, BackupToMateActivity.class);
            } else {
                intent.setClass(this, BackupToUsbActivity.class);
            }
        } else {
            intent.setClass(this, BackupToSdActivity.class);
        }
        intent.putExtra("outside_device_type", itemId);
        intent.putExtra("outside_device_name", name);
        intent.putExtra("key_is_backup_mate_type", isMate);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    public void openDataSelection(int type, String name, boolean isMate) {
        Intent intent = new Intent(getApplicationContext(), GridSelectDataActivity.class);
        intent.putExtra("key_action", 113);
        intent.putExtra("key_storage", type);
        intent.putExtra("key_autobackup", false);
        intent.putExtra("key_isbackup_bopd", true);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    public void setStoragePaths(String[] paths) {
        // Copies the array so later changes by the caller do not touch the snapshot; a null array
        // throws NullPointerException.
        this.storagePaths = (String[]) paths.clone();
    }

    // Polls the storage paths after a media change and reloads once they change or the retries run out
    public final void startPathWatch() {
        // Any running watch is cancelled first, so repeated broadcasts leave a single timer.
        stopPathWatchTimer();
        final Timer timer = new Timer();
        this.checkTimer = timer;
        this.retryCount = 50;
        // The first tick runs 10 ms after scheduling and then every 200 ms. The check comes before
        // the decrement, so with no change the ticks see 50 down to 0. The 52nd tick, about 10.2
        // seconds in, sees -1 and forces a rebuild.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.logInfoArgs(OuterMediumSelectionBaseActivity.TAG, "Timer isPathChanged = ",
                        Boolean.valueOf(OuterMediumSelectionBaseActivity.this.isAnyPathChanged()));
                if (OuterMediumSelectionBaseActivity.this.isAnyPathChanged() || OuterMediumSelectionBaseActivity.this.retryCount < 0) {
                    // TimerTask runs off the UI thread, so the rebuild is posted to it.
                    // onInitViews reloads mediums and a fresh snapshot, which keeps later watches
                    // from firing on the old difference.
                    OuterMediumSelectionBaseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OuterMediumSelectionBaseActivity.this.onInitViews();
                            OuterMediumSelectionBaseActivity.this.initViews();
                        }
                    });
                    // Cancels only this timer instance; the counter is still decremented once more
                    // afterwards.
                    timer.cancel();
                }
                OuterMediumSelectionBaseActivity.this.retryCount = OuterMediumSelectionBaseActivity.this.retryCount - 1;
                LogUtil.logInfoArgs(OuterMediumSelectionBaseActivity.TAG, "PathChanged Check,retryTime = ", Integer.valueOf(OuterMediumSelectionBaseActivity.this.retryCount));
            }
        }, 10L, 200L);
    }

    public final void stopPathWatchTimer() {
        LogUtil.logInfo(TAG, "Will stopCheckMateMountedTimer().");
        if (this.checkTimer != null) {
            this.checkTimer.cancel();
            this.checkTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling so no rebuild is posted after the activity is destroyed.
        stopPathWatchTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebuilds the rows, picking up storage or share settings changed elsewhere.
        onInitViews();
    }

    public String getItemSummary(int position) {
        MediumItem item = findItem(position);
        if (item != null) {
            String summary = item.getSummary();
            if (!TextUtils.isEmpty(summary)) {
                return summary;
            }
        }
        return "";
    }

    public boolean isItemEnabled(int position) {
        MediumItem item = findItem(position);
        if (item == null || !item.isEnabled()) {
            return false;
        }
        return true;
    }

    public int getItemIcon(int position) {
        // Invalid positions and null items fall back to the internal-backup icon.
        if (position >= 0 && position <= this.mediums.size() - 1) {
            MediumItem item = (MediumItem) this.mediums.get(position);
            if (item != null) {
                return item.getIcon();
            }
        }
        return DrawableIds.icon_backup_internal;
    }

    /**
     * Returns null for any position outside the list, which the getters turn into their fallbacks.
     */
    public final MediumItem findItem(int position) {
        if (position < 0 || position >= this.mediums.size()) {
            return null;
        }
        return (MediumItem) this.mediums.get(position);
    }

    public String[] getStoragePaths() {
        // Returns a copy, so callers indexing it cannot change the snapshot.
        return (String[]) this.storagePaths.clone();
    }

    public String getItemTip(int position) {
        MediumItem item = findItem(position);
        if (item != null) {
            String tip = item.getTip();
            if (tip.length() > 0) {
                return tip;
            }
        }
        return "";
    }
}

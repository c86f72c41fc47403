package com.huawei.localBackup.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Formatter;

import app.ids.StringIds2;
import backupinfo.BackupFilesInfo;
import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.localBackup.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The internal storage screen after a backup there: its record, the retry and the delete dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class InternalRecordsTest {
    @Test
    public void internalScreenListsTheRecordAndItsDialogsRetryAndDelete() throws Exception {
        HostVolumes.startService();
        HostVolumes.grantPermissions();
        HostVolumes.takePhoto("a.jpg");
        ExternalStorageTest.backUpEverything(Robolectric.buildActivity(BackupToInternalActivity.class).setup().get());
        HostVolumes.waitUntil(() -> UpgradeBackupTest.landed("/data/hwbackup/Huawei", "photo.db"));
        BackupToInternalActivity internal = Robolectric.buildActivity(BackupToInternalActivity.class).setup().get();
        HostVolumes.waitUntil(() -> internal.fileListAdapter != null && internal.fileListAdapter.getCount() == 1);
        BackupFilesInfo record = internal.fileListAdapter.getItem(0);
        String screen = AppStartTest.print("Internal storage", internal);
        assertTrue(screen.contains(Formatter.formatFileSize(internal, record.getDataSize())));
        assertTrue(screen.contains(record.getSourceName()));
        assertFalse(screen.contains(internal.getString(StringIds2.modify_outersharedfolder)));

        internal.onNewIntent(new Intent().putExtra("key_restore_result", true).putExtra("key_has_fail_item", true));
        AppStartTest.open(internal, () -> ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick(), RestoreGridSelectActivity.class);

        internal.onNewIntent(new Intent().putExtra("key_restore_result", true));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostVolumes.waitUntil(() -> internal.fileListAdapter.getCount() == 0);
        assertFalse(UpgradeBackupTest.landed("/data/hwbackup/Huawei", "photo.db"));
    }
}

/*
 * Backs up everything to internal storage, then drives the internal screen through a second
 * instance's lifecycle: it checks the listed record's size and source name, and fakes a restore
 * result with a failed item, whose dialog leads to the select screen. It then deletes the photo
 * and restores it by tapping the record, comparing bytes with the original. The result intent is
 * fed back to the same controller, and confirming the offered delete must empty the list and
 * remove photo.db from disk.
 */
package com.huawei.localBackup.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;

import app.ids.StringIds2;
import app.ids.ViewIds;
import backupinfo.BackupFilesInfo;
import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.localBackup.AppStartTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The internal storage screen after a backup there: its record, the retry dialog, a restore and its delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class InternalRecordsTest {
    @Test
    public void internalScreenListsTheRecordRestoresItAndDeletesItAfterwards() throws Exception {
        HostVolumes.startService();
        HostVolumes.grantPermissions();
        HostVolumes.mountPrimary();
        File photo = HostVolumes.takePhoto("a.jpg");
        // The bytes are read before any backup so the restored file can later be compared exactly,
        // not just by existence.
        byte[] taken = Files.readAllBytes(photo.toPath());
        ExecuteActivity backup = ExternalStorageTest.backUpEverything(
                Robolectric.buildActivity(BackupToInternalActivity.class).setup().get());
        HostVolumes.waitUntil(() -> backup.executeDone);
        // A photo.db file anywhere under this tree marks a record; the same check must turn false
        // at the end.
        assertTrue(UpgradeBackupTest.landed("/data/hwbackup/Huawei", "photo.db"));
        // A new instance is built so its list loads the finished record; the controller is kept to
        // pause, stop, feed an intent to and restart this same activity later.
        ActivityController<BackupToInternalActivity> screen = Robolectric.buildActivity(BackupToInternalActivity.class)
                .setup();
        BackupToInternalActivity internal = screen.get();
        // The adapter is created asynchronously, so it is null-checked before its count; exactly
        // one record is expected.
        HostVolumes.waitUntil(() -> internal.fileListAdapter != null && internal.fileListAdapter.getCount() == 1);
        BackupFilesInfo record = internal.fileListAdapter.getItem(0);
        String shown = AppStartTest.print("Internal storage", internal);
        // The size is formatted with the activity as context, the same way the screen renders it,
        // so the text can match.
        assertTrue(shown.contains(Formatter.formatFileSize(internal, record.getDataSize())));
        assertTrue(shown.contains(record.getSourceName()));
        assertFalse(shown.contains(internal.getString(StringIds2.modify_outersharedfolder)));

        // Marks the result as a restore that had failed items; the dialog it raises must lead to
        // RestoreGridSelectActivity when its positive button is clicked.
        internal.onNewIntent(new Intent().putExtra("key_restore_result", true).putExtra("key_has_fail_item", true));
        AppStartTest.open(internal, () -> ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick(), RestoreGridSelectActivity.class);

        // The user taps the record and restores it; the photo comes back.
        assertTrue(photo.delete());
        HostVolumes.settle(1);
        HostVolumes.waitUntilLoaded(internal); // the list's refresh for the restore's result is done
        internal.findViewById(ViewIds.srollview_all).scrollTo(0, internal.moreListView.getBottom()); // down to the record
        RestoreGridSelectActivity select = AppStartTest.open(internal,
                () -> HostVolumes.tap(internal.moreListView.getChildAt(0)), RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
        // Stopping the screen here lets the later restart and resume run as they would after the
        // execute screen covered it.
        screen.pause().stop();
        ExecuteActivity execute = AppStartTest.open(select, () -> select.findViewById(ViewIds.btn_execute).performClick(),
                ExecuteActivity.class);
        HostVolumes.waitUntil(() -> execute.executeDone);
        assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));

        // "Got it" brings the internal screen (a single-task screen) back with the result, which offers to delete the restored record.
        View gotIt = execute.findViewById(ViewIds.execu_know_btn);
        assertTrue(gotIt.isShown() && gotIt.isEnabled());
        gotIt.performClick();
        // Robolectric records the started intent without launching anything, so it is delivered by
        // hand to the stopped controller.
        Intent back = shadowOf(execute).getNextStartedActivity();
        assertEquals(BackupToInternalActivity.class.getName(), back.getComponent().getClassName());
        screen.newIntent(back).restart().resume();
        HostVolumes.settle(2);
        // The restored record is still listed until the delete offer is confirmed.
        assertEquals(1, internal.fileListAdapter.getCount());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs asynchronously; the list empties only after it finishes.
        HostVolumes.waitUntil(() -> internal.fileListAdapter.getCount() == 0);
        AppStartTest.print("Internal storage after the delete", internal);
        assertFalse(UpgradeBackupTest.landed("/data/hwbackup/Huawei", "photo.db"));
    }
}

package com.huawei.localBackup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupRecordsMultiDeleteActivity;
import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.localBackup.AppStartTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Deleting the chosen ones of several records: on internal storage, and through "More" on the backup device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class MultiDeleteTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void multiDeleteRemovesExactlyTheChosenRecord() throws Exception {
        HostVolumes.startService();
        HostVolumes.grantPermissions();
        HostVolumes.takePhoto("a.jpg");
        for (int i = 1; i <= 2; i++) {
            ExecuteActivity execute = ExternalStorageTest.backUpEverything(
                    Robolectric.buildActivity(BackupToInternalActivity.class).setup().get());
            HostVolumes.waitUntil(() -> execute.executeDone);
        }
        assertEquals(2, records().size());
        BackupToInternalActivity internal = Robolectric.buildActivity(BackupToInternalActivity.class).setup().get();
        HostVolumes.waitUntil(() -> internal.fileListAdapter != null && internal.fileListAdapter.getCount() == 2);
        BackupRecordsMultiDeleteActivity delete = AppStartTest.open(internal,
                () -> shadowOf(internal).clickMenuItem(ViewIds.delete_backup_record), BackupRecordsMultiDeleteActivity.class);
        HostVolumes.waitUntil(() -> delete.fileListAdapter != null && delete.fileListAdapter.getCount() == 2);
        HostVolumes.waitUntilLoaded(delete); // before the scroll: the screen's own reload lays the page out again
        String kept = delete.fileListAdapter.getItem(0).getBackFileName();
        ListView list = delete.findViewById(ViewIds.list_backup2out_records);
        delete.findViewById(ViewIds.srollview_all).scrollTo(0, list.getBottom()); // the user scrolls down to the rows
        HostVolumes.tap(list.getChildAt(1).findViewById(ViewIds.file_right_checkbox));
        Thread.sleep(800); // a user's pace: the screen drops taps that follow another within 0.3 s
        delete.findViewById(ViewIds.text_backup_now).performClick();
        delete.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostVolumes.waitUntil(() -> records().size() == 1 && delete.fileListAdapter.getCount() == 1);
        AppStartTest.print("After multi-delete", delete);
        assertEquals(kept, delete.fileListAdapter.getItem(0).getBackFileName());
        assertEquals(Collections.singletonList(kept), records());
    }

    /**
     * On the backup device, a plain record and two later password records: "More" lists the three, and the two password
     * records deleted there leave Huawei/Backup/media to the plain one, which restores the photos. (Both of them: they
     * were all the records of backupFiles1, which the delete once took for a folder of its own with its own media.)
     */
    @Test
    public void backupDevicesMoreDeletesThePasswordRecordsAndThePlainOneStillRestoresThePhotos() throws Exception {
        HostVolumes.startService();
        File[] photos = {HostVolumes.takePhoto("a.jpg"), HostVolumes.takePhoto("b.jpg")};
        File mate = folder.newFolder("mate");
        BackupToMateActivity device = ExternalStorageTest.plainThenPasswordRecord(folder.newFolder("sd"), mate);
        File backup = new File(mate, "Huawei/Backup");
        File plain = new File(backup, "backupFiles").listFiles()[0];

        // "More" shows under the list's two rows from the third record on: the user backs up again (with the password).
        ExecuteActivity third = ExternalStorageTest.backUpWithSavedPassword(
                Robolectric.buildActivity(BackupToMateActivity.class, device.getIntent()).setup().get());
        HostVolumes.waitUntil(() -> third.executeDone);
        File[] locked = new File(backup, "backupFiles1").listFiles();
        assertEquals(2, locked.length);

        // "More", a long press on one password record, a tap on the other's box, Delete and its confirm.
        BackupToMateActivity list = Robolectric.buildActivity(BackupToMateActivity.class, device.getIntent()).setup().get();
        HostVolumes.waitUntil(() -> list.moreAdapter != null && list.moreAdapter.getCount() == 3);
        HostVolumes.settle(1);
        View moreRow = list.findViewById(ViewIds.linelayout_more_records);
        assertTrue(moreRow.isShown());
        moreRow.performClick();
        HostVolumes.settle(1);
        ListView more = list.moreFileFragment.recordListView;
        boolean first = true;
        for (int row = 0; row < 3; row++) {
            if (list.moreFileFragment.fileListAdapter.getItem(row).getBackupPath().contains("backupFiles1")) {
                if (first) {
                    assertTrue(more.getChildAt(row).findViewById(ViewIds.total_item).performLongClick()); // starts the choice
                } else {
                    HostVolumes.waitUntilLoaded(list);
                    HostVolumes.tap(more.getChildAt(row).findViewById(ViewIds.file_right_checkbox));
                }
                first = false;
                HostVolumes.settle(1); // a user's pace; the box shows once the long press has redrawn the rows
            }
        }
        assertEquals("2 selected", list.getActionBar().getTitle().toString());
        list.findViewById(ViewIds.all_delete_button).performClick();
        list.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostVolumes.waitUntil(() -> !locked[0].exists() && !locked[1].exists() && list.fileListAdapter.getCount() == 1);
        assertTrue(plain.isDirectory());
        assertTrue(new File(backup, "media").isDirectory());

        // Back on the list, with the photos gone from the phone, the plain record restores them.
        for (File photo : photos) {
            assertTrue(photo.delete());
        }
        list.onBackPressed();
        ListView rows = list.findViewById(ViewIds.list_backup2out_records);
        HostVolumes.waitUntil(() -> rows.getChildCount() == 1);
        HostVolumes.waitUntilLoaded(list);
        SdCardRestoreTest.restoreToTheDevice(AppStartTest.open(list, () -> HostVolumes.tap(rows.getChildAt(0)),
                RestoreGridSelectActivity.class));
        for (File photo : photos) {
            assertEquals(("jpeg " + photo.getName()).repeat(400), new String(Files.readAllBytes(photo.toPath())));
        }
    }

    /** The names of the record folders that hold the backed-up photos. */
    private static List<String> records() {
        try (Stream<Path> files = Files.walk(Paths.get("/data/hwbackup/Huawei"))) {
            return files.filter(p -> p.getFileName().toString().equals("photo.db"))
                    .map(p -> p.getParent().getFileName().toString()).collect(Collectors.toList());
        } catch (java.io.IOException | java.io.UncheckedIOException e) {
            return Collections.emptyList();
        }
    }
}

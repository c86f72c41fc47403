package com.huawei.localBackup.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupRecordsMultiDeleteActivity;
import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.localBackup.AppStartTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Deleting the chosen ones of several internal records. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class MultiDeleteTest {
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
        String kept = delete.fileListAdapter.getItem(0).getBackFileName();
        ListView list = delete.findViewById(ViewIds.list_backup2out_records);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Thread.sleep(800); // a user's pace: the screen drops taps that follow another within 0.3 s
        delete.findViewById(ViewIds.text_backup_now).performClick();
        delete.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostVolumes.waitUntil(() -> records().size() == 1 && delete.fileListAdapter.getCount() == 1);
        AppStartTest.print("After multi-delete", delete);
        assertEquals(kept, delete.fileListAdapter.getItem(0).getBackFileName());
        assertEquals(Collections.singletonList(kept), records());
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

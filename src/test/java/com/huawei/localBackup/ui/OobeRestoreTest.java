package com.huawei.localBackup.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;

import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.activity.OobeRestoreActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.localBackup.AppStartTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The setup wizard's restore screen after a backup to internal storage. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class OobeRestoreTest {
    /**
     * Two backups skipped the password (the default one); the restore opens the latest without asking and completes:
     * the photo and the document deleted since come back.
     */
    @Test
    public void oobeShowsTheLatestRecordAndRestoresIt() throws Exception {
        HostVolumes.startService();
        // A phone with an SD card: the select screen checks the free space of both.
        HostVolumes.mountSd(RuntimeEnvironment.getApplication().getDir("sdcard", 0));
        File older = HostVolumes.takePhoto("a.jpg");
        backUp();
        assertTrue(UpgradeBackupTest.landed("/data/hwbackup/Huawei", "photo.db"));
        // A later backup, with a photo taken and a document written since: only the latest record holds them.
        File photo = HostVolumes.takePhoto("b.jpg");
        byte[] taken = Files.readAllBytes(photo.toPath());
        File document = HostVolumes.putFile("Documents", "plan.pdf", "a document", MediaStore.Files.getContentUri("external"));
        byte[] written = Files.readAllBytes(document.toPath());
        backUp();
        assertTrue(older.delete());
        assertTrue(photo.delete() && document.delete());
        OobeRestoreActivity oobe = Robolectric.buildActivity(OobeRestoreActivity.class, new Intent()
                .putExtra("entry_type", true)).setup().get();
        HostVolumes.waitUntil(() -> oobe.startRestoreButton.isEnabled());
        AppStartTest.print("OOBE", oobe);
        RestoreGridSelectActivity select = AppStartTest.open(oobe, () -> oobe.startRestoreButton.performClick(),
                RestoreGridSelectActivity.class);
        // Only the latest record opens.
        assertNull(shadowOf(oobe).getNextStartedActivity());
        // The default password opens the record (no password dialog); both volumes have room.
        SdCardRestoreTest.restoreToTheDevice(select);
        assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));
        assertArrayEquals(written, Files.readAllBytes(document.toPath()));
    }

    /** A backup of everything from the internal storage screen, run to its end. */
    private static void backUp() {
        BackupToInternalActivity internal = Robolectric.buildActivity(BackupToInternalActivity.class).setup().get();
        ExecuteActivity backup = ExternalStorageTest.backUpEverything(internal);
        HostVolumes.waitUntil(() -> backup.executeDone);
    }
}

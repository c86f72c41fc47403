package com.huawei.localBackup.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.ids.StringIds2;
import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.activity.OobeRestoreActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.localBackup.AppStartTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The setup wizard's restore screen after a backup to internal storage. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class OobeRestoreTest {
    /** The backup skipped the password (the default one); the restore opens it without asking and completes. */
    @Test
    public void oobeShowsTheLatestRecordAndRestoresIt() throws Exception {
        HostVolumes.startService();
        // A phone with an SD card: the select screen checks the free space of both.
        HostVolumes.mountSd(RuntimeEnvironment.getApplication().getDir("sdcard", 0));
        File photo = HostVolumes.takePhoto("a.jpg");
        byte[] taken = Files.readAllBytes(photo.toPath());
        BackupToInternalActivity internal = Robolectric.buildActivity(BackupToInternalActivity.class).setup().get();
        ExecuteActivity backup = ExternalStorageTest.backUpEverything(internal);
        HostVolumes.waitUntil(() -> backup.executeDone);
        assertTrue(UpgradeBackupTest.landed("/data/hwbackup/Huawei", "photo.db"));
        assertTrue(photo.delete());
        OobeRestoreActivity oobe = Robolectric.buildActivity(OobeRestoreActivity.class, new Intent()
                .putExtra("entry_type", true)).setup().get();
        HostVolumes.waitUntil(() -> oobe.startRestoreButton.isEnabled());
        AppStartTest.print("OOBE", oobe);
        RestoreGridSelectActivity select = AppStartTest.open(oobe, () -> oobe.startRestoreButton.performClick(),
                RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
        select.findViewById(ViewIds.btn_execute).performClick();
        // The default password opens the record; both volumes have room: the media restore options.
        Dialog options = ShadowDialog.getLatestDialog();
        assertNotNull(AppStartTest.find(options.getWindow().getDecorView(), select.getString(StringIds2.media_restore_options)));
        ExecuteActivity execute = AppStartTest.open(select, () -> ((HwDialogInterface) options)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick(), ExecuteActivity.class);
        HostVolumes.waitUntil(() -> execute.executeDone);
        assertTrue(AppStartTest.print("Restore", execute).contains(execute.getString(StringIds2.restore_execute_finish)));
        assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));
    }
}

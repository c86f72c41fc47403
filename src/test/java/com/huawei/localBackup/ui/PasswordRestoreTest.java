package com.huawei.localBackup.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import app.backup.datagrid.GridSelectOperation;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.util.StorageVolumeUtil;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.backup.base.activity.FileListActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.cp3.widget.custom.dialog.HwDialogCustom;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.InitializeActivity;
import com.huawei.localBackup.service.BackupScreensTest;
import com.huawei.localBackup.service.ServiceClient;

import config.ConfigStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A record made with a password: its restore refuses an empty and a wrong password, with the attempts left, and opens
 * with the right one; made after a plain backup, it holds the photos too; made after another with a password, it
 * restores that one's copies once that one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class PasswordRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wrongPasswordsAreRefusedWithTheAttemptsLeftAndTheRightOneOpens() throws Exception {
        ServiceClient client = RestoreScreensTest.bindOnDevice();
        // The password screens keep the user's password and hint; the backup screen hands the service its keys.
        Robolectric.buildActivity(BackupEncryptActivity.class, new Intent().putExtra("key_storage", 2)).setup().get()
            .saveEncryptInfo("pass1234word", "my hint");
        new ConfigStore(app, "config_info").putBoolean("encrypt_enable", true);
        Bundle options = new GridSelectOperation().buildEncryptedBundle(2);
        RestoreScreensTest.backUpPhotos(client, StorageVolumeUtil.getAutoBackupFilesDir(app, 2, false), "secret", options);

        InitializeActivity home = AppStartTest.startAgreed();
        FileListActivity list = AppStartTest.open(home, () -> shadowOf(home).clickMenuItem(ViewIds.menu_inner_restore),
            FileListActivity.class);
        RestoreGridSelectActivity select = RestoreScreensTest.openRecord(list, 0, RestoreGridSelectActivity.class);
        select.findViewById(ViewIds.btn_execute).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(ViewIds.encryption_password);
        for (String wrong : new String[] {"", "wrong pass"}) {
            password.setText(wrong);
            ((HwDialogCustom) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());
        }
        assertEquals(app.getResources().getQuantityString(StringIds.pwd_error, 3, 3), String.valueOf(password.getError()));
        password.setText("pass1234word");
        ((HwDialogCustom) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * The SD card's screen, from the start: a plain backup of the photos, then one with a password, whose folder
     * holds their encrypted copies; with the photos deleted, its record restores them with the password.
     */
    @Test
    public void aBackupWithAPasswordAfterAPlainOneHoldsThePhotosEncryptedAndRestoresThem() throws Exception {
        HostVolumes.startService();
        File card = HostVolumes.mountSd(app.getDir("sdcard", 0));
        File b = HostVolumes.takePhoto("b.jpg");
        BackupToSdActivity sd = ExternalStorageTest.backUpAndList(card, StringIds2.medium_type_sdcard, BackupToSdActivity.class);
        File[] photos = {new File(b.getParentFile(), "a.jpg"), b};
        byte[][] taken = {Files.readAllBytes(photos[0].toPath()), Files.readAllBytes(photos[1].toPath())};
        GridSelectDataActivity select = AppStartTest.open(sd, () -> sd.findViewById(ViewIds.text_backup_now).performClick(),
                GridSelectDataActivity.class);
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_complete).isEnabled());
        HostVolumes.settle(2);
        BackupScreensTest.run(select, BackupScreensTest.enterPassword(select, "my hint"));
        File record = new File(card, "Huawei/Backup__" + FileHelper.getUserSuffix() + "/media").listFiles(File::isDirectory)[0];
        for (int i = 0; i < 2; i++) {
            byte[] saved = Files.readAllBytes(new File(record, "photo/DCIM/Camera/" + photos[i].getName()).toPath());
            assertFalse(Arrays.equals(taken[i], saved));
            assertTrue(photos[i].delete());
        }

        BackupToSdActivity list = Robolectric.buildActivity(BackupToSdActivity.class, sd.getIntent()).setup().get();
        HostVolumes.waitUntil(() -> list.fileListAdapter != null && list.fileListAdapter.getCount() == 2);
        ListView records = list.findViewById(ViewIds.list_backup2out_records);
        HostVolumes.waitUntilLoaded(list);
        RestoreGridSelectActivity restore = AppStartTest.open(list, () -> HostVolumes.tap(records.getChildAt(0)),
                RestoreGridSelectActivity.class);
        restoreWithPassword(restore, "2/2 items, 8.00 kB");
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(taken[i], Files.readAllBytes(photos[i].toPath()));
        }
    }

    /**
     * The card's screen, from the start: two backups of three photos with the password, the first record deleted; the
     * second, whose photos are the first's copies, shows their true size and restores them, and a second restore adds
     * no copies.
     */
    @Test
    public void theLaterOfTwoPasswordRecordsRestoresThePhotosOnceTheFirstIsDeleted() throws Exception {
        HostVolumes.startService();
        HostVolumes.mountSd(app.getDir("sdcard", 0));
        File[] photos = {HostVolumes.takePhoto("a.jpg"), HostVolumes.takePhoto("b.jpg"), HostVolumes.takePhoto("c.jpg")};
        BackupToSdActivity sd = AutoBackupTest.openMedium(StringIds2.medium_type_sdcard, BackupToSdActivity.class);
        GridSelectDataActivity select = AppStartTest.open(sd,
                () -> sd.findViewById(ViewIds.text_backup_now).performClick(), GridSelectDataActivity.class);
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_complete).isEnabled());
        HostVolumes.settle(2);
        BackupScreensTest.run(select, BackupScreensTest.enterPassword(select, "my hint"));
        // The password is remembered: the next backup asks for none.
        ExecuteActivity run = ExternalStorageTest.backUpWithSavedPassword(
                Robolectric.buildActivity(BackupToSdActivity.class, sd.getIntent()).setup().get());
        HostVolumes.waitUntil(() -> run.executeDone);
        ActivityController<BackupToSdActivity> screen =
                Robolectric.buildActivity(BackupToSdActivity.class, sd.getIntent()).setup();
        BackupToSdActivity list = screen.get();
        SdCardRestoreTest.deleteTheOlderOfTwo(list);
        ListView records = list.findViewById(ViewIds.list_backup2out_records);
        for (File photo : photos) {
            assertTrue(photo.delete());
        }
        for (int i = 0; i < 2; i++) {
            HostVolumes.waitUntilLoaded(list);
            RestoreGridSelectActivity restore = AppStartTest.open(list, () -> HostVolumes.tap(records.getChildAt(0)),
                    RestoreGridSelectActivity.class);
            screen.pause().stop();
            ExecuteActivity execute = restoreWithPassword(restore, "3/3 items, 12.00 kB");
            for (File photo : photos) {
                assertEquals(("jpeg " + photo.getName()).repeat(400), new String(Files.readAllBytes(photo.toPath())));
            }
            String[] left = photos[0].getParentFile().list();
            Arrays.sort(left);
            assertEquals("[a.jpg, b.jpg, c.jpg]", Arrays.toString(left));
            execute.findViewById(ViewIds.execu_know_btn).performClick();
            restore.onBackPressed();
            screen.restart().resume();
            HostVolumes.settle(8); // a user's pace: the list drops a tap within 0.8 s of the last
        }
    }

    /**
     * On the opened record, which shows its size, the user presses Restore and gives the password, and confirms; the
     * restore runs to its end.
     */
    static ExecuteActivity restoreWithPassword(RestoreGridSelectActivity restore, String size) {
        HostVolumes.waitUntil(() -> restore.findViewById(ViewIds.btn_execute).isEnabled());
        String shown = AppStartTest.print("Record", restore);
        assertTrue(shown, shown.contains(size));
        restore.findViewById(ViewIds.btn_execute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.encryption_password)).setText("Abc12345");
        ExecuteActivity execute = AppStartTest.open(restore, () -> {
            ((HwDialogCustom) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((HwDialogCustom) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        }, ExecuteActivity.class);
        HostVolumes.waitUntil(() -> execute.executeDone);
        return execute;
    }
}

package com.huawei.localBackup.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import app.ids.StringIds2;
import com.huawei.android.backup.base.activity.EncryptTipsDialogActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.huawei.android.backup.base.schedule.AutoBackupStaticReciver;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The auto-backup receiver on a mount, in a process of its own (no backup has run in it). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class AutoBackupReceiverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void usbStorageMountedWithAutoBackupOnAsksForTheBackupPassword() throws IOException {
        HostVolumes.startService();
        File usb = HostVolumes.mountUsb(folder.newFolder("usb"), false);
        AutoBackupTest.turnOnAutoBackup(StringIds2.medium_type_usb, BackupToUsbActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's manifest filters leave out the file scheme: the host hands the mount to the receiver.
        new AutoBackupStaticReciver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)).putExtra(
                StorageVolume.EXTRA_STORAGE_VOLUME, app.getSystemService(StorageManager.class).getStorageVolume(usb)));
        Intent tip = shadowOf(app).getNextStartedActivity();
        while (!new ComponentName(app, EncryptTipsDialogActivity.class).equals(tip.getComponent())) {
            tip = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("type_auto_backup", tip.getStringExtra("backup_mate_has_encrypt"));
    }
}

package com.huawei.localBackup.ui;

import app.ids.StringIds2;
import com.huawei.android.backup.base.activity.peripheral.BackupToUsbActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A backup to USB storage, in a process of its own (the service keeps one backup's state per process). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class UsbBackupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void backupToUsbStorageLandsOnItAndShowsInItsList() throws Exception {
        HostVolumes.startService();
        ExternalStorageTest.backUpAndList(HostVolumes.mountUsb(folder.newFolder("usb"), false),
                StringIds2.medium_type_usb, BackupToUsbActivity.class);
    }
}

package com.huawei.localBackup.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import app.ids.StringIds2;
import app.ids.ViewIds;
import app.util.StorageVolumeUtil;
import com.huawei.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.service.ServiceClient;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** USB storage, in a process of its own (the service keeps one backup's state per process): a backup there, a record's delete. */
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

    /** The USB storage's screen deletes a record there: its folder goes and the list no longer shows it. */
    @Test
    public void usbScreenDeletesARecordThere() throws Exception {
        HostVolumes.startService();
        ServiceClient client = RestoreScreensTest.bindOnDevice();
        HostVolumes.mountUsb(folder.newFolder("usb"), false);
        RestoreScreensTest.backUpPhotos(client, 4);
        File record = new File(StorageVolumeUtil.getBackupFilesPath(RuntimeEnvironment.getApplication(), 4, false),
                "20261215_031500");
        assertTrue(record.isDirectory());
        BackupToUsbActivity usb = AutoBackupTest.openMedium(StringIds2.medium_type_usb, BackupToUsbActivity.class);
        HostVolumes.waitUntil(() -> usb.fileListAdapter != null && usb.fileListAdapter.getCount() == 1);
        // The user deletes the record while the screen's refresh (500 ms after it shows) is still listing the records.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(1000);
        ListView records = usb.findViewById(ViewIds.list_backup2out_records);
        records.getAdapter().getView(0, null, records).findViewById(ViewIds.delete_view).performClick();
        ((HwDialogInterface) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostVolumes.waitUntil(() -> usb.fileListAdapter.getCount() == 0);
        HostVolumes.settle(3);
        AppStartTest.print("After delete", usb);
        assertFalse(record.exists());
    }
}

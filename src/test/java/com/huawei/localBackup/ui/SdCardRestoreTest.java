/*
 * Tests restores of backup records kept on a mounted SD card, with the HostVolumes shadows
 * standing in for the device's volumes. The first test starts the restore entrance the system
 * opens and follows the Intent it starts into the card's record list. The other two back up photos
 * to the card through its backup screen and delete the device's copies. They then restore through
 * restoreToTheDevice and check the files that come back. deleteTheOlderOfTwo removes a record from
 * the card screen's list, so the remaining record must restore on its own.
 */
package com.huawei.localBackup.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import app.ids.StringIds2;
import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupToOutsideBseActivity;
import com.huawei.android.backup.base.activity.FileListActivity;
import com.huawei.android.backup.base.activity.RestoreEntranceActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.service.ServiceClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A record on the SD card: the restore entrance the system opens, and the card's screen restores it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class SdCardRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Restore from the SD card, as the system opens it: the card's records, and a record opens. */
    @Test
    public void restoreEntranceListsTheSdCardsRecords() throws Exception {
        ServiceClient client = RestoreScreensTest.bindOnDevice();
        // The card is mounted before the backup so that storage type 3 resolves to a backup folder
        // on it.
        File card = HostVolumes.mountSd(app.getDir("sdcard", 0));
        RestoreScreensTest.backUpPhotos(client, 3);
        RestoreEntranceActivity entrance = Robolectric.buildActivity(RestoreEntranceActivity.class).setup().get();
        Intent started = shadowOf(entrance).getNextStartedActivity();
        // The entrance must pass storage 3 on to the list; the default of 0 makes a missing extra
        // fail here.
        assertEquals(3, started.getIntExtra("key_storage", 0));
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, started).setup().get();
        // backUpPhotos declares a data size of 30000 bytes, so once the list has loaded the record
        // it shows 30.00 kB.
        HostVolumes.waitUntil(() -> RestoreScreensTest.text(list).contains("30.00 kB"));
        AppStartTest.print("SD card records", list);
        RestoreGridSelectActivity select = RestoreScreensTest.openRecord(list, 0, RestoreGridSelectActivity.class);
        // The record's save path must lie under the mounted card folder, which proves it was read
        // from the card.
        assertTrue(select.getIntent().getStringExtra("key_save_path").startsWith(card.getPath()));
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
    }

    /**
     * The SD card's screen, from the start: a plain backup of three photos there; its record shows their true size
     * and restores the two that were deleted, without a copy of the one still on the device.
     */
    @Test
    public void sdCardRecordRestoresItsPhoto() throws Exception {
        HostVolumes.startService();
        HostVolumes.takePhoto("b.jpg");
        HostVolumes.takePhoto("c.jpg");
        BackupToSdActivity sd = ExternalStorageTest.backUpAndList(HostVolumes.mountSd(app.getDir("sdcard", 0)),
                StringIds2.medium_type_sdcard, BackupToSdActivity.class);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File[] photos = {new File(camera, "a.jpg"), new File(camera, "b.jpg")};
        // The photos' bytes are read before they are deleted, so the restored files can be
        // compared byte for byte.
        byte[][] taken = {Files.readAllBytes(photos[0].toPath()), Files.readAllBytes(photos[1].toPath())};
        ListView records = sd.findViewById(ViewIds.list_backup2out_records);
        HostVolumes.waitUntilLoaded(sd);
        RestoreGridSelectActivity select = AppStartTest.open(sd, () -> HostVolumes.tap(records.getChildAt(0)),
                RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
        String shown = AppStartTest.print("Record", select);
        // Each photo holds its "jpeg <name>" text repeated 400 times, 4000 bytes for a.jpg, so
        // three photos add up to 12.00 kB.
        assertTrue(shown, shown.contains("3/3 items, 12.00 kB"));
        // Only a.jpg and b.jpg are deleted. c.jpg stays, so the listing below shows whether the
        // restore wrote a second copy of it.
        assertTrue(photos[0].delete() && photos[1].delete());
        restoreToTheDevice(select);
        assertArrayEquals(taken[0], Files.readAllBytes(photos[0].toPath()));
        assertArrayEquals(taken[1], Files.readAllBytes(photos[1].toPath()));
        String[] left = camera.list();
        Arrays.sort(left);
        // Exactly three sorted names means the restore added no renamed duplicate next to c.jpg.
        assertEquals("[a.jpg, b.jpg, c.jpg]", Arrays.toString(left));
    }

    /** Two plain backups of the same 3 photos to the card, the first record deleted: the second restores the 3. */
    @Test
    public void laterRecordRestoresUnchangedPhotosOnceTheFirstIsDeleted() throws Exception {
        HostVolumes.startService();
        HostVolumes.mountSd(app.getDir("sdcard", 0));
        String[] names = {"a.jpg", "b.jpg", "c.jpg"};
        for (String name : names) {
            HostVolumes.takePhoto(name);
        }
        BackupToSdActivity sd = AutoBackupTest.openMedium(StringIds2.medium_type_sdcard, BackupToSdActivity.class);
        // Each backup runs from a fresh screen built from the card screen's Intent and must finish
        // before the next starts.
        for (int i = 0; i < 2; i++) {
            ExecuteActivity run = ExternalStorageTest.backUpEverything(
                    Robolectric.buildActivity(BackupToSdActivity.class, sd.getIntent()).setup().get());
            HostVolumes.waitUntil(() -> run.executeDone);
        }
        // A freshly built screen reloads the list, so it shows both records.
        BackupToSdActivity list = Robolectric.buildActivity(BackupToSdActivity.class, sd.getIntent()).setup().get();
        deleteTheOlderOfTwo(list);
        ListView records = list.findViewById(ViewIds.list_backup2out_records);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The device copies go only after the older record is deleted, so the restore can draw on
        // nothing but the later record.
        for (String name : names) {
            assertTrue(new File(camera, name).delete());
        }
        HostVolumes.waitUntilLoaded(list);
        RestoreGridSelectActivity select = AppStartTest.open(list, () -> HostVolumes.tap(records.getChildAt(0)),
                RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
        // After the first record is gone, the later record must still count all three photos.
        assertTrue(AppStartTest.print("Second record", select).contains("3/3"));
        restoreToTheDevice(select);
        for (String name : names) {
            assertEquals(("jpeg " + name).repeat(400), new String(Files.readAllBytes(new File(camera, name).toPath())));
        }
    }

    /** On the card's screen listing two records, the user deletes the older one and confirms; one is left. */
    static void deleteTheOlderOfTwo(BackupToOutsideBseActivity list) {
        HostVolumes.waitUntil(() -> list.fileListAdapter != null && list.fileListAdapter.getCount() == 2);
        // The row whose record name sorts first is taken as the older; for example, if row 0 sorts
        // after row 1, first is 1.
        int first = list.fileListAdapter.getItem(0).getBackFileName()
                .compareTo(list.fileListAdapter.getItem(1).getBackFileName()) < 0 ? 0 : 1;
        ListView records = list.findViewById(ViewIds.list_backup2out_records);
        // The row's view is built straight from the adapter and its delete view is clicked, so no
        // swipe or layout is needed.
        records.getAdapter().getView(first, null, records).findViewById(ViewIds.delete_view).performClick();
        ((HwDialogInterface) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends only once the adapter has dropped the deleted record.
        HostVolumes.waitUntil(() -> list.fileListAdapter.getCount() == 1);
    }

    /**
     * Restore on the select screen: with a card and the device both having room, the media restore options show,
     * the device is chosen, and the restore completes.
     */
    static void restoreToTheDevice(RestoreGridSelectActivity select) {
        // The wait is repeated here so that callers may pass a screen that is still loading.
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
        select.findViewById(ViewIds.btn_execute).performClick();
        // Clicking execute with both volumes having room shows the media restore options dialog,
        // which becomes the latest dialog.
        Dialog options = ShadowDialog.getLatestDialog();
        assertNotNull(AppStartTest.find(options.getWindow().getDecorView(), select.getString(StringIds2.media_restore_options)));
        // Confirming with the positive button starts the restore and opens ExecuteActivity.
        ExecuteActivity execute = AppStartTest.open(select, () -> ((HwDialogInterface) options)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick(), ExecuteActivity.class);
        HostVolumes.waitUntil(() -> execute.executeDone);
        // The screen must end with the restore-finished text, not just reach executeDone.
        assertTrue(AppStartTest.print("Restore", execute).contains(select.getString(StringIds2.restore_execute_finish)));
    }
}

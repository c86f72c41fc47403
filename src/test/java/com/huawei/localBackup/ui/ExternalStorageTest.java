package com.huawei.localBackup.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import app.ids.StringIds2;
import app.ids.ViewIds;
import backupinfo.BackupFilesInfo;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.huawei.android.backup.base.activity.HwMateAlertActivity;
import com.huawei.android.backup.base.activity.MateTimeSetActivity;
import com.huawei.android.backup.base.activity.NotificationAlertActivity;
import com.huawei.android.backup.base.activity.OobeRestoreActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.huawei.android.backup.base.schedule.BackupMateStaticReciver;
import com.huawei.android.backup.base.schedule.PollingAutoBackupService;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.service.BackupScreensTest;
import config.ConfigStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * External storage (SD card, USB, the backup device), OOBE and the screens the system opens, with an SD card
 * and a USB volume mounted on temporary folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class ExternalStorageTest {

    @Test
    public void notificationAlertShowsEachStorageTypesConditions() {
        Context app = RuntimeEnvironment.getApplication();
        for (int type : new int[] {3, 4, 8}) {
            new ConfigStore(app, "config_info").putInt("cur_backupstoragetype", type);
            Robolectric.buildActivity(NotificationAlertActivity.class).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            StringBuilder text = new StringBuilder();
            AppStartTest.collectText(dialog.getWindow().getDecorView(), text);
            assertTrue(dialog.isShowing());
            assertTrue(text.toString().contains("75"));
        }
    }

    @Test
    public void oobeWithoutRecordOffersSkipAndStartsNoRestore() throws Exception {
        HostVolumes.startService();
        HostVolumes.grantPermissions();
        OobeRestoreActivity oobe = Robolectric.buildActivity(OobeRestoreActivity.class, new Intent()
                .putExtra("entry_type", true)).setup().get();
        HostVolumes.waitUntil(() -> oobe.notRestoreButton.isEnabled());
        AppStartTest.print("OOBE", oobe);
        assertFalse(oobe.startRestoreButton.isEnabled());
        oobe.notRestoreButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(oobe).getNextStartedActivity());
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void backupDeviceOnConnectShowsItsAlertThenCustomBackupAndAutoBackupTime() throws Exception {
        HostVolumes.startService();
        Application app = RuntimeEnvironment.getApplication();
        BackupToMateActivity custom = connectBackupDevice(folder.newFolder("mate"));
        assertFalse(AppStartTest.print("Backup device", custom).contains(app.getString(StringIds2.modify_outersharedfolder)));
        custom.onClick(custom.findViewById(ViewIds.layout_autoback_time_list));
        Dialog times = ShadowDialog.getLatestDialog();
        StringBuilder timesText = new StringBuilder();
        AppStartTest.collectText(times.getWindow().getDecorView(), timesText);
        assertTrue(timesText.toString().contains(app.getString(StringIds2.auto_backup_time)));
        custom.onClick(times.findViewById(ViewIds.ll_scheduled));
        shadowOf(Looper.getMainLooper()).idle();
        Intent timeIntent = shadowOf(custom).getNextStartedActivityForResult().intent;
        MateTimeSetActivity timeSet = Robolectric.buildActivity(MateTimeSetActivity.class, timeIntent).setup().get();
        timeSet.findViewById(ViewIds.ll_autoback_time_start).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        timeSet.onBackPressed();
        shadowOf(custom).receiveResult(timeIntent, shadowOf(timeSet).getResultCode(), shadowOf(timeSet).getResultIntent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfigStore config = new ConfigStore(app, "config_info");
        assertEquals(1, config.getInt("autobackup_time_type"));
        assertEquals(23, config.getInt("autobackup_start_hour"));

        // Its auto backup: the switch, the data selection, and the polling backup starts for the device.
        custom.onTouch(custom.findViewById(ViewIds.switch_auto_backup), null);
        custom.findViewById(ViewIds.switch_auto_backup).performClick();
        Intent data = shadowOf(custom).getNextStartedActivityForResult().intent;
        shadowOf(custom).receiveResult(data, 35, new Intent().putExtra("is_complete_btn_back", true));
        assertTrue(config.getBoolean("cur_storytype_isbackupmate"));
        Intent polling = shadowOf(app).getNextStartedService();
        while (!new ComponentName(app, PollingAutoBackupService.class).equals(polling.getComponent())) {
            polling = shadowOf(app).getNextStartedService();
        }
    }

    /** Three records on the card: "More" under its two rows lists all three, and a long press there deletes one. */
    @Test
    public void moreRowListsEveryRecordWhereALongPressDeletesTheChosenOne() throws Exception {
        HostVolumes.startService();
        File card = HostVolumes.mountSd(folder.newFolder("sd"));
        BackupToSdActivity sd = backUpAndList(card, StringIds2.medium_type_sdcard, BackupToSdActivity.class);
        for (int i = 0; i < 2; i++) {
            ExecuteActivity run = backUpEverything(
                    Robolectric.buildActivity(BackupToSdActivity.class, sd.getIntent()).setup().get());
            HostVolumes.waitUntil(() -> run.executeDone);
        }
        BackupToSdActivity list = Robolectric.buildActivity(BackupToSdActivity.class, sd.getIntent()).setup().get();
        HostVolumes.waitUntil(() -> list.fileListAdapter != null && list.fileListAdapter.getCount() == 2
                && list.moreAdapter != null && list.moreAdapter.getCount() == 3); // the third record can come with a later refresh
        HostVolumes.settle(1);
        View more = list.findViewById(ViewIds.linelayout_more_records);
        assertTrue(more.isShown() && more.isEnabled() && more.getHeight() > 0);
        assertTrue(AppStartTest.find(more, list.getString(StringIds2.more_record)).isShown());
        more.performClick();
        HostVolumes.settle(1);
        ListView records = list.moreFileFragment.recordListView;
        assertEquals(3, records.getChildCount());
        AppStartTest.print("More records", list);
        File[] folders = new File[3];
        for (int i = 0; i < 3; i++) {
            BackupFilesInfo record = list.moreFileFragment.fileListAdapter.getItem(i);
            folders[i] = new File(record.getBackupPath(), record.getBackFileName());
            assertTrue(folders[i].isDirectory());
        }
        View chosen = records.getChildAt(1).findViewById(ViewIds.total_item);
        assertTrue(chosen.isShown() && chosen.isEnabled());
        chosen.performLongClick();
        HostVolumes.settle(1);
        View delete = list.findViewById(ViewIds.all_delete_button);
        assertTrue(delete.isShown() && delete.isEnabled());
        delete.performClick();
        list.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostVolumes.waitUntil(() -> !folders[1].exists());
        assertTrue(folders[0].isDirectory() && folders[2].isDirectory());
    }

    /**
     * On the backup device, a plain record and a later password record (its password set on the memory card's screen
     * while the device was out) share Huawei/Backup/media: the plain one's delete keeps it, the password one restores
     * the photos, and its delete, the folder's last, takes the media.
     */
    @Test
    public void onTheBackupDeviceAPlainAndAPasswordRecordEachKeepTheMediaTillTheLastDelete() throws Exception {
        HostVolumes.startService();
        File[] photos = {HostVolumes.takePhoto("a.jpg"), HostVolumes.takePhoto("b.jpg")};
        byte[][] taken = {Files.readAllBytes(photos[0].toPath()), Files.readAllBytes(photos[1].toPath())};
        File mate = folder.newFolder("mate");
        BackupToMateActivity device = plainThenPasswordRecord(folder.newFolder("sd"), mate);
        File backup = new File(mate, "Huawei/Backup");
        File media = new File(backup, "media");
        File[] records = {new File(backup, "backupFiles").listFiles()[0], new File(backup, "backupFiles1").listFiles()[0]};
        assertTrue(media.isDirectory());

        // On the device's screen the user deletes the plain record: the media stay, and the password record, with the
        // photos gone from the phone, restores them.
        ActivityController<BackupToMateActivity> screen =
                Robolectric.buildActivity(BackupToMateActivity.class, device.getIntent()).setup();
        BackupToMateActivity list = screen.get();
        SdCardRestoreTest.deleteTheOlderOfTwo(list);
        assertFalse(records[0].exists());
        assertTrue(media.isDirectory());
        for (File photo : photos) {
            assertTrue(photo.delete());
        }
        ListView rows = list.findViewById(ViewIds.list_backup2out_records);
        HostVolumes.waitUntilLoaded(list);
        RestoreGridSelectActivity restore = AppStartTest.open(list, () -> HostVolumes.tap(rows.getChildAt(0)),
                RestoreGridSelectActivity.class);
        screen.pause().stop();
        ExecuteActivity restored = PasswordRestoreTest.restoreWithPassword(restore, "2/2 items, 8.00 kB");
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(taken[i], Files.readAllBytes(photos[i].toPath()));
        }

        // Done, back to the list, and the last record's delete from its own screen takes the media.
        restored.findViewById(ViewIds.execu_know_btn).performClick();
        restore.onBackPressed();
        screen.restart().resume();
        HostVolumes.settle(1); // a user's pace: the list drops a tap within 0.3 s of the restore's (UiUtil.isRapidRepeat)
        HostVolumes.waitUntilLoaded(list); // and the list's refresh on coming back is done
        RestoreGridSelectActivity last = AppStartTest.open(list, () -> HostVolumes.tap(rows.getChildAt(0)),
                RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> last.findViewById(ViewIds.btn_execute).isEnabled());
        screen.pause().stop();
        RecordDeleteTest.deleteFromItsScreen(screen, last);
        HostVolumes.waitUntil(() -> !records[1].exists());
        assertFalse(media.exists());
    }

    /**
     * On the backup device, from the start: with the card's screen open, the device is plugged in and backed up to
     * without a password; unplugged, a password is set on the card's screen ("Encrypt media" left unticked); plugged
     * in again, its Back up asks for no password. Returns the device's screen.
     */
    static BackupToMateActivity plainThenPasswordRecord(File sdCard, File mate) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostVolumes.mountSd(sdCard);
        BackupToSdActivity sd = AutoBackupTest.openMedium(StringIds2.medium_type_sdcard, BackupToSdActivity.class);
        ExecuteActivity plain = backUpEverything(connectBackupDevice(mate));
        HostVolumes.waitUntil(() -> plain.executeDone);

        // The user unplugs the device (the host hands its removal to the receiver) and sets a password on the card's
        // screen, leaving "Encrypt media" unticked.
        new BackupMateStaticReciver().onReceive(app, new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(mate))
                .putExtra(StorageVolume.EXTRA_STORAGE_VOLUME, app.getSystemService(StorageManager.class).getStorageVolume(mate)));
        BackupToSdActivity card = Robolectric.buildActivity(BackupToSdActivity.class, sd.getIntent()).setup().get();
        BackupEncryptActivity password = AppStartTest.open(card, () -> shadowOf(card).clickMenuItem(ViewIds.encrypt_set),
                BackupEncryptActivity.class);
        BackupScreensTest.typePassword(password, "my hint");

        // Plugged in again, the device's screen opens (Custom backup is remembered) and Back up asks for no password;
        // both records use the device's Huawei/Backup/media.
        BackupToMateActivity device = AppStartTest.open(plugInBackupDevice(mate), () -> { }, BackupToMateActivity.class);
        ExecuteActivity encrypted = backUpWithSavedPassword(device);
        HostVolumes.waitUntil(() -> encrypted.executeDone);
        return device;
    }

    /** From the medium's screen, with a password saved: "Back up", the selection as it is, the tip; returns the running backup. */
    static ExecuteActivity backUpWithSavedPassword(Activity medium) {
        GridSelectDataActivity select = AppStartTest.open(medium,
                () -> medium.findViewById(ViewIds.text_backup_now).performClick(), GridSelectDataActivity.class);
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_complete).isEnabled());
        HostVolumes.settle(2);
        return confirmTheTip(select, () -> select.findViewById(ViewIds.btn_complete).performClick());
    }

    /**
     * The backup device is plugged in while the app runs in the background: its alert shows, and the user picks Custom
     * backup and confirms; returns the device's screen.
     */
    static BackupToMateActivity connectBackupDevice(File dir) {
        HwMateAlertActivity alert = plugInBackupDevice(dir);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        AppStartTest.collectText(dialog.getWindow().getDecorView(), text);
        assertTrue(text.toString().contains(alert.getString(StringIds2.hwmate_define_backup_new)));
        return AppStartTest.open(alert, () -> {
            ((HwDialogInterface) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            if (ShadowDialog.getLatestDialog() != dialog) { // the tip on auto backup, until its OK
                ((HwDialogInterface) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }, BackupToMateActivity.class);
    }

    /** The backup device is plugged in while the app runs in the background; returns the alert that the app opens. */
    static HwMateAlertActivity plugInBackupDevice(File dir) {
        File mate = HostVolumes.mountUsb(dir, true);
        Application app = RuntimeEnvironment.getApplication();
        new ConfigStore(app, "config_info").putBoolean("show_agreement_dialog", false);
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 4817, 15168, 0, 0, 0, "maker", "backup device", "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        // The app is not on screen: its process runs in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle(); // the attach is handled before the mount, as on a device
        // Robolectric's manifest filters leave out the file scheme: the host hands the mount to the receiver.
        StorageVolume volume = app.getSystemService(StorageManager.class).getStorageVolume(mate);
        new BackupMateStaticReciver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(mate))
                .putExtra(StorageVolume.EXTRA_STORAGE_VOLUME, volume));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(volume.getUuid(), new ConfigStore(app, "config_info").getString("cur_hwmate_fsuuid"));
        Intent alertIntent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(HwMateAlertActivity.class, alertIntent).setup().get();
    }

    /** From the medium's screen: "Back up", select all, no password, the tip; returns the running backup. */
    static ExecuteActivity backUpEverything(Activity medium) {
        GridSelectDataActivity select = AppStartTest.open(medium,
                () -> medium.findViewById(ViewIds.text_backup_now).performClick(), GridSelectDataActivity.class);
        HostVolumes.settle(5);
        CompoundButton selectAll = select.findViewById(ViewIds.check_box_select);
        if (!selectAll.isChecked()) {
            selectAll.performClick();
            HostVolumes.settle(5);
        }
        select.findViewById(ViewIds.btn_complete).performClick();
        HostVolumes.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent password = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).getNextStartedActivity();
        BackupEncryptActivity skip = Robolectric.buildActivity(BackupEncryptActivity.class, password).setup().get();
        skip.findViewById(ViewIds.layout_left).performClick();
        return confirmTheTip(select,
                () -> shadowOf(select).receiveResult(password, shadowOf(skip).getResultCode(), shadowOf(skip).getResultIntent()));
    }

    /** The step that starts the backup shows its tip; the user presses its OK once the countdown enables it. */
    private static ExecuteActivity confirmTheTip(GridSelectDataActivity select, Runnable step) {
        Dialog before = ShadowDialog.getLatestDialog();
        step.run();
        HostVolumes.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        View ok = ((HwDialogInterface) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        HostVolumes.waitUntil(ok::isEnabled);
        return AppStartTest.open(select, ok::performClick, ExecuteActivity.class);
    }

    /** Backs up a photo from the start to the medium mounted on the folder; the record lands there and shows in its list. */
    static <T extends BackupToOutsideDeviceActivity> T backUpAndList(File volume, int mediumName, Class<T> screen)
            throws Exception {
        HostVolumes.takePhoto("a.jpg");
        T medium = AutoBackupTest.openMedium(mediumName, screen);
        ExecuteActivity run = backUpEverything(medium);
        HostVolumes.waitUntil(() -> run.executeDone);
        assertTrue(UpgradeBackupTest.landed(volume.getPath(), "photo.db"));
        T list = Robolectric.buildActivity(screen, medium.getIntent()).setup().get();
        HostVolumes.waitUntil(() -> list.fileListAdapter != null && list.fileListAdapter.getCount() == 1);
        // "Modify shared folder" is the NAS screen's alone.
        assertFalse(AppStartTest.print("Records", list).contains(list.getString(StringIds2.modify_outersharedfolder)));
        return list;
    }
}

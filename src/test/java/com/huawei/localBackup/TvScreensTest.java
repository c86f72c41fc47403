package com.huawei.localBackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import backupinfo.BackupFilesInfo;
import com.huawei.android.backup.base.activity.AboutActivity;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.backup.base.activity.BackupEncryptHintActivity;
import com.huawei.android.backup.base.activity.OpenSourceLicenseActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.localBackup.service.BackupScreensTest;
import com.huawei.localBackup.ui.HostVolumes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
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
import org.robolectric.shadows.ShadowSystemProperties;

/** On a TV the app inflates its TV layouts, whose widgets are the TV kit's types that the code casts to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television", shadows = HostVolumes.class)
public class TvScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /** The USB screen and the selection of the TV backup that the test runs. */
    private ActivityController<BackupToUsbActivity> screen;
    private GridSelectDataActivity select;

    /** The device is a TV: its build says so and its UI mode is television; the host binds the service. */
    @Before
    public void tvDevice() {
        ShadowSystemProperties.override("ro.build.characteristics", "tv");
        UiModeManager uiMode =
                (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        AppStartTest.bindService();
    }

    @Test
    public void homeAndAboutOpenOnATv() {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        InitializeActivity home = AppStartTest.startAgreed();
        assertTrue(AppStartTest.print("TV home", home).startsWith(home.getString(StringIds2.backup_name)));
        // On a TV the action bar is hidden: the title bar's first button opens the menu in a popup.
        home.findViewById(ViewIds.hwappbarpattern_imagebutton1).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AboutActivity about = AppStartTest.open(home, () -> menu.findViewById(ViewIds.menu_about).performClick(),
                AboutActivity.class);
        assertTrue(AppStartTest.print("TV about", about).contains(about.getString(StringIds2.open_source_license)));
        AppStartTest.open(about, () -> about.findViewById(ViewIds.open_source_license).performClick(),
                OpenSourceLicenseActivity.class);
    }

    /** The host opens the emergency screen: on a TV its four options stand in the TV list, not as phone buttons. */
    @Test
    public void emergencyScreenListsItsOptionsOnATv() {
        EmergencyBackupActivity emergency = Robolectric.buildActivity(EmergencyBackupActivity.class).setup().get();
        String screen = AppStartTest.print("TV emergency", emergency);
        assertTrue(screen.startsWith(emergency.getString(StringIds2.emergency_backup_new)));
        assertTrue(screen.contains(emergency.getString(StringIds2.power_off)));
        assertNull(emergency.findViewById(ViewIds.btn_power_off));
    }

    /**
     * The USB screen, started as the TV home starts it once a USB drive is mounted, lays out its record list
     * and backup button in the TV types.
     */
    @Test
    public void usbScreenOpensOnATv() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupToUsbActivity.class)
                .putExtra("outside_device_type", 4)
                .putExtra("outside_device_name", "USB")
                .putExtra("key_is_backup_mate_type", false);
        Activity usb = Robolectric.buildActivity(BackupToUsbActivity.class, intent).setup().get();
        String screen = AppStartTest.print("TV USB", usb);
        assertTrue(screen.contains(usb.getString(StringIds2.backup_btn)));
        assertFalse(screen.contains(usb.getString(StringIds2.modify_outersharedfolder)));
        assertTrue(usb.findViewById(ViewIds.list_backup2out_records) instanceof RecyclerView);
    }

    /** From the TV home with a USB drive: "Back up and restore data", Back up (all selected as it opens), Back up. */
    private BackupEncryptActivity openPasswordFromHome() {
        InitializeActivity home = AppStartTest.startAgreed();
        AppStartTest.clickText(home, home.getString(StringIds2.backup_restore_data));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BackupToUsbActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(BackupToUsbActivity.class, started).setup();
        BackupToUsbActivity usb = screen.get();
        select = AppStartTest.open(usb, () -> usb.findViewById(ViewIds.text_backup_now).performClick(),
                GridSelectDataActivity.class);
        screen.pause().stop();
        HostVolumes.settle(5);
        assertTrue(((CompoundButton) select.findViewById(ViewIds.check_box_select)).isChecked());
        BackupEncryptActivity password = BackupScreensTest.openPassword(select);
        shadowOf(select).getNextStartedActivity(); // the password screen's start
        return password;
    }

    /** The password screen's result handed back: no tip shows, and the run starts only when the countdown ends. */
    private ExecuteActivity runAfterTheCountdown(Activity password) {
        shadowOf(select).receiveResult(password.getIntent(), shadowOf(password).getResultCode(),
                shadowOf(password).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(select).peekNextStartedActivity());
        HostVolumes.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
        ExecuteActivity run = AppStartTest.open(select, () -> { }, ExecuteActivity.class);
        HostVolumes.waitUntil(() -> run.executeDone);
        return run;
    }

    /** The remote's Back closes the ended run and the selection; the USB screen, in front again, lists the record. */
    private BackupToUsbActivity backToTheList(ExecuteActivity run) {
        run.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(run.isFinishing() && select.isFinishing());
        assertNull(shadowOf(run).getNextStartedActivity());
        screen.restart().resume();
        BackupToUsbActivity usb = screen.get();
        HostVolumes.waitUntil(() -> usb.recorderListAdapter != null && usb.recorderListAdapter.getItemCount() == 1);
        HostVolumes.settle(1);
        return usb;
    }

    /**
     * On a TV with a USB drive, from the TV home: Back up, Skip the password, and the backup starts by itself when the
     * countdown ends (a TV shows no tip whose OK would start it); the remote's Back returns to the USB screen's list.
     */
    @Test
    public void usbBackupWithSkipStartsAfterTheCountdownAndIsListed() throws Exception {
        HostVolumes.startService();
        File drive = HostVolumes.mountUsb(folder.newFolder("usb"), false);
        File photo = HostVolumes.takePhoto("a.jpg");
        HostVolumes.putFile("Documents", "plan.pdf", "a document", MediaStore.Files.getContentUri("external"));
        BackupEncryptActivity password = openPasswordFromHome();
        password.findViewById(ViewIds.encrypt_skip_button_tv).performClick();
        ExecuteActivity run = runAfterTheCountdown(password);
        String shown = AppStartTest.print("TV run", run);
        assertTrue(shown.contains(run.getString(StringIds2.backup_execute_finish)));
        // The TV run screen shows no Cancel or Done that does nothing, and a row for each module that ran.
        List<String> rows = Arrays.asList(shown.split("\n"));
        assertFalse(rows.contains(run.getString(StringIds2.cancel)));
        assertFalse(rows.contains(run.getString(StringIds2.menu_done)));
        assertTrue(rows.contains(run.getString(StringIds2.item_gallery)));
        assertTrue(rows.contains(run.getString(StringIds2.doc)));
        String record = new File(drive, "Huawei/Backup/backupFiles").list()[0];
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(
                new File(drive, "Huawei/Backup/media/" + record + "/photo/DCIM/Camera/a.jpg").toPath()));

        BackupToUsbActivity usb = backToTheList(run);
        assertEquals(record, usb.recorderListAdapter.getItem(0).getBackFileName());
        String listed = AppStartTest.print("TV USB", usb);
        assertTrue(listed.contains(usb.getString(StringIds2.manualbackup, "")));
        // The TV USB screen shows no Auto backup card and no "Select" box in the record's row.
        assertFalse(Arrays.asList(listed.split("\n")).contains(usb.getString(StringIds2.auto_backup)));
        RecyclerView records = usb.findViewById(ViewIds.list_backup2out_records);
        assertFalse(records.getChildAt(0).findViewById(ViewIds.file_right_checkbox).isShown());
    }

    /**
     * The same backup with a password and hint on the TV's buttons: the drive holds the photo encrypted. With the
     * photo deleted, the record opened from the USB screen's list refuses a wrong password, restores it with the
     * right one, and its screen's Delete, on the TV's title bar, removes it.
     */
    @Test
    public void usbBackupWithAPasswordRestoresWithItAndIsDeletedOnItsScreen() throws Exception {
        HostVolumes.startService();
        File drive = HostVolumes.mountUsb(folder.newFolder("usb"), false);
        File photo = HostVolumes.takePhoto("a.jpg");
        byte[] taken = Files.readAllBytes(photo.toPath());
        BackupEncryptActivity password = openPasswordFromHome();
        ((TextView) password.findViewById(ViewIds.encryption_password)).setText("Abc12345");
        ((TextView) password.findViewById(ViewIds.encryption_re_password)).setText("Abc12345");
        BackupEncryptHintActivity hint = AppStartTest.open(password,
                () -> password.findViewById(ViewIds.encrypt_next_button_tv).performClick(), BackupEncryptHintActivity.class);
        ((TextView) hint.findViewById(ViewIds.encryption_password_prompt)).setText("my hint");
        hint.findViewById(ViewIds.hint_next_button_tv).performClick();
        shadowOf(password).receiveResult(hint.getIntent(), shadowOf(hint).getResultCode(), shadowOf(hint).getResultIntent());
        ExecuteActivity run = runAfterTheCountdown(password);
        List<Path> copies;
        try (Stream<Path> files = Files.walk(drive.toPath())) {
            copies = files.filter(file -> file.endsWith("a.jpg")).collect(Collectors.toList());
        }
        assertEquals(copies.toString(), 1, copies.size());
        assertFalse(Arrays.equals(taken, Files.readAllBytes(copies.get(0))));
        assertTrue(photo.delete());

        BackupToUsbActivity usb = backToTheList(run);
        RecyclerView records = usb.findViewById(ViewIds.list_backup2out_records);
        RestoreGridSelectActivity restore = AppStartTest.open(usb,
                () -> records.getChildAt(0).findViewById(ViewIds.content_tv).performClick(), RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> restore.findViewById(ViewIds.btn_execute).isEnabled());
        restore.findViewById(ViewIds.btn_execute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText typed = dialog.findViewById(ViewIds.encryption_password);
        typed.setText("Wrong123");
        View ok = ((HwDialogInterface) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(restore.getResources().getQuantityString(StringIds.pwd_error, 4, 4), String.valueOf(typed.getError()));
        typed.setText("Abc12345");
        ExecuteActivity restored = AppStartTest.open(restore, ok::performClick, ExecuteActivity.class);
        HostVolumes.waitUntil(() -> restored.executeDone);
        AppStartTest.print("TV restore", restored);
        assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));

        // The record screen's overflow on the TV's title bar: Delete, confirmed; the record's folder goes.
        BackupFilesInfo info = usb.recorderListAdapter.getItem(0);
        File record = new File(info.getBackupPath(), info.getBackFileName());
        assertTrue(record.isDirectory());
        restore.findViewById(ViewIds.hwappbarpattern_imagebutton1).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(ViewIds.menu_delete).performClick();
        ((HwDialogInterface) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostVolumes.waitUntil(() -> !record.exists());
    }
}

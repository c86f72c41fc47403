package com.huawei.localBackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.StringIds2;
import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.AboutActivity;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.backup.base.activity.OpenSourceLicenseActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.localBackup.service.BackupScreensTest;
import com.huawei.localBackup.ui.HostVolumes;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowSystemProperties;

/** On a TV the app inflates its TV layouts, whose widgets are the TV kit's types that the code casts to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television", shadows = HostVolumes.class)
public class TvScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
     * The USB screen, started as the TV home starts it once a USB drive is mounted (the host here
     * cannot mount one), lays out its record list and backup button in the TV types.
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
        InitializeActivity home = AppStartTest.startAgreed();
        AppStartTest.clickText(home, home.getString(StringIds2.backup_restore_data));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BackupToUsbActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BackupToUsbActivity> screen =
                Robolectric.buildActivity(BackupToUsbActivity.class, started).setup();
        BackupToUsbActivity usb = screen.get();
        GridSelectDataActivity select = AppStartTest.open(usb,
                () -> usb.findViewById(ViewIds.text_backup_now).performClick(), GridSelectDataActivity.class);
        screen.pause().stop();
        HostVolumes.settle(5);
        CompoundButton selectAll = select.findViewById(ViewIds.check_box_select);
        if (!selectAll.isChecked()) {
            selectAll.performClick();
            HostVolumes.settle(1);
        }
        BackupEncryptActivity password = BackupScreensTest.openPassword(select);
        shadowOf(select).getNextStartedActivity(); // the password screen's start
        password.findViewById(ViewIds.encrypt_skip_button_tv).performClick();
        shadowOf(select).receiveResult(password.getIntent(), shadowOf(password).getResultCode(),
                shadowOf(password).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(select).peekNextStartedActivity());
        HostVolumes.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
        ExecuteActivity run = AppStartTest.open(select, () -> { }, ExecuteActivity.class);
        HostVolumes.waitUntil(() -> run.executeDone);
        String shown = AppStartTest.print("TV run", run);
        assertTrue(shown.contains(run.getString(StringIds2.backup_execute_finish)));
        // The TV run screen shows no Cancel or Done that does nothing, and a row for each module that ran (item 2).
        List<String> rows = Arrays.asList(shown.split("\n"));
        assertFalse(rows.contains(run.getString(StringIds2.cancel)));
        assertFalse(rows.contains(run.getString(StringIds2.menu_done)));
        assertTrue(rows.contains(run.getString(StringIds2.item_gallery)));
        assertTrue(rows.contains(run.getString(StringIds2.doc)));
        String record = new File(drive, "Huawei/Backup/backupFiles").list()[0];
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(
                new File(drive, "Huawei/Backup/media/" + record + "/photo/DCIM/Camera/a.jpg").toPath()));

        run.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(run.isFinishing() && select.isFinishing());
        assertNull(shadowOf(run).getNextStartedActivity());
        screen.restart().resume();
        HostVolumes.waitUntil(() -> usb.recorderListAdapter != null && usb.recorderListAdapter.getItemCount() == 1);
        HostVolumes.settle(1);
        assertEquals(record, usb.recorderListAdapter.getItem(0).getBackFileName());
        String listed = AppStartTest.print("TV USB", usb);
        assertTrue(listed.contains(usb.getString(StringIds2.manualbackup, "")));
        // The TV USB screen shows no Auto backup card and no "Select" box in the record's row (item 3).
        assertFalse(Arrays.asList(listed.split("\n")).contains(usb.getString(StringIds2.auto_backup)));
        RecyclerView records = usb.findViewById(ViewIds.list_backup2out_records);
        assertFalse(records.getChildAt(0).findViewById(ViewIds.file_right_checkbox).isShown());
    }
}

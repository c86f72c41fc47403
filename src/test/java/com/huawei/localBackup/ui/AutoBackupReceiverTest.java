/*
 * Mounts a USB volume with auto backup on and hands the mount broadcast to
 * AutoBackupStaticReciver. The first mount must open the encryption tip. After the user sets a
 * password through the tip, password and hint screens, a second mount must start
 * PollingAutoBackupService. mountIntent builds the broadcast carrying the volume, mount delivers
 * it, and next skips started activities until the expected screen appears.
 */
package com.huawei.localBackup.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import app.ids.StringIds2;
import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.backup.base.activity.BackupEncryptHintActivity;
import com.huawei.android.backup.base.activity.EncryptTipsDialogActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.huawei.android.backup.base.schedule.AutoBackupStaticReciver;
import com.huawei.android.backup.base.schedule.PollingAutoBackupService;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The auto-backup receiver on a mount, in a process of its own (no backup has run in it). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class AutoBackupReceiverTest {
    /**
     * Gives each test a fresh directory to act as the USB volume's root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void usbMountedWithAutoBackupOnAsksForAPasswordThenStartsThePollingBackup() throws IOException {
        HostVolumes.startService();
        File usb = HostVolumes.mountUsb(folder.newFolder("usb"), false);
        AutoBackupTest.turnOnAutoBackup(StringIds2.medium_type_usb, BackupToUsbActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent tip = mount(usb, EncryptTipsDialogActivity.class);
        // The tip is marked as coming from auto backup.
        assertEquals("type_auto_backup", tip.getStringExtra("backup_mate_has_encrypt"));

        // The user sets the backup password that the tip asks for.
        EncryptTipsDialogActivity tipScreen = Robolectric.buildActivity(EncryptTipsDialogActivity.class, tip).setup().get();
        // Pressing the tip's positive button leads to the password screen.
        tipScreen.onDialogResult(777, null, DialogInterface.BUTTON_POSITIVE);
        Intent passwordIntent = next(BackupEncryptActivity.class);
        BackupEncryptActivity password = Robolectric.buildActivity(BackupEncryptActivity.class, passwordIntent).setup().get();
        ((EditText) password.findViewById(ViewIds.encryption_password)).setText("backup123");
        ((EditText) password.findViewById(ViewIds.encryption_re_password)).setText("backup123");
        // Both fields hold the same password, so the confirmation matches when the right button is
        // pressed.
        password.findViewById(ViewIds.layout_right).performClick();
        Intent hintIntent = shadowOf(password).getNextStartedActivityForResult().intent;
        BackupEncryptHintActivity hint = Robolectric.buildActivity(BackupEncryptHintActivity.class, hintIntent).setup().get();
        // Skipping the hint finishes that screen; its result is then passed back to the password
        // screen as onActivityResult would.
        hint.findViewById(ViewIds.hint_skip_button).performClick();
        shadowOf(password).receiveResult(hintIntent, shadowOf(hint).getResultCode(), shadowOf(hint).getResultIntent());
        // Empties the queue of started services, so the later check sees only the service that the
        // second mount starts.
        while (shadowOf(app).getNextStartedService() != null) {
            continue;
        }

        // Next time the volume is mounted, the receiver starts the polling backup.
        new AutoBackupStaticReciver().onReceive(app, mountIntent(usb));
        // Advances the main looper two seconds, so work the receiver posted for that span runs
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent polling = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, PollingAutoBackupService.class), polling.getComponent());
    }

    /** The system's mount broadcast for the volume; Robolectric's manifest filters leave out the file scheme, so
     * the host hands it to the receiver. */
    private static Intent mountIntent(File volume) {
        Application app = RuntimeEnvironment.getApplication();
        // The data is a file URI for the volume, and the StorageVolume extra comes from
        // StorageManager for that same path.
        return new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(volume)).putExtra(StorageVolume.EXTRA_STORAGE_VOLUME,
                app.getSystemService(StorageManager.class).getStorageVolume(volume));
    }

    private static Intent mount(File volume, Class<?> expected) {
        new AutoBackupStaticReciver().onReceive(RuntimeEnvironment.getApplication(), mountIntent(volume));
        return next(expected);
    }

    private static Intent next(Class<?> expected) {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Unrelated activities are skipped; if the queue runs out first, started is null and the
        // test fails on getComponent.
        while (!new ComponentName(app, expected).equals(started.getComponent())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }
}

package com.huawei.localBackup.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupStatementActivity;
import com.huawei.android.common.activity.CombineUpgradeExecuteActivity;
import com.huawei.android.common.activity.UpgradeExecuteActivity;
import com.huawei.android.common.activity.UpgradeSelectDataActivity;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.SettingShowActivity;

import config.ConfigStore;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The upgrade backups, started as the system's updater starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeBackupTest {

    @Before
    public void bind() throws Exception {
        HostVolumes.startService();
        HostVolumes.grantPermissions();
        HostVolumes.takePhoto("a.jpg");
        HostVolumes.installApp("com.example.notes");
        new ConfigStore(RuntimeEnvironment.getApplication(), "config_info").putBoolean("show_agreement_dialog", false);
        // The updater's provider holds no control strategy of its own.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.parse(
                "content://com.huawei.hwouc.provider.ControlStrategyProvider/files"), new ByteArrayInputStream(new byte[0]));
    }

    @Test
    public void upgradeBackupRunsFromItsStartIntentToARecordWithTheApp() {
        Activity start = Robolectric.buildActivity(SettingShowActivity.class, new Intent().setClassName(
                RuntimeEnvironment.getApplication(), SettingShowActivity.class.getName())
                .putExtra("is_update_process", true)).setup().get();
        UpgradeSelectDataActivity select = AppStartTest.open(start, () -> { }, UpgradeSelectDataActivity.class);
        HostVolumes.settle(10);
        select.findViewById(ViewIds.backup_btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent statement = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).getNextStartedActivity();
        BackupStatementActivity agree = Robolectric.buildActivity(BackupStatementActivity.class, statement).setup().get();
        agree.findViewById(ViewIds.read_checkbox).performClick();
        agree.findViewById(ViewIds.next_btn).performClick();
        shadowOf(select).receiveResult(statement, shadowOf(agree).getResultCode(), null);
        HostVolumes.settle(5);
        UpgradeExecuteActivity execute = AppStartTest.open(select, () -> { }, UpgradeExecuteActivity.class);
        HostVolumes.waitUntil(() -> landed("/data/hwbackup/Huawei", "com.example.notes.apk"));
        assertTrue(landed("/data/hwbackup/Huawei", "photo.db"));
        AppStartTest.print("Upgrade execute", execute);
    }

    @Test
    public void combinedUpgradeBackupRunsFromItsStartIntentToARecordWithTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The vendor's installed-apps permission is granted, and the device plays the screen's video.
        shadowOf(app).grantPermissions("com.android.permission.GET_INSTALLED_APPS");
        // Half of the device's data partition is free.
        int blocks = (int) Math.min(Integer.MAX_VALUE, Environment.getDataDirectory().getTotalSpace() / 4096);
        ShadowStatFs.registerStats("/data", blocks, blocks / 2, blocks / 2);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CombineUpgradeExecuteActivity execute = Robolectric.buildActivity(CombineUpgradeExecuteActivity.class,
                CombineUpgradeExecuteActivity.createStartIntent(app)).setup().get();
        // It backs up the apps (media stay on the device through an upgrade), writes the record and hands over
        // to the updater.
        HostVolumes.waitUntil(execute::isFinishing);
        assertTrue(landed("/data/hwbackup/Huawei", "com.example.notes.apk"));
    }

    /** Whether the file lies under the folder in a finished record (not in a record still being written). */
    static boolean landed(String folder, String name) {
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Paths.get(folder))) {
            return files.anyMatch(p -> p.getFileName().toString().equals(name)
                    && !p.getParent().getFileName().toString().startsWith("."));
        } catch (java.io.IOException | java.io.UncheckedIOException e) {
            return false;
        }
    }
}

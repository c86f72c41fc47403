package com.huawei.localBackup.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupStatementActivity;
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

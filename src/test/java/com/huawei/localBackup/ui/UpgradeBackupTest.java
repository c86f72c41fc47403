package com.huawei.localBackup.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupStatementActivity;
import com.huawei.android.common.activity.UpgradeSelectDataActivity;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.SettingShowActivity;

import config.ConfigStore;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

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
    public void upgradeBackupRunsFromItsStartIntent() {
        Activity start = Robolectric.buildActivity(SettingShowActivity.class, new Intent().setClassName(
                RuntimeEnvironment.getApplication(), SettingShowActivity.class.getName())
                .putExtra("is_update_process", true)).setup().get();
        UpgradeSelectDataActivity select = AppStartTest.open(start, () -> { }, UpgradeSelectDataActivity.class);
        for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); LockSupport.parkNanos(100_000_000L); }
        AppStartTest.print("Upgrade select", select);
        select.findViewById(ViewIds.backup_btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent statement = shadowOf(select).getNextStartedActivityForResult().intent;
        System.out.println("STATEMENT " + statement);
        BackupStatementActivity agree = Robolectric.buildActivity(BackupStatementActivity.class, statement).setup().get();
        AppStartTest.print("Statement", agree);
        agree.findViewById(ViewIds.read_checkbox).performClick();
        agree.findViewById(ViewIds.next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(select).getNextStartedActivity();
        shadowOf(select).receiveResult(statement, shadowOf(agree).getResultCode(), null);
        for (int i = 0; i < 5; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); LockSupport.parkNanos(100_000_000L); }
        System.out.println("NEXT " + shadowOf(select).peekNextStartedActivity());
    }
}

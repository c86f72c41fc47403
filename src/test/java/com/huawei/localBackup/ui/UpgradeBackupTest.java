package com.huawei.localBackup.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.huawei.android.common.activity.UpgradeSelectDataActivity;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.SettingShowActivity;

import config.ConfigStore;

import java.io.ByteArrayInputStream;
import java.time.Duration;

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
    public void bind() {
        HostVolumes.startService();
        HostVolumes.grantPermissions();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppStartTest.print("Upgrade select", select);
    }
}

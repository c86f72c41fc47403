package com.huawei.localBackup.ui;

import android.content.Intent;

import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.activity.OobeRestoreActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.localBackup.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The setup wizard's restore screen after a backup to internal storage. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class OobeRestoreTest {
    @Test
    public void oobeShowsTheLatestRecordAndRestoresIt() throws Exception {
        HostVolumes.startService();
        HostVolumes.grantPermissions();
        HostVolumes.takePhoto("a.jpg");
        BackupToInternalActivity internal = Robolectric.buildActivity(BackupToInternalActivity.class).setup().get();
        ExternalStorageTest.backUpEverything(internal);
        HostVolumes.waitUntil(() -> UpgradeBackupTest.landed("/data/hwbackup/Huawei", "photo.db"));
        OobeRestoreActivity oobe = Robolectric.buildActivity(OobeRestoreActivity.class, new Intent()
                .putExtra("entry_type", true)).setup().get();
        HostVolumes.waitUntil(() -> oobe.startRestoreButton.isEnabled());
        AppStartTest.print("OOBE", oobe);
        AppStartTest.open(oobe, () -> oobe.startRestoreButton.performClick(), RestoreGridSelectActivity.class);
    }
}

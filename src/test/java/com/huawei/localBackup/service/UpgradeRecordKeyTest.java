package com.huawei.localBackup.service;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.backup.BackupKeyEncryptUtils;
import com.huawei.android.backup.provider.UpgradeBackupDecryptProvider;
import com.huawei.localBackup.ui.HostVolumes;
import com.huawei.localBackup.ui.UpgradeBackupTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The updater's call on the record that an upgrade backup wrote: the record holds its per-backup key. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeRecordKeyTest {
    private static final Uri DECRYPT = Uri.parse("content://com.huawei.android.backup.provider.UpgradeBackupDecryptProvider");

    @Test
    public void theUpdatersDecryptCallFindsTheRecordsKey() throws Exception {
        UpgradeBackupTest upgrade = new UpgradeBackupTest();
        upgrade.bind();
        upgrade.upgradeBackupRunsFromItsStartIntentToARecordWithTheApp();
        HostVolumes.waitUntil(() -> BackupKeyEncryptUtils.getInstance()
                .getRecordDbData("/data/hwbackup/Huawei/Backup/backup_record.db").length > 0);
        Robolectric.buildContentProvider(UpgradeBackupDecryptProvider.class).create(DECRYPT.getAuthority());
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver()
                .call(DECRYPT, "data_prehandle", null, null).getBoolean("result"));
    }
}

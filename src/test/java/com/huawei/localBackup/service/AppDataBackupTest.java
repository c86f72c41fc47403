package com.huawei.localBackup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.util.StorageVolumeUtil;
import com.huawei.localBackup.ui.HostVolumes;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app's APK and data back up into the record through the bound service; a restore brings the data back. */
@RunWith(RobolectricTestRunner.class)
public class AppDataBackupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appApkAndDataBackUpAndTheDataRestores() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("ActionFlag", 0);
        File record = backUpAndRestore(new ServiceClient(), StorageVolumeUtil.getBackupFilesPath(app, 2, false), extras, Bundle::new);
        assertTrue(new File(record, "com.example.notes.apk").isFile());
        assertTrue(new File(record, "com.example.notes.tar").length() > 0);
    }

    /** With a password the decrypting store opens the app's data file and finds its tar beside it. */
    @Test
    public void appDataRestoresFromAnEncryptedBackup() throws Exception {
        ServiceClient client = new ServiceClient();
        String dir = StorageVolumeUtil.getEncryptedBackupFilesPath(app, 2, false);
        Bundle options = new Bundle();
        options.putBundle("key_encrypt", EncryptedBackupTest.backupKey());
        backUpAndRestore(client, dir, options, () -> {
            Bundle restore = new Bundle();
            restore.putBundle("key_encrypt", EncryptedBackupTest.restoreKey(client, dir + File.separator + "first"));
            return restore;
        });
    }

    /** Backs the app up into dir/first, deletes its data, restores with the restore screen's options; the data is back. */
    private static File backUpAndRestore(ServiceClient client, String dir, Bundle backup, Callable<Bundle> restore) throws Exception {
        PackageInfo app = HostVolumes.installApp("com.example.notes");
        assertEquals(0, client.service.doBackup(1, dir, "first", new String[] {"com.example.notes"}, backup));
        client.awaitEnd(4);
        File notes = new File(app.applicationInfo.dataDir, "files/app.txt");
        assertTrue(notes.delete());
        assertEquals(0, client.service.doRestore(1, dir, "first", new String[] {"com.example.notes"}, restore.call()));
        client.awaitEnd(5);
        assertEquals("app data", new String(Files.readAllBytes(notes.toPath())));
        return new File(dir, "first");
    }
}

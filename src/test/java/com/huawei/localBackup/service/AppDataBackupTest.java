package com.huawei.localBackup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.util.StorageVolumeUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app's APK and data back up into the record through the bound service; a restore brings the data back. */
@RunWith(RobolectricTestRunner.class)
public class AppDataBackupTest {
    @Test
    public void appApkAndDataBackUpAndTheDataRestores() throws Exception {
        ServiceClient client = new ServiceClient();
        PackageInfo app = ModuleListTest.installApp("com.example.notes");
        String location = StorageVolumeUtil.getBackupFilesPath(RuntimeEnvironment.getApplication(), 2, false);
        Bundle extras = new Bundle();
        extras.putInt("ActionFlag", 0);
        assertEquals(0, client.service.doBackup(1, location, "first", new String[] {"com.example.notes"}, extras));
        client.awaitEnd(4);
        File record = new File(location, "first");
        assertTrue(new File(record, "com.example.notes.apk").isFile());
        assertTrue(new File(record, "com.example.notes.tar").length() > 0);

        File notes = new File(app.applicationInfo.dataDir, "files/notes.txt");
        assertTrue(notes.delete());
        assertEquals(0, client.service.doRestore(1, location, "first", new String[] {"com.example.notes"}, new Bundle()));
        client.awaitEnd(5);
        assertEquals("my notes", new String(Files.readAllBytes(notes.toPath())));
    }
}

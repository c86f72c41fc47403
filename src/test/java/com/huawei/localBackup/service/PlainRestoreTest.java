package com.huawei.localBackup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import app.backup.media.MediaStateStore;
import app.util.StorageVolumeUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A restore without a password that asks for documents too: the documents module ends and the photos restore. */
@RunWith(RobolectricTestRunner.class)
public class PlainRestoreTest {
    @Test
    public void documentsDoNotStopTheRestore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceClient client = new ServiceClient();
        File photo = ModuleListTest.selectedPhoto();
        String dir = StorageVolumeUtil.getBackupFilesPath(app, 2, false);
        Bundle options = ModuleListTest.photoOptions("backup");
        assertEquals(0, client.service.doBackup(1, dir, "plain", new String[] {"photo"}, options));
        client.awaitEnd(4);

        File saved = new File(StorageVolumeUtil.getStoragePath(app, 2), "Huawei/Backup/media/plain/photo/DCIM/Camera/a.jpg");
        MediaStateStore.saveDiffInfo(app, "photo", new String[] {saved.getPath()});
        assertTrue(photo.delete());
        Bundle restore = ModuleListTest.photoOptions("restore");
        assertEquals(0, client.service.doRestore(1, dir, "plain", new String[] {"doc", "photo"}, restore));
        client.awaitEnd(5);
        assertEquals("jpeg bytes", new String(Files.readAllBytes(photo.toPath())));
    }
}

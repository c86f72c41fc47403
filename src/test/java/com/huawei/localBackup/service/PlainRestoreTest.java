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
import org.robolectric.util.ReflectionHelpers;

/** Restores without a password: documents asked for too end and the photos restore; a photo that fails is reported failed; recordings come back. */
@RunWith(RobolectricTestRunner.class)
public class PlainRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ServiceClient client;

    private String dir;

    /** Backs up the chosen photo without a password and chooses the saved copy for the restore. */
    private File backUpPhoto() throws Exception {
        client = new ServiceClient();
        dir = StorageVolumeUtil.getBackupFilesPath(app, 2, false);
        File photo = ModuleListTest.selectedPhoto();
        assertEquals(0, client.service.doBackup(1, dir, "plain", new String[] {"photo"}, ModuleListTest.photoOptions("backup")));
        client.awaitEnd(4);
        File saved = new File(StorageVolumeUtil.getStoragePath(app, 2), "Huawei/Backup/media/plain/photo/DCIM/Camera/a.jpg");
        MediaStateStore.saveDiffInfo(app, "photo", new String[] {saved.getPath()});
        return photo;
    }

    @Test
    public void documentsDoNotStopTheRestore() throws Exception {
        File photo = backUpPhoto();
        assertTrue(photo.delete());
        Bundle restore = ModuleListTest.photoOptions("restore");
        assertEquals(0, client.service.doRestore(1, dir, "plain", new String[] {"doc", "photo"}, restore));
        client.awaitEnd(5);
        assertEquals("jpeg a.jpg".repeat(400), new String(Files.readAllBytes(photo.toPath())));
    }

    /** A photo that can't be put back (a file stands where its folder was) reaches the screens as failed (1067), before the restore's end (5). */
    @Test
    public void aPhotoThatCannotBePutBackIsReportedFailed() throws Exception {
        File photo = backUpPhoto();
        assertTrue(photo.delete() && photo.getParentFile().delete() && photo.getParentFile().createNewFile());
        assertEquals(0, client.service.doRestore(1, dir, "plain", new String[] {"photo"}, ModuleListTest.photoOptions("restore")));
        assertEquals("photo", client.await(1067).name);
        client.awaitEnd(5);
    }

    /** Without a password the recorder's recordings are copied into the record as they are, and come back. */
    @Test
    public void soundRecorderRecordingsRestore() throws Exception {
        client = new ServiceClient();
        ReflectionHelpers.setField(app.getBaseContext(), "mFilesDir", new File("/data/data/com.huawei.localBackup/files"));
        File memo = ModuleListTest.putRecording();
        dir = StorageVolumeUtil.getBackupFilesPath(app, 2, false);
        assertEquals(0, client.service.doBackup(1, dir, "rec", new String[] {"soundrecorder"}, new Bundle()));
        client.awaitEnd(4);
        assertTrue(memo.delete());
        assertEquals(0, client.service.doRestore(1, dir, "rec", new String[] {"soundrecorder"}, new Bundle()));
        client.awaitEnd(5);
        assertEquals("sound", new String(Files.readAllBytes(memo.toPath())));
    }
}

/*
 * Drives the bound backup service the way the backup and records screens call it, and checks the
 * record a backup leaves on storage type 2. Each test gets a fresh ServiceClient: calls go through
 * its service handle, and await blocks until the client has the message with a given code. The
 * helpers run a backup of the photo and Wi-Fi modules, then ask for the paths the records screen
 * would search. The tests then check the record's listing, its summary, its deletion, and an abort
 * seen by a screen's handler. The user suffix one test sets is cleared after every test, so later
 * backup paths are built without it.
 */
package com.huawei.localBackup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import app.backup.datagrid.ResponseService;
import app.backup2.AllStorageFileOperation;
import app.backup.media.MediaStateStore;
import app.util.StorageVolumeUtil;
import binding.ServiceEventListener;
import com.huawei.android.backup.backupRemoteService.IRemoteService;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.common.activity.BindServiceBaseActivity;
import com.huawei.localBackup.ui.HostVolumes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Records of a backup to the phone's storage (type 2), through the bound service as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class BackupRecordTest {
    /**
     * The record's name is used by backup(), by the path assertions and by find(), which collects
     * any file whose name contains it.
     */
    private static final String NAME = "20261215_030000";

    private final Application app = RuntimeEnvironment.getApplication();

    private ServiceClient client;

    private IRemoteService service;

    @Before
    public void bind() throws Exception {
        // A new client per test, so each test awaits messages from its own binding.
        client = new ServiceClient();
        service = client.service;
    }

    @After
    public void noSuffix() {
        // Without this, the u1 suffix from the suffixed test would stay set and change the folder
        // that getBackupFilesPath returns for later tests.
        FileHelper.setUserSuffix(null);
    }

    /**
     * Only the message's data Bundle is needed by the callers; it carries the list, the summary or
     * the counts.
     */
    private Bundle await(int what) throws InterruptedException {
        return client.await(what).data;
    }

    /** Backs up the photos and Wi-Fi networks as the backup screen does; returns the backup folder. */
    private String backup() throws Exception {
        File photo = HostVolumes.takePhoto("a.jpg");
        // The selection screen keeps the chosen photos as "path;path info" under the module's name.
        MediaStateStore.saveDiffInfo(app, "photo", new String[] {photo.getPath() + ";null"});
        // With a user suffix set, this folder becomes Backup__u1, as the suffixed test asserts.
        String dir = StorageVolumeUtil.getBackupFilesPath(app, 2, false);
        Bundle options = new Bundle();
        // This size comes back unchanged as backupFileDataSize in the record's summary header.
        options.putLong("key_backup_select_datasize", 4096L);
        options.putString("key_pic_file_name", "photo");
        options.putInt("key_media_backup_location", 2);
        // A return of 0 only means the request was taken; the backup's end arrives later as
        // message 4, which callers await before they look at files.
        assertEquals(0, service.doBackup(1, dir, NAME, new String[] {"photo", "wifiConfig"}, options));
        return dir;
    }

    /** The paths the records screen asks for, and the records the service lists under them. */
    private List<String> list() throws Exception {
        AllStorageFileOperation operation = new AllStorageFileOperation(app);
        operation.collectBackupPaths(false);
        // The list comes back as message 1071, not as the call's return value.
        assertEquals(0, service.getAllBackupFileList(1, operation.getSummaryPaths().toArray(new String[0]), new Bundle()));
        return await(1071).getStringArrayList("AllBackupFileList");
    }

    @Test
    public void plainBackupIsListedWithTimeSizeAndModules() throws Exception {
        // With no paths to search the list is empty, which shows the non-empty list later comes
        // from the backup.
        assertEquals(0, service.getAllBackupFileList(1, new String[0], new Bundle()));
        assertTrue(await(1071).getStringArrayList("AllBackupFileList").isEmpty());

        String record = backup() + File.separator + NAME;
        // The success count is 2 because both requested modules, photo and wifiConfig, finished.
        assertEquals(2, await(4).getInt("successSum"));
        // The photo is kept under the media folder of this record and keeps its DCIM/Camera path
        // below the module name.
        assertTrue(new File(StorageVolumeUtil.getStoragePath(app, 2),
            "Huawei/Backup/media/" + NAME + "/photo/DCIM/Camera/a.jpg").isFile());
        assertEquals(List.of(record), list());
        assertEquals(0, service.getBackupFileSummary(1, new String[] {record}, new Bundle()));
        // The summary Bundle is keyed by the record's full path, the same string the list
        // returned.
        Bundle summary = await(1072).getBundle(record);
        Bundle header = summary.getBundle("BackupFileHeaderInfo");
        assertTrue(header.getLong("backupFileCreateTime") > 0);
        assertEquals(4096L, header.getLong("backupFileDataSize"));
        Bundle modules = summary.getBundle("BackupFileModuleInfo");
        assertEquals("1", modules.getString("photo"));
        assertEquals("1", modules.getString("wifiConfig"));
    }

    /** A user's own backup folder (Huawei/Backup__suffix) finishes, is listed, and a delete takes all of it but its media. */
    @Test
    public void suffixedRecordFinishesAndDeleteLeavesOnlyItsMedia() throws Exception {
        FileHelper.setUserSuffix("u1");
        String dir = backup();
        assertTrue(dir.contains("/Huawei/Backup__u1/"));
        await(4);
        assertEquals(List.of(dir + File.separator + NAME), list());

        // The arrays are parallel: one folder, one record name and one flag per record.
        assertEquals(0, service.deleteBackupFiles(1, new String[] {dir}, new String[] {NAME}, new boolean[] {false}));
        await(18);
        List<String> left = new ArrayList<>();
        // The whole storage tree is walked, so any file or folder left with the record's name is
        // caught.
        find(new File(StorageVolumeUtil.getStoragePath(app, 2), "Huawei"), left);
        // Its media folder stays: the backup folder's media are one pool that later records rely on.
        assertEquals(List.of(new File(new File(dir).getParent(), "media/" + NAME).getPath()), left);
        // The record is no longer listed even though its media folder is still on storage.
        assertEquals(List.of(), list());
    }

    /**
     * Recurses into every entry; listFiles returns null for a plain file, which the empty array
     * turns into a stop, so no null check is needed further down.
     */
    private static void find(File dir, List<String> found) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().contains(NAME)) {
                found.add(file.getPath());
            }
            find(file, found);
        }
    }

    /** The screen's handler (ResponseService) hears the service's end of an abort. */
    @Test
    public void abortIsSeenByTheScreen() throws Exception {
        // The flag is a one-element array so the anonymous listener can set it.
        boolean[] aborted = {false};
        ResponseService screen = new ResponseService();
        screen.setEventListener(new ServiceEventListener() {
            @Override
            public void onServiceAbort() {
                aborted[0] = true;
            }

            @Override
            public void onServiceTimeOut() {
            }

            @Override
            public void onServiceInitFail() {
            }

            @Override
            public void onServiceDisconnect() {
            }
        });
        // This test uses 2 as the first argument for registerCallback, doBackup and abortDoing,
        // where the other tests use 1.
        assertEquals(0, service.registerCallback(2, 1, new BindServiceBaseActivity.ServiceCallbackAdapter(screen)));
        String dir = StorageVolumeUtil.getBackupFilesPath(app, 2, false);
        assertEquals(0, service.doBackup(2, dir, NAME, new String[] {"wifiConfig"}, new Bundle()));
        assertEquals(0, service.abortDoing(2));
        // Polls for up to 60 s, sleeping 100 ms and then running the main looper so the handler's
        // posted work can reach onServiceAbort; it stops as soon as the flag is set.
        for (long end = System.currentTimeMillis() + 60000; !aborted[0] && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(aborted[0]);
    }
}

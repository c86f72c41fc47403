/*
 * Asks the bound backup service for module information on a device holding two photos, one sound
 * recording and one installed app, then checks each answer. The static helpers prepare a chosen
 * photo, the photo options bundle and a recorder entry; other tests reuse them. find picks each
 * answer by its "getbackupmoduleinfo" kind, so the test does not depend on the order in which the
 * answers arrive.
 */
package com.huawei.localBackup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Bundle;

import app.backup.media.MediaStateStore;
import com.huawei.localBackup.ui.HostVolumes;
import com.huawei.soundrecorder.BackupProvider;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The backup selection screen's module list, answered from what the device holds. */
@RunWith(RobolectricTestRunner.class)
public class ModuleListTest {
    /** A photo on the device, chosen on the selection screen (kept as "path;path info" under the module's name). */
    static File selectedPhoto() throws Exception {
        File photo = HostVolumes.takePhoto("a.jpg");
        // The choice is stored under the module's name as "path;null", the path plus empty path
        // info.
        MediaStateStore.saveDiffInfo(RuntimeEnvironment.getApplication(), "photo", new String[] {photo.getPath() + ";null"});
        return photo;
    }

    /** The screens' options for the chosen photos on the phone's storage: "backup" or "restore". */
    static Bundle photoOptions(String job) {
        Bundle options = new Bundle();
        options.putString("key_pic_file_name", "photo");
        // The key is built from the job, so "backup" gives "key_media_backup_location" and
        // "restore" gives "key_media_restore_location".
        options.putInt("key_media_" + job + "_location", 2);
        return options;
    }

    /** A recording of the sound recorder: its file and its row in the recorder's provider. */
    static File putRecording() throws Exception {
        File memo = HostVolumes.putFile("Sounds", "memo.m4a", "sound", null);
        ContentValues recording = new ContentValues();
        recording.put("name", "memo.m4a");
        recording.put("path", memo.getPath());
        // The provider row names the file and its path, so the recorder module can find the file
        // that was just written.
        RuntimeEnvironment.getApplication().getContentResolver().insert(BackupProvider.RECORDINGS, recording);
        return memo;
    }

    @Test
    public void moduleListCountsMediaAndListsInstalledApps() throws Exception {
        ServiceClient client = new ServiceClient();
        HostVolumes.takePhoto("a.jpg");
        HostVolumes.takePhoto("b.jpg");
        putRecording();
        HostVolumes.installApp("com.example.notes");

        Bundle args = new Bundle();
        args.putInt("ActionFlag", 1);
        // A return of 0 only means the request was accepted; the module answers come later as
        // callbacks.
        assertEquals(0, client.service.getBackupModuleInfo(1, new String[] {"photo", "soundrecorder", "app", "Memo"}, args));
        Bundle[] kinds = new Bundle[4];
        // Four answers with code 1061 are collected, one per kind, before any of them is read.
        for (int i = 0; i < 4; i++) {
            kinds[i] = client.await(1061).data;
        }
        Bundle system = find(kinds, "systemmodule");
        Bundle media = find(kinds, "mediamodule");
        Bundle apps = find(kinds, "appmodule").getBundle("app");
        // Two photos were taken above, so the photo module counts 2.
        assertEquals(2, media.getBundle("photo").getInt("ModuleCount"));
        assertTrue(system.getBundle("soundrecorder").getBoolean("is_module_supported"));
        assertEquals(Arrays.asList("com.example.notes"), apps.getStringArrayList("AppPackageList"));
        assertTrue(apps.getLong("ModuleSize") > 0);
    }

    /**
     * The search is linear over the four answers; a missing kind raises an AssertionError naming
     * it instead of returning null.
     */
    private static Bundle find(Bundle[] kinds, String kind) {
        for (Bundle bundle : kinds) {
            if (kind.equals(bundle.getString("getbackupmoduleinfo"))) {
                return bundle;
            }
        }
        throw new AssertionError("no " + kind);
    }
}

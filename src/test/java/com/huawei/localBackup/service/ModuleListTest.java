package com.huawei.localBackup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import app.backup.media.MediaStateStore;
import com.huawei.soundrecorder.BackupProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The backup selection screen's module list, answered from what the device holds. */
@RunWith(RobolectricTestRunner.class)
public class ModuleListTest {
    /** Puts a file on the device; MediaStore knows it when a content URI is given. */
    public static File putFile(String dir, String name, String text, android.net.Uri mediaUri) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        if (mediaUri != null) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(mediaUri, row);
        }
        return file;
    }

    /** A photo on the device, chosen on the selection screen (kept as "path;path info" under the module's name). */
    static File selectedPhoto() throws Exception {
        File photo = putFile("DCIM/Camera", "a.jpg", "jpeg bytes", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        MediaStateStore.saveDiffInfo(RuntimeEnvironment.getApplication(), "photo", new String[] {photo.getPath() + ";null"});
        return photo;
    }

    /** The screens' options for the chosen photos on the phone's storage: "backup" or "restore". */
    static Bundle photoOptions(String job) {
        Bundle options = new Bundle();
        options.putString("key_pic_file_name", "photo");
        options.putInt("key_media_" + job + "_location", 2);
        return options;
    }

    /** A recording of the sound recorder: its file and its row in the recorder's provider. */
    static File putRecording() throws Exception {
        File memo = putFile("Sounds", "memo.m4a", "sound", null);
        ContentValues recording = new ContentValues();
        recording.put("name", "memo.m4a");
        recording.put("path", memo.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(BackupProvider.RECORDINGS, recording);
        return memo;
    }

    /** Installs an app whose APK and data are on the device. */
    static PackageInfo installApp(String pkg) throws Exception {
        File root = RuntimeEnvironment.getApplication().getDir("device", 0);
        File apk = new File(root, "app/" + pkg + "/base.apk");
        File data = new File(root, "data/" + pkg);
        apk.getParentFile().mkdirs();
        new File(data, "files").mkdirs();
        Files.write(apk.toPath(), ("apk of " + pkg).getBytes());
        Files.write(new File(data, "files/notes.txt").toPath(), "my notes".getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.dataDir = data.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void moduleListCountsMediaAndListsInstalledApps() throws Exception {
        ServiceClient client = new ServiceClient();
        putFile("DCIM/Camera", "a.jpg", "jpeg bytes", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        putFile("DCIM/Camera", "b.jpg", "more jpeg bytes", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        putRecording();
        installApp("com.example.notes");

        Bundle args = new Bundle();
        args.putInt("ActionFlag", 1);
        assertEquals(0, client.service.getBackupModuleInfo(1, new String[] {"photo", "soundrecorder", "app", "Memo"}, args));
        Bundle[] kinds = new Bundle[4];
        for (int i = 0; i < 4; i++) {
            kinds[i] = client.await(1061).data;
        }
        Bundle system = find(kinds, "systemmodule");
        Bundle media = find(kinds, "mediamodule");
        Bundle apps = find(kinds, "appmodule").getBundle("app");
        assertEquals(2, media.getBundle("photo").getInt("ModuleCount"));
        assertTrue(system.getBundle("soundrecorder").getBoolean("is_module_supported"));
        assertEquals(Arrays.asList("com.example.notes"), apps.getStringArrayList("AppPackageList"));
        assertTrue(apps.getLong("ModuleSize") > 0);
    }

    private static Bundle find(Bundle[] kinds, String kind) {
        for (Bundle bundle : kinds) {
            if (kind.equals(bundle.getString("getbackupmoduleinfo"))) {
                return bundle;
            }
        }
        throw new AssertionError("no " + kind);
    }
}

package com.huawei.localBackup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.widget.ListView;

import app.backup.media.MediaStateStore;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.util.StorageVolumeUtil;
import com.huawei.android.backup.base.activity.FileListActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.InitializeActivity;
import com.huawei.localBackup.service.ServiceClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The restore screens from the app's start: the records lists, the record's modules, the password, the restore and the deletes. */
@RunWith(RobolectricTestRunner.class)
public class RestoreScreensTest {
    private static final Application app = RuntimeEnvironment.getApplication();

    private ServiceClient client;

    /** The device: the app's permissions granted, its storage mounted; the app's service bound. */
    @Before
    public void device() throws Exception {
        client = bindOnDevice();
    }

    public static ServiceClient bindOnDevice() throws Exception {
        HostVolumes.grantPermissions();
        return new ServiceClient();
    }

    /** Backs up two photos to the storage of that type through the service, as the backup screen calls it. */
    public static File[] backUpPhotos(ServiceClient client, int storage) throws Exception {
        Bundle options = new Bundle();
        options.putInt("key_media_backup_location", storage);
        return backUpPhotos(client, StorageVolumeUtil.getBackupFilesPath(app, storage, false), "20261215_031500", options);
    }

    public static File[] backUpPhotos(ServiceClient client, String dir, String name, Bundle options) throws Exception {
        return backUpPhotos(client, dir, name, options, "a.jpg", "b.jpg");
    }

    /** Backs up these photos (put on the device) as the named record. */
    public static File[] backUpPhotos(ServiceClient client, String dir, String name, Bundle options, String... names)
            throws Exception {
        File[] photos = new File[names.length];
        String[] selected = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            photos[i] = HostVolumes.takePhoto(names[i]);
            selected[i] = photos[i] + ";null";
        }
        MediaStateStore.saveDiffInfo(app, "photo", selected);
        options.putLong("key_backup_select_datasize", 30000L);
        options.putString("key_pic_file_name", "photo");
        assertEquals(0, client.service.doBackup(1, dir, name, new String[] {"photo"}, options));
        client.await(4);
        return photos;
    }

    public static String text(android.app.Activity activity) {
        StringBuilder text = new StringBuilder();
        AppStartTest.collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    public static <T extends android.app.Activity> T openRecord(FileListActivity list, int row, Class<T> expected) {
        ListView records = list.findViewById(ViewIds.list_backup_record);
        HostVolumes.waitUntil(() -> records.getChildCount() > row);
        return AppStartTest.open(list, () -> HostVolumes.tap(records.getChildAt(row)), expected);
    }

    /** Two records with other photos: the older one lists the folder's pool (its two and the later one) and restores. */
    @Test
    public void homeMenuRestoreListOpensTheRecordAndRestoresItsPhotos() throws Exception {
        File[] photos = backUpPhotos(client, 2);
        // The user starts the next backup once the service has finished with this one.
        Thread.sleep(3000);
        Bundle options = new Bundle();
        options.putInt("key_media_backup_location", 2);
        backUpPhotos(client, StorageVolumeUtil.getBackupFilesPath(app, 2, false), "20261215_041500", options, "c.jpg");
        InitializeActivity home = AppStartTest.startAgreed();
        FileListActivity list = AppStartTest.open(home, () -> shadowOf(home).clickMenuItem(ViewIds.menu_inner_restore),
            FileListActivity.class);
        ListView records = list.findViewById(ViewIds.list_backup_record);
        HostVolumes.waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        AppStartTest.print("Restore list", list);
        int row = "20261215_031500".equals(list.listAdapter.getItem(0).getBackFileName()) ? 0 : 1;

        RestoreGridSelectActivity select = openRecord(list, row, RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
        String shown = AppStartTest.print("Record", select);
        assertTrue(shown.contains(app.getString(StringIds2.item_gallery)));
        assertTrue(shown, shown.contains("3/3"));
        for (File photo : photos) {
            assertTrue(photo.delete());
        }
        ExecuteActivity execute = AppStartTest.open(select, () -> select.findViewById(ViewIds.btn_execute).performClick(),
            ExecuteActivity.class);
        HostVolumes.waitUntil(() -> execute.executeDone);
        AppStartTest.print("Restore", execute);
        assertEquals("jpeg a.jpg".repeat(400), new String(Files.readAllBytes(photos[0].toPath())));
        // The other record's photo is still on the device and was not written again as a copy.
        String[] camera = photos[0].getParentFile().list();
        Arrays.sort(camera);
        assertEquals("[a.jpg, b.jpg, c.jpg]", Arrays.toString(camera));
    }
}

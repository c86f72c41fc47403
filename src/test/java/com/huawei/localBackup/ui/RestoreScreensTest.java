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
        File[] photos = {HostVolumes.takePhoto("a.jpg"), HostVolumes.takePhoto("b.jpg")};
        MediaStateStore.saveDiffInfo(app, "photo", new String[] {photos[0] + ";null", photos[1] + ";null"});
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
        HostVolumes.waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() > row);
        return AppStartTest.open(list, () -> records.performItemClick(records.getAdapter().getView(row, null, records),
            row, row), expected);
    }

    @Test
    public void homeMenuRestoreListOpensTheRecordAndRestoresItsPhotos() throws Exception {
        File[] photos = backUpPhotos(client, 2);
        InitializeActivity home = AppStartTest.startAgreed();
        FileListActivity list = AppStartTest.open(home, () -> shadowOf(home).clickMenuItem(ViewIds.menu_inner_restore),
            FileListActivity.class);
        HostVolumes.waitUntil(() -> text(list).contains("30.00 kB"));
        AppStartTest.print("Restore list", list);

        RestoreGridSelectActivity select = openRecord(list, 0, RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
        assertTrue(AppStartTest.print("Record", select).contains(app.getString(StringIds2.item_gallery)));
        for (File photo : photos) {
            assertTrue(photo.delete());
        }
        ExecuteActivity execute = AppStartTest.open(select, () -> select.findViewById(ViewIds.btn_execute).performClick(),
            ExecuteActivity.class);
        HostVolumes.waitUntil(() -> photos[0].isFile() && photos[1].isFile());
        AppStartTest.print("Restore", execute);
        assertEquals("jpeg a.jpg".repeat(400), new String(Files.readAllBytes(photos[0].toPath())));
    }
}

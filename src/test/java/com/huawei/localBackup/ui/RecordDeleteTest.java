package com.huawei.localBackup.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.ids.ViewIds;
import app.util.StorageVolumeUtil;
import com.huawei.android.backup.base.activity.FileListActivity;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.InitializeActivity;
import com.huawei.localBackup.service.ServiceClient;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deleting records from the home menu's restore list removes exactly the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class RecordDeleteTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void swipeDeleteRemovesOnlyTheChosenRecord() throws Exception {
        ServiceClient client = RestoreScreensTest.bindOnDevice();
        String dir = StorageVolumeUtil.getBackupFilesPath(app, 2, false);
        for (String name : new String[] {"first", "second"}) {
            Bundle options = new Bundle();
            options.putInt("key_media_backup_location", 2);
            RestoreScreensTest.backUpPhotos(client, dir, name, options);
            // The user starts the next backup once the service has finished with this one.
            Thread.sleep(3000);
        }
        InitializeActivity home = AppStartTest.startAgreed();
        FileListActivity list = AppStartTest.open(home, () -> shadowOf(home).clickMenuItem(ViewIds.menu_inner_restore),
            FileListActivity.class);
        ListView records = list.findViewById(ViewIds.list_backup_record);
        HostVolumes.waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        String chosen = list.listAdapter.getItem(1).getBackFileName();
        String kept = list.listAdapter.getItem(0).getBackFileName();

        View row = records.getAdapter().getView(1, null, records);
        row.findViewById(ViewIds.delete_view).performClick();
        list.listAdapter.getDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostVolumes.waitUntil(() -> records.getAdapter().getCount() == 1);
        AppStartTest.print("After delete", list);
        assertFalse(new File(dir, chosen).exists());
        assertTrue(new File(dir, kept).exists());
        assertTrue(kept.equals(list.listAdapter.getItem(0).getBackFileName()));
    }
}

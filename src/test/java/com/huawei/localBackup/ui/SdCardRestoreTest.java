package com.huawei.localBackup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.FileListActivity;
import com.huawei.android.backup.base.activity.RestoreEntranceActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.service.ServiceClient;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The restore entrance the system opens, with an SD card mounted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class SdCardRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Restore from the SD card, as the system opens it: the card's records, and a record opens. */
    @Test
    public void restoreEntranceListsTheSdCardsRecords() throws Exception {
        ServiceClient client = RestoreScreensTest.bindOnDevice();
        File card = HostVolumes.mountSd(app.getDir("sdcard", 0));
        RestoreScreensTest.backUpPhotos(client, 3);
        RestoreEntranceActivity entrance = Robolectric.buildActivity(RestoreEntranceActivity.class).setup().get();
        Intent started = shadowOf(entrance).getNextStartedActivity();
        assertEquals(3, started.getIntExtra("key_storage", 0));
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, started).setup().get();
        RestoreScreensTest.waitUntil(() -> RestoreScreensTest.text(list).contains("30.00 kB"));
        AppStartTest.print("SD card records", list);
        RestoreGridSelectActivity select = RestoreScreensTest.openRecord(list, 0, RestoreGridSelectActivity.class);
        assertTrue(select.getIntent().getStringExtra("key_save_path").startsWith(card.getPath()));
        RestoreScreensTest.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
    }
}

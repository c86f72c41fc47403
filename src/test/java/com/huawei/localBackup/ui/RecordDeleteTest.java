package com.huawei.localBackup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toolbar;

import app.ids.StringIds2;
import app.ids.ViewIds;
import app.util.StorageVolumeUtil;
import com.huawei.android.backup.base.activity.FileListActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.InitializeActivity;
import com.huawei.localBackup.service.ServiceClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A record opened from the home menu's restore list deletes only itself; the folder's last takes its media. */
@RunWith(RobolectricTestRunner.class)
public class RecordDeleteTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deleteRemovesOnlyTheChosenRecord() throws Exception {
        ServiceClient client = RestoreScreensTest.bindOnDevice();
        String dir = StorageVolumeUtil.getBackupFilesPath(app, 2, false);
        File[] photos = null;
        for (String name : new String[] {"first", "second"}) {
            Bundle options = new Bundle();
            options.putInt("key_media_backup_location", 2);
            photos = RestoreScreensTest.backUpPhotos(client, dir, name, options);
            // The user starts the next backup once the service has finished with this one.
            Thread.sleep(3000);
        }
        InitializeActivity home = AppStartTest.startAgreed();
        shadowOf(home).clickMenuItem(ViewIds.menu_inner_restore);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<FileListActivity> screen =
            Robolectric.buildActivity(FileListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        FileListActivity list = screen.get();
        ListView records = list.findViewById(ViewIds.list_backup_record);
        HostVolumes.waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        String chosen = list.listAdapter.getItem(0).getBackFileName();
        String kept = list.listAdapter.getItem(1).getBackFileName();

        // The user opens the first row (the later record) and deletes it from its screen's menu.
        RestoreGridSelectActivity first = RestoreScreensTest.openRecord(list, 0, RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> first.findViewById(ViewIds.btn_execute).isEnabled());
        screen.pause().stop();
        deleteFromItsScreen(screen, first);
        AppStartTest.print("After delete", list);
        assertEquals(1, records.getAdapter().getCount());
        assertFalse(new File(dir, chosen).exists());
        assertTrue(new File(dir, kept).exists());
        assertTrue(kept.equals(list.listAdapter.getItem(0).getBackFileName()));
        File media = new File(new File(dir).getParentFile(), "media");
        assertTrue(media.exists());

        // The kept record still lists the photos of the folder's media, and restores them unchanged.
        for (File photo : photos) {
            assertTrue(photo.delete());
        }
        Thread.sleep(1000); // a user's pace: the list drops taps within 1 s of the one that opened the deleted record
        RestoreGridSelectActivity select = RestoreScreensTest.openRecord(list, 0, RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
        assertTrue(AppStartTest.print("Kept record", select).contains(app.getString(StringIds2.item_gallery)));
        screen.pause().stop();
        ExecuteActivity execute = AppStartTest.open(select, () -> select.findViewById(ViewIds.btn_execute).performClick(),
            ExecuteActivity.class);
        HostVolumes.waitUntil(() -> execute.executeDone);
        for (File photo : photos) {
            assertEquals(("jpeg " + photo.getName()).repeat(400), new String(Files.readAllBytes(photo.toPath())));
        }

        // The user taps Done, goes back from the record to the list, and deletes the folder's last record from its
        // screen: its media go.
        View done = execute.findViewById(ViewIds.execu_know_btn);
        assertTrue(done.isShown() && done.isEnabled());
        done.performClick();
        select.onBackPressed();
        assertTrue(execute.isFinishing() && select.isFinishing());
        screen.restart().resume();
        Thread.sleep(1000); // a user's pace, as above
        RestoreGridSelectActivity last = RestoreScreensTest.openRecord(list, 0, RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> last.findViewById(ViewIds.btn_execute).isEnabled());
        screen.pause().stop();
        deleteFromItsScreen(screen, last);
        HostVolumes.waitUntil(() -> RestoreScreensTest.text(list).contains(app.getString(StringIds2.no_backup_record)));
        assertFalse(new File(dir, kept).exists());
        assertFalse(media.exists());
    }

    /** The user picks Delete from the record screen's overflow menu and confirms; the list shows again. */
    private static void deleteFromItsScreen(ActivityController<FileListActivity> screen,
            RestoreGridSelectActivity select) {
        Toolbar bar = select.getWindow().getDecorView().findViewById(
            Resources.getSystem().getIdentifier("action_bar", "id", "android"));
        Menu menu = bar.getMenu();
        MenuItem delete = menu.findItem(ViewIds.delete_backup_record);
        assertTrue(delete.isVisible() && delete.isEnabled());
        menu.performIdentifierAction(ViewIds.delete_backup_record, 0);
        ((HwDialogInterface) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostVolumes.waitUntil(select::isFinishing);
        shadowOf(screen.get()).receiveResult(select.getIntent(), shadowOf(select).getResultCode(),
            shadowOf(select).getResultIntent());
        screen.restart().resume();
    }
}

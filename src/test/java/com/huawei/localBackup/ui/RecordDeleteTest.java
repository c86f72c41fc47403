package com.huawei.localBackup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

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
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** Deleting records from the home menu's restore list removes exactly the chosen one; its last takes the folder's media. */
@RunWith(RobolectricTestRunner.class)
public class RecordDeleteTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void swipeDeleteRemovesOnlyTheChosenRecord() throws Exception {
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

        // The user drags the first row (the later record) to the left: it shows its delete button, which the user taps.
        HostVolumes.waitUntil(() -> records.getChildCount() == 2);
        swipeDelete(list, records, records.getChildAt(0));
        HostVolumes.waitUntil(() -> records.getAdapter().getCount() == 1);
        AppStartTest.print("After delete", list);
        assertFalse(new File(dir, chosen).exists());
        assertTrue(new File(dir, kept).exists());
        assertTrue(kept.equals(list.listAdapter.getItem(0).getBackFileName()));

        // The kept record still lists the photos of the folder's media, and restores them unchanged.
        for (File photo : photos) {
            assertTrue(photo.delete());
        }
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

        // The user taps Done, goes back from the record to the list, and deletes the folder's last record: its media go.
        View done = execute.findViewById(ViewIds.execu_know_btn);
        assertTrue(done.isShown() && done.isEnabled());
        done.performClick();
        select.onBackPressed();
        assertTrue(execute.isFinishing() && select.isFinishing());
        screen.restart().resume();
        HostVolumes.settle(2);
        File media = new File(new File(dir).getParentFile(), "media");
        assertTrue(media.exists());
        swipeDelete(list, records, records.getChildAt(0));
        HostVolumes.waitUntil(() -> RestoreScreensTest.text(list).contains(app.getString(StringIds2.no_backup_record)));
        assertFalse(new File(dir, kept).exists());
        assertFalse(media.exists());
    }

    /** The user drags the row open: its hidden delete button shows, and the user taps it and confirms. */
    private static void swipeDelete(FileListActivity list, ListView records, View row) {
        View delete = row.findViewById(ViewIds.delete_view);
        assertFalse(delete.getGlobalVisibleRect(new Rect()));
        swipeLeft(records, row);
        Rect shown = new Rect();
        assertTrue(delete.getGlobalVisibleRect(shown) && shown.width() > 0);
        delete.performClick();
        list.listAdapter.getDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A finger drags the row from its right edge to its left over half a second. */
    private static void swipeLeft(View list, View row) {
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x - step * list.getWidth() / 20f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x - list.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

package com.huawei.localBackup.ui;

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

import app.ids.ViewIds;
import app.util.StorageVolumeUtil;
import com.huawei.android.backup.base.activity.FileListActivity;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.InitializeActivity;
import com.huawei.localBackup.service.ServiceClient;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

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

        // The user drags the second row to the left: it opens and shows its delete button, which the user taps.
        HostVolumes.waitUntil(() -> records.getChildCount() == 2);
        View row = records.getChildAt(1);
        View delete = row.findViewById(ViewIds.delete_view);
        assertFalse(delete.getGlobalVisibleRect(new Rect()));
        swipeLeft(records, row);
        Rect shown = new Rect();
        assertTrue(delete.getGlobalVisibleRect(shown) && shown.width() > 0);
        delete.performClick();
        list.listAdapter.getDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostVolumes.waitUntil(() -> records.getAdapter().getCount() == 1);
        AppStartTest.print("After delete", list);
        assertFalse(new File(dir, chosen).exists());
        assertTrue(new File(dir, kept).exists());
        assertTrue(kept.equals(list.listAdapter.getItem(0).getBackFileName()));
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

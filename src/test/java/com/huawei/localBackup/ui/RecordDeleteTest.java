package com.huawei.localBackup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toolbar;

import app.ids.StringIds2;
import app.ids.ViewIds;
import app.util.StorageVolumeUtil;
import com.huawei.android.backup.base.activity.FileListActivity;
import com.huawei.android.backup.base.activity.RestoreEntranceActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A record deleted from a restore list (the home menu's, or the card's that the system opens), by a swipe or from its
 * own screen, is the only one to go; the folder's last takes its media.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordDeleteTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deleteRemovesOnlyTheChosenRecord() throws Exception {
        HostVolumes.startService();
        ServiceClient client = RestoreScreensTest.bindOnDevice();
        String dir = StorageVolumeUtil.getBackupFilesPath(app, 2, false);
        File[] photos = null;
        for (String name : new String[] {"first", "second", "third"}) {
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
        HostVolumes.waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 3);
        String swiped = list.listAdapter.getItem(0).getBackFileName();
        String chosen = list.listAdapter.getItem(1).getBackFileName();
        String kept = list.listAdapter.getItem(2).getBackFileName();
        File media = new File(new File(dir).getParentFile(), "media");

        // The user drags the first row (the latest record) to the left: it shows its delete button, which the user taps.
        HostVolumes.waitUntil(() -> records.getChildCount() == 3);
        swipeDelete(list, records, records.getChildAt(0));
        HostVolumes.waitUntil(() -> records.getAdapter().getCount() == 2);
        assertFalse(new File(dir, swiped).exists());
        assertTrue(media.exists());

        // The user opens the next record and deletes it from its screen's menu.
        RestoreGridSelectActivity first = RestoreScreensTest.openRecord(list, 0, RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> first.findViewById(ViewIds.btn_execute).isEnabled());
        screen.pause().stop();
        deleteFromItsScreen(screen, first);
        AppStartTest.print("After delete", list);
        assertEquals(1, records.getAdapter().getCount());
        assertFalse(new File(dir, chosen).exists());
        assertTrue(new File(dir, kept).exists());
        assertTrue(kept.equals(list.listAdapter.getItem(0).getBackFileName()));
        assertTrue(media.exists());

        // The kept record still lists the photos of the folder's media, and restores them unchanged.
        for (File photo : photos) {
            assertTrue(photo.delete());
        }
        Thread.sleep(1000); // a user's pace: the list drops a tap within 0.8 s of the one that opened the deleted record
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

    /**
     * The card's automatic record, swiped away in the restore list the system opens for the card: being the card's
     * last record, it takes the card's media.
     */
    @Test
    @Config(shadows = HostVolumes.class)
    public void swipingTheCardsAutomaticRecordTakesItsMedia() throws Exception {
        HostVolumes.startService();
        File backup = new File(HostVolumes.mountSd(app.getDir("sdcard", 0)), "Huawei/Backup");
        HostVolumes.takePhoto("a.jpg");
        AutoBackupTest.runTheJob(AutoBackupTest.turnOnAutoBackup(StringIds2.medium_type_sdcard, BackupToSdActivity.class));
        File record = new File(backup, "AutoBackup/backupFiles").listFiles()[0];
        File media = new File(backup, "media");
        assertTrue(media.exists());
        RestoreEntranceActivity entrance = Robolectric.buildActivity(RestoreEntranceActivity.class).setup().get();
        FileListActivity list =
            Robolectric.buildActivity(FileListActivity.class, shadowOf(entrance).getNextStartedActivity()).setup().get();
        ListView records = list.findViewById(ViewIds.list_backup_record);
        HostVolumes.waitUntil(() -> records.getChildCount() == 1);
        assertEquals(record.getName(), list.listAdapter.getItem(0).getBackFileName());
        swipeDelete(list, records, records.getChildAt(0));
        HostVolumes.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(record.exists());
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

    /** The user picks Delete from the record screen's overflow menu and confirms; the list shows again. */
    static void deleteFromItsScreen(ActivityController<? extends Activity> screen,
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

/*
 * Backs up to the memory card after the user unticks one documents folder and one music folder by
 * finger, then checks which files the written record holds. One BackupScreensTest instance
 * supplies the device, the screen helpers and the teardown. device() must run before each test and
 * closeScreens() after it. untickFolder opens a module's folder screen from the selection grid and
 * taps one folder's box. It then confirms and hands the folder screen's result back to the
 * selection screen, so the backup sees the narrowed choice.
 */
package com.huawei.localBackup.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import app.ids.StringIds2;
import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.android.common.activity.MediaSelectDataActivity;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.ui.HostVolumes;

import java.util.Arrays;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The memory card's backup selection: document and music folders picked by finger. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = HostVolumes.class)
public class FolderSelectTest {
    /**
     * Setup and teardown go through this instance, so the test reuses its device and closes the
     * same screens it opened.
     */
    private final BackupScreensTest screens = new BackupScreensTest();

    /** BackupScreensTest's device, with music in two folders. */
    @Before
    public void device() throws Exception {
        screens.device();
        // The two songs sit in different folders, both registered as audio, so the music module
        // shows two folders and unticking one leaves one. Each body is 8 characters repeated 100
        // times, which gives 800 characters.
        HostVolumes.putFile("Music", "song.mp3", "mp3 song".repeat(100), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        HostVolumes.putFile("Ringtones", "ring.mp3", "mp3 ring".repeat(100), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    @After
    public void closeScreens() {
        screens.closeScreens();
    }

    /** A finger on the PDF files' box and on the Ringtones' box: those folders' files stay out of the record. */
    @Test
    public void aFolderUntickedByFingerStaysOutOfTheBackup() throws Exception {
        GridSelectDataActivity select = BackupScreensTest.openSelection();
        // The documents folder is found by its on-screen label, which is read from the app's
        // strings rather than written out here.
        untickFolder(select, StringIds2.doc, select.getString(StringIds2.pdf_file));
        untickFolder(select, StringIds2.media_music, "Ringtones");
        BackupEncryptActivity password = BackupScreensTest.openPassword(select);
        password.findViewById(ViewIds.layout_left).performClick();
        BackupScreensTest.run(select, password);
        Set<String> names = BackupScreensTest.namesOnTheCard();
        // The whole name set is the assertion message, so a failure shows what did reach the card.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("n.txt", "song.mp3")));
        assertFalse(names.toString(), names.contains("plan.pdf") || names.contains("ring.mp3"));
    }

    /** The module's folders, both ticked; a finger on the folder's box leaves "1 selected"; OK. */
    private static void untickFolder(GridSelectDataActivity select, int module, String folder) {
        // Waits before the click so the selection screen can finish loading its modules.
        BackupScreensTest.settle(1000);
        AppStartTest.clickText(select, select.getString(module));
        // The folder screen is started for a result. The shadow records the intent instead of
        // launching it, so the test builds the activity from that same intent.
        Intent intent = shadowOf(select).getNextStartedActivityForResult().intent;
        MediaSelectDataActivity folders = Robolectric.buildActivity(MediaSelectDataActivity.class, intent).setup().get();
        BackupScreensTest.settle(1000);
        ListView list = folders.findViewById(ViewIds.list_lv);
        // getPositionForView gives the adapter position, but getChildAt counts only the visible
        // rows, hence the subtraction. For example, position 5 with the first visible row at 3
        // gives child 2.
        int row = list.getPositionForView(AppStartTest.find(list, folder));
        HostVolumes.tap(list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(ViewIds.expend_cb));
        String screen = AppStartTest.print(folder + " unticked", folders);
        // Both folders start ticked, so after one untick the screen must read "1 selected"; the
        // assertion message is the printed screen.
        assertTrue(screen, screen.contains("1 selected"));
        folders.findViewById(ViewIds.bt_ok).performClick();
        // Delivers the folder screen's result code and intent to the selection screen, as
        // onActivityResult would on a device.
        shadowOf(select).receiveResult(intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
    }
}

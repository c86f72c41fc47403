/*
 * Drives automatic backup to the SD card from the app's home screen. openMedium walks from home to
 * a medium's screen. turnOnAutoBackup flips the switch, answers the data selection and returns the
 * scheduled job. runTheJob runs that job on a charging phone with its screen off and lets the
 * polling service perform the backup. Each test mounts a fresh card and takes one photo first. The
 * tests then check that the record landed and restores the deleted photo, or that deleting the
 * record on its screen also removes the folder's media. The static helpers are shared with the
 * receiver test.
 */
package com.huawei.localBackup.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobParameters;
import android.os.BatteryManager;
import android.os.PowerManager;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.ids.StringIds2;
import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.huawei.android.backup.base.activity.OuterMediumSelectionActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.huawei.android.backup.base.schedule.AutoBackupJobService;
import com.huawei.android.backup.base.schedule.PollingAutoBackupService;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.InitializeActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Automatic backup to the SD card: the switch schedules the job, the job starts the polling service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostVolumes.class)
public class AutoBackupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File card;

    private File photo;

    /**
     * Runs before each test; the photo's bytes are what the restore test later compares against.
     */
    @Before
    public void mountTheCard() throws IOException {
        HostVolumes.startService();
        card = HostVolumes.mountSd(folder.newFolder("sdcard"));
        photo = HostVolumes.takePhoto("a.jpg");
    }

    /** Home → "External storage" → the reset tip (shown once) → the medium list → the medium's screen. */
    public static <T extends Activity> T openMedium(int mediumName, Class<T> screen) {
        InitializeActivity home = AppStartTest.startAgreed();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Activity media = AppStartTest.open(home, () -> {
            AppStartTest.clickText(home, home.getString(StringIds2.external_storage));
            shadowOf(Looper.getMainLooper()).idle();
            // The reset tip appears only the first time. When a dialog is showing its positive
            // button is pressed; otherwise the click leads straight to the medium list.
            if (ShadowDialog.getLatestDialog() != null) {
                ((HwDialogInterface) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }, OuterMediumSelectionActivity.class);
        return AppStartTest.open(media, () -> AppStartTest.clickText(media, media.getString(mediumName)), screen);
    }

    /** Turns auto backup on for the medium from the app's start; returns the job that it scheduled. */
    public static JobInfo turnOnAutoBackup(int mediumName, Class<? extends BackupToOutsideDeviceActivity> screen) {
        BackupToOutsideDeviceActivity sd = openMedium(mediumName, screen);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A touch is delivered before the click, so the screen gets both events a finger tap
        // produces.
        sd.onTouch(sd.findViewById(ViewIds.switch_auto_backup), null);
        sd.findViewById(ViewIds.switch_auto_backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the switch on opens the data selection screen for a result, and the test checks
        // that it is the grid selection.
        Intent select = shadowOf(sd).getNextStartedActivityForResult().intent;
        assertEquals(GridSelectDataActivity.class.getName(), select.getComponent().getClassName());
        // Returns to the medium screen with result code 35 and "is_complete_btn_back" set, after
        // which a job must be pending.
        shadowOf(sd).receiveResult(select, 35, new Intent().putExtra("is_complete_btn_back", true));
        // Takes the first pending job; an empty list throws here.
        return sd.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
    }

    /** The scheduled job runs as on a charging phone with its screen off; its polling service backs up five minutes later. */
    public static void runTheJob(JobInfo job) {
        Application app = RuntimeEnvironment.getApplication();
        // The sticky broadcast reports charging on AC at level 90 of scale 100, which is 90
        // percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status",
                BatteryManager.BATTERY_STATUS_CHARGING).putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra("level", 90).putExtra("scale", 100));
        // Not interactive means the screen is off.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        AutoBackupJobService jobService = Robolectric.buildService(AutoBackupJobService.class).create().get();
        // The job parameters carry the scheduled job's id and extras; true means the job continues
        // after onStartJob returns.
        assertTrue(jobService.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null)));
        // Skips other started services until the polling service's intent is found.
        Intent polling = shadowOf(app).getNextStartedService();
        while (!new ComponentName(app, PollingAutoBackupService.class).equals(polling.getComponent())) {
            polling = shadowOf(app).getNextStartedService();
        }
        ServiceController<PollingAutoBackupService> running = Robolectric.buildService(PollingAutoBackupService.class,
                polling).create().startCommand(0, 1);
        PollingAutoBackupService service = running.get();
        // The service's own timer is stopped, and its task is run once by hand; idling the looper
        // five minutes then lets the delayed backup start.
        service.timer.cancel();
        // The service's timer thread ticks; five minutes later the backup starts.
        service.new DelayBackupTask().run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Blocks until the job service has been told the job is finished.
        HostVolumes.waitUntil(() -> shadowOf(jobService).getIsJobFinished());
        // The service has stopped itself, and the system destroys it.
        assertTrue(shadowOf(service).isStoppedBySelf());
        running.destroy();
    }

    @Test
    public void turningAutoBackupOnSchedulesTheJobWhosePollingBackupLandsAndFinishesIt() throws IOException {
        JobInfo job = turnOnAutoBackup(StringIds2.medium_type_sdcard, BackupToSdActivity.class);
        assertEquals(AutoBackupJobService.class.getName(), job.getService().getClassName());
        runTheJob(job);
        // The record must contain photo.db somewhere under the card.
        assertTrue(UpgradeBackupTest.landed(card.getPath(), "photo.db"));

        // The card's screen lists the automatic record, and it restores the photo that was deleted.
        byte[] taken = Files.readAllBytes(photo.toPath());
        assertTrue(photo.delete());
        BackupToSdActivity sd = openMedium(StringIds2.medium_type_sdcard, BackupToSdActivity.class);
        SdCardRestoreTest.restoreToTheDevice(openTheRecord(sd));
        assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void theAutomaticRecordAloneInItsFolderDeletedOnItsScreenTakesTheFoldersMedia() {
        runTheJob(turnOnAutoBackup(StringIds2.medium_type_sdcard, BackupToSdActivity.class));
        // Huawei holds exactly one backup folder here, so the first entry is it.
        File backup = new File(card, "Huawei").listFiles()[0]; // Huawei/Backup[__<suffix>]
        File media = new File(backup, "media");
        // The record is the first entry two levels below AutoBackup.
        File record = new File(backup, "AutoBackup").listFiles()[0].listFiles()[0];
        assertTrue(media.isDirectory() && record.isDirectory());
        // A fresh controller built from the medium screen's intent gives the test a lifecycle it
        // can pause and stop.
        ActivityController<BackupToSdActivity> screen = Robolectric.buildActivity(BackupToSdActivity.class,
                openMedium(StringIds2.medium_type_sdcard, BackupToSdActivity.class).getIntent()).setup();
        RestoreGridSelectActivity select = openTheRecord(screen.get());
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
        // The medium screen is paused and stopped before the delete, the state a screen is in
        // while the selection screen covers it.
        screen.pause().stop();
        RecordDeleteTest.deleteFromItsScreen(screen, select);
        assertFalse(record.exists());
        // The record was alone in its folder, so its deletion also takes the folder's media.
        assertFalse(media.exists());
    }

    /** The card's screen lists the one automatic record, and the user opens it. */
    private static RestoreGridSelectActivity openTheRecord(BackupToSdActivity sd) {
        // Waits until the list adapter exists and holds exactly one record.
        HostVolumes.waitUntil(() -> sd.fileListAdapter != null && sd.fileListAdapter.getCount() == 1);
        ListView records = sd.findViewById(ViewIds.list_backup2out_records);
        HostVolumes.waitUntilLoaded(sd);
        // Tapping the first row opens that record's restore selection.
        return AppStartTest.open(sd, () -> HostVolumes.tap(records.getChildAt(0)), RestoreGridSelectActivity.class);
    }
}

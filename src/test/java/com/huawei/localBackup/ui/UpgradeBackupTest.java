package com.huawei.localBackup.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.Looper;

import app.backup.datagrid.BackupOperationImpl;
import app.backup.model2.BackupItem;
import app.ids.StringIds2;
import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupStatementActivity;
import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.activity.CombineRestoreActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.android.common.activity.CombineUpgradeExecuteActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.android.common.activity.UpgradeExecuteActivity;
import com.huawei.android.common.activity.UpgradeSelectDataActivity;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.SettingShowActivity;

import config.ConfigStore;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The upgrade backups, started as the system's updater starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeBackupTest {

    @Before
    public void bind() throws Exception {
        // The device's shared storage is mounted.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated",
                Environment.getExternalStorageDirectory(), "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HostVolumes.startService();
        HostVolumes.grantPermissions();
        HostVolumes.takePhoto("a.jpg");
        HostVolumes.installApp("com.example.notes");
        new ConfigStore(RuntimeEnvironment.getApplication(), "config_info").putBoolean("show_agreement_dialog", false);
        // The updater's provider holds no control strategy of its own.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.parse(
                "content://com.huawei.hwouc.provider.ControlStrategyProvider/files"), new ByteArrayInputStream(new byte[0]));
    }

    @Test
    public void upgradeBackupRunsFromItsStartIntentToARecordWithTheApp() {
        Activity start = Robolectric.buildActivity(SettingShowActivity.class, new Intent().setClassName(
                RuntimeEnvironment.getApplication(), SettingShowActivity.class.getName())
                .putExtra("is_update_process", true)).setup().get();
        UpgradeSelectDataActivity select = AppStartTest.open(start, () -> { }, UpgradeSelectDataActivity.class);
        HostVolumes.settle(10);
        select.findViewById(ViewIds.backup_btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent statement = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).getNextStartedActivity();
        BackupStatementActivity agree = Robolectric.buildActivity(BackupStatementActivity.class, statement).setup().get();
        agree.findViewById(ViewIds.read_checkbox).performClick();
        agree.findViewById(ViewIds.next_btn).performClick();
        shadowOf(select).receiveResult(statement, shadowOf(agree).getResultCode(), null);
        HostVolumes.settle(5);
        UpgradeExecuteActivity execute = AppStartTest.open(select, () -> { }, UpgradeExecuteActivity.class);
        HostVolumes.waitUntil(() -> landed("/data/hwbackup/Huawei", "com.example.notes.apk"));
        assertTrue(landed("/data/hwbackup/Huawei", "photo.db"));
        HostVolumes.waitUntil(() -> !BackupAbortChecker.isRunning());
        AppStartTest.print("Upgrade execute", execute);

        // The internal screen's record lists the app beside the photo and restores it.
        BackupToInternalActivity internal = Robolectric.buildActivity(BackupToInternalActivity.class).setup().get();
        HostVolumes.waitUntil(() -> internal.fileListAdapter != null && internal.fileListAdapter.getCount() == 1);
        HostVolumes.settle(1);
        RestoreGridSelectActivity record = AppStartTest.open(internal, () -> internal.moreListView.performItemClick(
                internal.moreListView.getChildAt(0), 0, 0), RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> RestoreScreensTest.text(record).contains(record.getString(StringIds2.apps_datas)));
        AppStartTest.print("Upgrade record", record);
        HostVolumes.waitUntil(() -> record.findViewById(ViewIds.btn_execute).isEnabled());
        ExecuteActivity restore = AppStartTest.open(record, () -> record.findViewById(ViewIds.btn_execute).performClick(),
                ExecuteActivity.class);
        HostVolumes.waitUntil(() -> restore.executeDone);
        assertTrue(AppStartTest.print("Upgrade record restore", restore)
                .contains(record.getString(StringIds2.restore_execute_finish)));
        assertAppRestored(restore);
    }

    @Test
    public void combinedUpgradeBackupRunsFromItsStartIntentToARecordWithTheApp() {
        combinedUpgradeBackup();
        assertTrue(landed("/data/hwbackup/Huawei", "com.example.notes.apk"));
    }

    @Test
    public void combinedRecordRestoresFromTheInternalScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        combinedUpgradeBackup();
        // The upgraded system left its own record (a call log) beside the app's.
        Path json = Paths.get("/data/hwbackup/next/backupFiles/.info.json");
        Files.createDirectories(json.getParent());
        Files.write(json, ("{\"backupFileHeaderInfo\":{\"backupTime\":" + System.currentTimeMillis() + ",\"selectDataSize\":10},"
                + "\"backupFileModuleInfo\":[{\"module_name\":\"calllog\",\"recordTotal\":1,\"bundleDataSize\":10}]}").getBytes());
        BackupToInternalActivity internal = Robolectric.buildActivity(BackupToInternalActivity.class).setup().get();
        HostVolumes.waitUntil(() -> internal.fileListAdapter != null && internal.fileListAdapter.getCount() == 2);
        CombineRestoreActivity select = AppStartTest.open(internal, () -> internal.onItemClick(internal.moreListView,
                null, 1, 1), CombineRestoreActivity.class);
        // Both records' modules are listed: the app from the combined backup, the call log from the system's.
        HostVolumes.waitUntil(() -> RestoreScreensTest.text(select).contains(app.getString(StringIds2.apps_datas))
                && RestoreScreensTest.text(select).contains(app.getString(StringIds2.calllog)));
        AppStartTest.print("Combined record", select);
        ExecuteActivity execute = AppStartTest.open(select, () -> select.findViewById(ViewIds.btn_execute).performClick(),
                ExecuteActivity.class);
        // The restore ends; the call log, whose data the system's record lacks, is reported not finished.
        HostVolumes.waitUntil(() -> execute.executeDone);
        assertTrue(AppStartTest.print("Restore", execute).contains(app.getString(StringIds2.unfinish_text)));
        // The app of the combined record (the main record) is restored too.
        assertAppRestored(execute);
    }

    /** The restore ran the app's module from the record to its end with success. */
    private static void assertAppRestored(ExecuteActivity execute) {
        BackupItem app = execute.backupProvider.getItemByName("com.example.notes");
        assertTrue(app != null && app.getItemCount() == 12 && ((BackupOperationImpl) execute.backupProvider).isItemCompleted(app));
    }

    /** The combined upgrade backup from its start intent until it hands over to the updater. */
    private static void combinedUpgradeBackup() {
        Application app = RuntimeEnvironment.getApplication();
        // The vendor's installed-apps permission is granted, half of the data partition is free, and the device
        // plays the screen's video.
        shadowOf(app).grantPermissions("com.android.permission.GET_INSTALLED_APPS");
        int blocks = (int) Math.min(Integer.MAX_VALUE, Environment.getDataDirectory().getTotalSpace() / 4096);
        ShadowStatFs.registerStats("/data", blocks, blocks / 2, blocks / 2);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CombineUpgradeExecuteActivity execute = Robolectric.buildActivity(CombineUpgradeExecuteActivity.class,
                CombineUpgradeExecuteActivity.createStartIntent(app)).setup().get();
        // It backs up the apps (media stay on the device through an upgrade), writes the record and hands over
        // to the updater.
        HostVolumes.waitUntil(() -> execute.isFinishing() && !BackupAbortChecker.isRunning());
        assertTrue(shadowOf(execute).getNextStartedActivity().getComponent().getClassName().contains("Upgrade"));
    }

    /** Whether the file lies under the folder in a finished record (not in a record still being written). */
    static boolean landed(String folder, String name) {
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Paths.get(folder))) {
            return files.anyMatch(p -> p.getFileName().toString().equals(name)
                    && !p.getParent().getFileName().toString().startsWith("."));
        } catch (java.io.IOException | java.io.UncheckedIOException e) {
            return false;
        }
    }
}

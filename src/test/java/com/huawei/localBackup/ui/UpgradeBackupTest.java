package com.huawei.localBackup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;

import app.backup.BackupKeyEncryptUtils;
import app.backup.datagrid.BackupOperationImpl;
import app.backup.model2.BackupItem;
import app.backup.security.AesHandler;
import app.backup.security.HexConvert;
import app.backup.security.Pbkdf2Hash;
import app.ids.StringIds2;
import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.BackupStatementActivity;
import com.huawei.android.backup.provider.UpgradeBackupDecryptProvider;
import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.activity.BackupUpgradeEncryptActivity;
import com.huawei.android.backup.base.activity.CombineRestoreActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.android.common.activity.CombineUpgradeExecuteActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.android.common.activity.UpgradeExecuteActivity;
import com.huawei.android.common.activity.UpgradeSelectDataActivity;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.SettingShowActivity;
import com.huawei.localBackup.service.BackupScreensTest;

import config.ConfigStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The upgrade backups, started as the system's updater starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeBackupTest {
    private static final Uri DECRYPT = Uri.parse("content://com.huawei.android.backup.provider.UpgradeBackupDecryptProvider");

    private File notes;

    @Before
    public void bind() throws Exception {
        HostVolumes.mountPrimary();
        // Half of the data partition is free, whatever the host's disk holds.
        int blocks = (int) Math.min(Integer.MAX_VALUE, Environment.getDataDirectory().getTotalSpace() / 4096);
        ShadowStatFs.registerStats("/data", blocks, blocks / 2, blocks / 2);
        HostVolumes.startService();
        HostVolumes.grantPermissions();
        HostVolumes.takePhoto("a.jpg");
        notes = new File(HostVolumes.installApp("com.example.notes").applicationInfo.dataDir, "files/app.txt");
        new ConfigStore(RuntimeEnvironment.getApplication(), "config_info").putBoolean("show_agreement_dialog", false);
        // The updater's provider holds no control strategy of its own.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.parse(
                "content://com.huawei.hwouc.provider.ControlStrategyProvider/files"), new ByteArrayInputStream(new byte[0]));
    }

    /** The upgrade selection as the updater opens it; once every module is loaded, Next is shown and enabled. */
    private static UpgradeSelectDataActivity openUpgradeSelection() {
        Activity start = Robolectric.buildActivity(SettingShowActivity.class, new Intent().setClassName(
                RuntimeEnvironment.getApplication(), SettingShowActivity.class.getName())
                .putExtra("is_update_process", true)).setup().get();
        UpgradeSelectDataActivity select = AppStartTest.open(start, () -> { }, UpgradeSelectDataActivity.class);
        TextView next = select.findViewById(ViewIds.backup_btn_start);
        HostVolumes.waitUntil(() -> next.isShown() && next.isEnabled());
        return select;
    }

    @Test
    public void upgradeSelectionWithNoAppInstalledEnablesNext() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.notes");
        openUpgradeSelection();
    }

    @Test
    public void nightBackupBacksUpTheRangeTheUpdaterAsksFor() {
        // At night the updater opens the upgrade selection by itself and asks for the apps alone (range 1), to be
        // done within the hour.
        Application app = RuntimeEnvironment.getApplication();
        UpgradeSelectDataActivity select = Robolectric.buildActivity(UpgradeSelectDataActivity.class, new Intent(
                "com.huawei.localBackup.NightUpgrade").setClassName(app, UpgradeSelectDataActivity.class.getName())
                .putExtra("is_update_process", true).putExtra("backupRange", 1)
                .putExtra("deadLine", System.currentTimeMillis() + 3_600_000L)).setup().get();
        TextView next = select.findViewById(ViewIds.backup_btn_start);
        HostVolumes.waitUntil(() -> next.isShown() && next.isEnabled());
        HostVolumes.settle(2);
        // The user presses Next: the apps are backed up, and the photo, outside the range, is not.
        AppStartTest.open(select, next::performClick, UpgradeExecuteActivity.class);
        HostVolumes.waitUntil(() -> landed("/data/hwbackup/Huawei", "com.example.notes.apk"));
        HostVolumes.waitUntil(() -> !BackupAbortChecker.isRunning());
        assertFalse(landed("/data/hwbackup/Huawei", "photo.db"));
    }

    @Test
    public void upgradeBackupRunsFromItsStartIntentToARecordWithTheApp() throws Exception {
        // Before the upgrade the user made a backup with a password on internal storage.
        ActivityController<BackupToInternalActivity> own =
                Robolectric.buildActivity(BackupToInternalActivity.class).setup();
        GridSelectDataActivity ownSelect = AppStartTest.open(own.get(),
                () -> own.get().findViewById(ViewIds.text_backup_now).performClick(), GridSelectDataActivity.class);
        HostVolumes.waitUntil(() -> ownSelect.findViewById(ViewIds.btn_complete).isEnabled());
        HostVolumes.settle(2);
        BackupScreensTest.run(ownSelect, BackupScreensTest.enterPassword(ownSelect, "my hint"));
        own.pause().stop().destroy();
        HostVolumes.installApp("com.example.todo");
        UpgradeSelectDataActivity select = openUpgradeSelection();
        // Next is named, and the user presses it.
        TextView next = select.findViewById(ViewIds.backup_btn_start);
        assertEquals(select.getString(StringIds2.next_btn), next.getText().toString());
        long pressed = System.currentTimeMillis();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent statement = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).getNextStartedActivity();
        BackupStatementActivity agree = Robolectric.buildActivity(BackupStatementActivity.class, statement).setup().get();
        agree.findViewById(ViewIds.read_checkbox).performClick();
        assertTrue(agree.findViewById(ViewIds.next_btn).isEnabled());
        agree.findViewById(ViewIds.next_btn).performClick();
        shadowOf(select).receiveResult(statement, shadowOf(agree).getResultCode(), null);
        HostVolumes.settle(5);
        UpgradeExecuteActivity execute = AppStartTest.open(select, () -> { }, UpgradeExecuteActivity.class);
        // During the backup the screen shows its progress and one Cancel.
        assertFalse(execute.executeDone);
        assertTrue(execute.findViewById(ViewIds.progressBar_backup).isShown());
        assertEquals(List.of(execute.getString(StringIds2.cancel)), shownButtons(execute));
        HostVolumes.waitUntil(() -> landed("/data/hwbackup/Huawei", "com.example.notes.apk"));
        assertTrue(landed("/data/hwbackup/Huawei", "photo.db"));
        HostVolumes.waitUntil(() -> !BackupAbortChecker.isRunning());
        AppStartTest.print("Upgrade execute", execute);
        // The user goes on to the upgrade: the hand-over to the updater reports the backup's real duration.
        HostVolumes.waitUntil(() -> execute.executeDone);
        assertEquals(List.of(execute.getString(StringIds2.backup_upgrade_btn),
                execute.getString(StringIds2.backup_cancel_upgrade_btn)), shownButtons(execute));
        View upgrade = execute.findViewById(ViewIds.start_upgrade_btn);
        assertTrue(upgrade.isShown() && upgrade.isEnabled());
        upgrade.performClick();
        long elapsed = System.currentTimeMillis() - pressed;
        assertEquals("com.huawei.android.hwouc.intent.prepare", shadowOf(execute).getNextStartedActivity().getAction());
        Matcher time = Pattern.compile(";Backup_time:(\\d+);").matcher(Settings.Secure.getString(
                execute.getContentResolver(), "backup_deliver_ouc_upload_status"));
        assertTrue(time.find());
        long backupTime = Long.parseLong(time.group(1));
        assertTrue(backupTime + " of " + elapsed, backupTime > 0 && backupTime <= elapsed);
        // The updater's call on the records: each holds its own per-backup key and salt.
        HostVolumes.waitUntil(() -> recordKeys().size() == 2);
        Map<String, String> keys = recordKeys();
        Robolectric.buildContentProvider(UpgradeBackupDecryptProvider.class).create(DECRYPT.getAuthority());
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver()
                .call(DECRYPT, "data_prehandle", null, null).getBoolean("result"));
        // After the upgrade the updater asks for the restore check: the app seals a record's key and salt with the
        // updater, which keeps each sealed value under a short name. Before the next upgrade the updater's call
        // unseals it: each record has its own key and salt again.
        Map<String, String> sealed = new HashMap<>();
        ShadowContentResolver.registerProviderInternal("com.huawei.hwouc.provider.UpdateBackupProvider",
                new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle answer = new Bundle();
                if ("dataEncryption".equals(method)) {
                    String name = "sealed" + sealed.size();
                    sealed.put(name, extras.getString("perBackupKey"));
                    answer.putString("result", name);
                } else {
                    answer.putString("result", sealed.get(extras.getString("indexKey")));
                }
                return answer;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
                "com.huawei.localBackup.intent.action.CHECK_UPGRADE_RESTORE").setPackage(RuntimeEnvironment
                .getApplication().getPackageName()));
        HostVolumes.settle(1);
        assertTrue(recordKeys().toString(), recordKeys().toString().contains("=sealed"));
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver()
                .call(DECRYPT, "data_prehandle", null, null).getBoolean("result"));
        assertEquals(keys, recordKeys());

        // The internal screen's record lists the apps beside the photo; one app is uninstalled since.
        assertTrue(notes.delete());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.todo");
        BackupToInternalActivity internal = Robolectric.buildActivity(BackupToInternalActivity.class).setup().get();
        HostVolumes.waitUntil(() -> internal.fileListAdapter != null && internal.fileListAdapter.getCount() == 2);
        HostVolumes.settle(1);
        RestoreGridSelectActivity record = AppStartTest.open(internal, () -> internal.moreListView.performItemClick(
                internal.moreListView.getChildAt(0), 0, 0), RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> RestoreScreensTest.text(record).contains(record.getString(StringIds2.apps_datas)));
        AppStartTest.print("Upgrade record", record);
        HostVolumes.waitUntil(() -> record.findViewById(ViewIds.btn_execute).isEnabled());
        // Its Apps list shows each app under its state; a finger unticks the uninstalled one, and only the other's
        // data comes back.
        AppStartTest.clickText(record, record.getString(StringIds2.apps_datas));
        HostVolumes.settle(1);
        String apps = AppStartTest.print("Upgrade record's apps", record);
        assertTrue(apps, apps.matches("(?s).*" + String.join("\n.*", record.getString(StringIds2.not_installed),
                "com.example.todo", record.getString(StringIds2.installed_apk_version), "com.example.notes",
                record.getString(StringIds2.version_match), "2 selected")));
        HostVolumes.tap(AppStartTest.find(record.getWindow().getDecorView(), "com.example.todo"));
        assertTrue(AppStartTest.print("Upgrade record's apps, one unticked", record).endsWith("1 selected"));
        record.findViewById(ViewIds.bt_ok).performClick();
        HostVolumes.settle(1);
        ExecuteActivity restore = AppStartTest.open(record, () -> record.findViewById(ViewIds.btn_execute).performClick(),
                ExecuteActivity.class);
        HostVolumes.waitUntil(() -> restore.executeDone);
        assertTrue(AppStartTest.print("Upgrade record restore", restore)
                .contains(record.getString(StringIds2.restore_execute_finish)));
        assertAppRestored(restore);
        assertNull(restore.backupProvider.getItemByName("com.example.todo"));
    }

    @Test
    public void combinedRecordRestoresFromTheInternalScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        combinedUpgradeBackup(true);
        assertTrue(notes.delete());
        // The upgraded system left its own record (a Wi-Fi network) beside the app's.
        Path json = Paths.get("/data/hwbackup/next/backupFiles/.info.json");
        Files.createDirectories(json.getParent());
        Files.write(json, ("{\"backupFileHeaderInfo\":{\"backupTime\":" + System.currentTimeMillis() + ",\"selectDataSize\":10},"
                + "\"backupFileModuleInfo\":[{\"module_name\":\"wifiConfig\",\"recordTotal\":1,\"bundleDataSize\":10}],"
                + "\"backupFileTypeInfo\":" + defaultPasswordTypeInfo() + "}").getBytes());
        try (SQLiteDatabase wifi = SQLiteDatabase.openOrCreateDatabase(json.resolveSibling("wifiConfig.db").toFile(), null)) {
            wifi.execSQL("CREATE TABLE wifiConfig (ssid TEXT, key_mgmt TEXT, psk TEXT)");
            wifi.execSQL("INSERT INTO wifiConfig VALUES ('HomeNet', 'WPA_PSK', 'secret123')");
        }
        BackupToInternalActivity internal = Robolectric.buildActivity(BackupToInternalActivity.class).setup().get();
        HostVolumes.waitUntil(() -> internal.fileListAdapter != null && internal.fileListAdapter.getCount() == 2);
        CombineRestoreActivity select = AppStartTest.open(internal, () -> internal.onItemClick(internal.moreListView,
                null, 1, 1), CombineRestoreActivity.class);
        // Both records' modules are listed: the app from the combined backup, the system settings from the system's.
        HostVolumes.waitUntil(() -> RestoreScreensTest.text(select).contains(app.getString(StringIds2.apps_datas))
                && RestoreScreensTest.text(select).contains(app.getString(StringIds2.system_settings)));
        AppStartTest.print("Combined record", select);
        // A finger taps the record's select-all box: its modules are all unticked.
        View selectAll = select.findViewById(ViewIds.internal_check_box_restore);
        HostVolumes.waitUntil(selectAll::isEnabled);
        HostVolumes.tap(selectAll);
        HostVolumes.waitUntil(() -> RestoreScreensTest.text(select).contains(app.getString(StringIds2.apps_datas)
                + "\n1 item,"));
        // Then it taps Apps: the app list opens with none selected, and it ticks the app back.
        HostVolumes.tap(AppStartTest.find(select.getWindow().getDecorView(), app.getString(StringIds2.apps_datas)));
        HostVolumes.settle(1);
        String apps = AppStartTest.print("Combined record's apps", select);
        assertTrue(apps, apps.matches("(?s).*com\\.example\\.notes\n.*0 selected"));
        HostVolumes.tap(AppStartTest.find(select.getWindow().getDecorView(), "com.example.notes"));
        assertTrue(AppStartTest.print("Combined record's apps, one ticked", select).endsWith("1 selected"));
        select.findViewById(ViewIds.bt_ok).performClick();
        HostVolumes.settle(1);
        assertTrue(AppStartTest.print("Combined record, the app ticked", select)
                .contains(app.getString(StringIds2.apps_datas) + "\n1/1 item,"));
        // A second tap on select-all ticks the system settings back too.
        HostVolumes.tap(selectAll);
        HostVolumes.waitUntil(() -> RestoreScreensTest.text(select).contains(app.getString(StringIds2.system_settings)
                + "\n1/1 item,"));
        ExecuteActivity execute = AppStartTest.open(select, () -> select.findViewById(ViewIds.btn_execute).performClick(),
                ExecuteActivity.class);
        // Both restores end with success: the app's data and the system's Wi-Fi network are back.
        HostVolumes.waitUntil(() -> execute.executeDone);
        assertTrue(AppStartTest.print("Restore", execute).contains(app.getString(StringIds2.restore_execute_finish)));
        assertAppRestored(execute);
        assertTrue(app.getSystemService(WifiManager.class).getConfiguredNetworks().stream()
                .anyMatch(network -> "\"HomeNet\"".equals(network.SSID)));
    }

    /**
     * The system's record is encrypted with the default password, as the upgrade flow encrypts: its key sealed with
     * AES-GCM under the password's strong hash with the record's salt, after a 28-byte head, beside the salt and IV.
     */
    private static String defaultPasswordTypeInfo() throws Exception {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[32];
        byte[] iv = new byte[12];
        random.nextBytes(salt);
        random.nextBytes(iv);
        byte[] sealed = HexConvert.fromHex(AesHandler.encryptWithCipher("00112233445566778899aabbccddeeff",
                "AES/GCM/NoPadding", HexConvert.fromHex(Pbkdf2Hash.hashStrong("123456", HexConvert.toHex(salt))), iv));
        byte[] key = new byte[28 + sealed.length];
        System.arraycopy(sealed, 0, key, 28, sealed.length);
        Base64.Encoder base64 = Base64.getEncoder();
        return "{\"encryptionType\":1,\"backupKey\":\"" + base64.encodeToString(key) + "\",\"backupSalt\":\""
                + base64.encodeToString(salt) + "\",\"backupIv\":\"" + base64.encodeToString(iv)
                + "\",\"encrypt_with_default_pwd\":\"0\"}";
    }

    /** Each record of internal storage by its name: its key and salt as the record database holds them. */
    private static Map<String, String> recordKeys() {
        Map<String, String> keys = new HashMap<>();
        for (ContentValues record : BackupKeyEncryptUtils.getInstance()
                .getRecordDbData("/data/hwbackup/Huawei/Backup/backup_record.db")) {
            keys.put(record.getAsString("key_file_name"),
                    record.getAsString("key_perbackupkey") + " " + record.getAsString("key_pwkeysalt"));
        }
        return keys;
    }

    /** The restore ran the app's module from the record to its end with success and brought its data back. */
    private void assertAppRestored(ExecuteActivity execute) throws IOException {
        BackupItem app = execute.backupProvider.getItemByName("com.example.notes");
        assertTrue(app != null && app.getItemCount() == 12 && ((BackupOperationImpl) execute.backupProvider).isItemCompleted(app));
        assertEquals("app data", new String(Files.readAllBytes(notes.toPath())));
    }

    @Test
    public void upgradePasswordScreenOpensFromItsIntentAndRefusesAnEmptyPassword() {
        Application app = RuntimeEnvironment.getApplication();
        BackupUpgradeEncryptActivity password = Robolectric.buildActivity(BackupUpgradeEncryptActivity.class,
                new Intent().setClassName(app, BackupUpgradeEncryptActivity.class.getName()).putExtra("key_storage", 9))
                .setup().get();
        View start = password.findViewById(ViewIds.internal_backup_btn_start);
        assertTrue(((Checkable) password.findViewById(ViewIds.internal_encrypt_switch)).isChecked());
        assertTrue(start.isShown() && start.isEnabled());
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen stays, tells why at the password and goes on to no hint screen.
        assertFalse(password.isFinishing());
        assertNull(shadowOf(password).getNextStartedActivity());
        assertEquals(password.getString(StringIds2.pwd_too_short, 6),
                String.valueOf(((TextView) password.findViewById(ViewIds.encryption_password)).getError()));
        AppStartTest.print("Upgrade password", password);
    }

    public static CombineUpgradeExecuteActivity combinedUpgradeBackup() {
        return combinedUpgradeBackup(false);
    }

    /**
     * The combined upgrade backup as the updater starts the app until it hands over to the updater; started from the
     * link, it hands over when the user presses the Done it ends with.
     */
    static CombineUpgradeExecuteActivity combinedUpgradeBackup(boolean fromLink) {
        Application app = RuntimeEnvironment.getApplication();
        // The vendor's installed-apps permission is granted and the device plays the screen's video.
        shadowOf(app).grantPermissions("com.android.permission.GET_INSTALLED_APPS");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity start = Robolectric.buildActivity(SettingShowActivity.class, new Intent().setClassName(app,
                SettingShowActivity.class.getName()).putExtra("is_update_process", true)
                .putExtra("combine-backup-switch", true).putExtra("is_from_dis_advance_link", fromLink)).setup().get();
        CombineUpgradeExecuteActivity execute = AppStartTest.open(start, () -> { }, CombineUpgradeExecuteActivity.class);
        // During the run the progress is on screen over the video, and no Done.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onScreen(execute.findViewById(ViewIds.combine_backup_progress_text)));
        assertEquals(List.of(), shownButtons(execute));
        if (fromLink) {
            View done = execute.findViewById(ViewIds.combine_complete_btn);
            HostVolumes.waitUntil(() -> onScreen(done));
            assertEquals(List.of(app.getString(StringIds2.menu_done)), shownButtons(execute));
            done.performClick();
        }
        // It backs up the apps with their data (media stay on the device through an upgrade), writes the record
        // and hands over to the updater, reporting the backup's duration.
        HostVolumes.waitUntil(() -> execute.isFinishing() && !BackupAbortChecker.isRunning());
        assertTrue(shadowOf(execute).getNextStartedActivity().getComponent().getClassName().contains("Upgrade"));
        String status = Settings.Secure.getString(app.getContentResolver(), "backup_deliver_ouc_upload_status");
        assertTrue(status, status.matches(".*;Backup_time:[1-9]\\d*;.*"));
        assertTrue(landed("/data/hwbackup/Huawei", "com.example.notes.apk"));
        assertTrue(landed("/data/hwbackup/Huawei", "com.example.notes.tar"));
        return execute;
    }

    /** Whether the view is shown with a height, within the window. */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    /** The texts of the buttons shown (each with all its ancestors visible), in the screen's order. */
    private static List<String> shownButtons(Activity activity) {
        List<String> shown = new ArrayList<>();
        List<View> views = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Button && view.isShown()) {
                shown.add(((Button) view).getText().toString());
            }
            for (int child = 0; view instanceof ViewGroup && child < ((ViewGroup) view).getChildCount(); child++) {
                views.add(((ViewGroup) view).getChildAt(child));
            }
        }
        return shown;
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

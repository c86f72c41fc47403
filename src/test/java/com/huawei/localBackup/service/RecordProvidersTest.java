package com.huawei.localBackup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import app.backup.BackupRecordUtils;
import app.util.RuntimePermissionUtils;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.provider.CheckManualBackupContentProvider;
import com.huawei.android.backup.base.provider.DeleteBackupRecordsContentProvider;
import com.huawei.android.backup.base.provider.LocalBackupNightUpgradeContentProvider;
import com.huawei.android.backup.base.provider.LocalBackupRecordContentProvider;
import com.huawei.android.backup.provider.CopyFilesHisuiteContentProvider;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.localBackup.ui.HostVolumes;
import com.huawei.localBackup.ui.UpgradeBackupTest;
import config.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's record providers, called as the system and other apps call them, on a record that a backup wrote. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecordProvidersTest {
    private static final String PKG = "com.huawei.android.backup.base.provider.";

    private static final Uri RECORDS = Uri.parse("content://" + PKG + "LocalBackupRecordContentProvider");

    private static final Uri MANUAL = Uri.parse("content://" + PKG + "CheckManualBackupContentProvider/check");

    private static final Uri DELETE = Uri.parse("content://" + PKG + "DeleteBackupRecordsContentProvider");

    private static final Uri NIGHT = Uri.parse("content://" + PKG + "LocalBackupNightUpgradeContentProvider");

    private static final Uri COPY_PATHS = Uri.parse("content://com.huawei.localBackup.provider.CopyFilesHisuiteContentProvider/copy_path");


    private final Application app = RuntimeEnvironment.getApplication();

    private final ContentResolver resolver = app.getContentResolver();

    /** The app's providers, created as the manifest names them. */
    @Before
    public void providers() {
        Robolectric.buildContentProvider(LocalBackupRecordContentProvider.class).create(RECORDS.getAuthority());
        Robolectric.buildContentProvider(CheckManualBackupContentProvider.class).create(MANUAL.getAuthority());
        Robolectric.buildContentProvider(DeleteBackupRecordsContentProvider.class).create(DELETE.getAuthority());
        Robolectric.buildContentProvider(LocalBackupNightUpgradeContentProvider.class).create(NIGHT.getAuthority());
        Robolectric.buildContentProvider(CopyFilesHisuiteContentProvider.class).create(COPY_PATHS.getAuthority());
    }

    @After
    public void closeScreens() {
        HwBackupBaseApplication.getInstance().finishAllActivities();
        FileHelper.setUserSuffix(null);
    }

    /**
     * The updater's combined upgrade backup on the upgrade tests' device, which writes a finished record under
     * /data/hwbackup; the system then destroys its finished screen. No screen lists the record afterwards, so the
     * providers find it on disk.
     */
    private static void upgradeBackup() throws Exception {
        new UpgradeBackupTest().bind();
        UpgradeBackupTest.combinedUpgradeBackup().onDestroy();
    }

    private Bundle call(Uri uri, String method) {
        return resolver.call(uri, method, null, null);
    }

    @Test
    public void recordQueryAnswersTheBackupsTimeAndSize() throws Exception {
        long start = System.currentTimeMillis();
        upgradeBackup();
        // The hand-over to the updater wrote the status that marks the record as the updater's.
        Bundle record = call(RECORDS, "QUERY_BACKUP_RECORD");
        assertTrue(record.getBoolean("has_hwbackup_record"));
        assertTrue(record.getLong("create_time") >= start);
        assertTrue(record.getLong("size") > 0);
        assertEquals(901, call(RECORDS, "OOBE_QUERY_BACKUP_RECORD").getInt("has_hwbackup_record"));
        Settings.Secure.putInt(resolver, "oobe_restored_data", 1);
        assertEquals(902, call(RECORDS, "OOBE_QUERY_BACKUP_RECORD").getInt("has_hwbackup_record"));
        // Without the app's permissions the setup wizard is told there is nothing to restore.
        shadowOf(app).denyPermissions(RuntimePermissionUtils.getRequiredPermissions(app).toArray(new String[0]));
        assertEquals(900, call(RECORDS, "OOBE_QUERY_BACKUP_RECORD").getInt("has_hwbackup_record"));
    }

    /** The manual-backup check answers while the record is there; the delete takes it, and every provider then sees none. */
    @Test
    public void manualCheckSeesTheRecordUntilDeleteTakesIt() throws Exception {
        upgradeBackup();
        try (Cursor cursor = resolver.query(MANUAL, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("true", cursor.getString(0));
        }
        call(DELETE, "DELETE_BACKUP_RECORDS");
        assertFalse(BackupRecordUtils.checkBackupRecordMain());
        assertEquals(0, call(RECORDS, "QUERY_BACKUP_RECORD").size());
        assertEquals(900, call(RECORDS, "OOBE_QUERY_BACKUP_RECORD").getInt("has_hwbackup_record"));
        assertNull(resolver.query(MANUAL, null, null, null, null));
    }

    /** The system's timed delete takes a record made in the last five minutes, as the backup's detail file tells. */
    @Test
    public void timedDeleteTakesAJustMadeRecord() throws Exception {
        upgradeBackup();
        call(DELETE, "DELETE_BACKUP_RECORDS_WITHIN_TIMEOUT");
        assertFalse(BackupRecordUtils.checkBackupRecordMain());
    }

    /** With the app's permissions granted, the night upgrade is authorized once the user agreed to the statement. */
    @Test
    public void nightUpgradeIsAuthorizedOnceAgreed() {
        HostVolumes.grantPermissions();
        assertFalse(call(NIGHT, "QUERY_BACKUP_NIGHT_UPGRADE").getBoolean("is_hwbackup_authorized"));
        ConfigStore agreement = new ConfigStore(app, "config_info");
        agreement.putBoolean("show_agreement_dialog", false);
        assertTrue(call(NIGHT, "QUERY_BACKUP_NIGHT_UPGRADE").getBoolean("is_hwbackup_authorized"));
    }

    /** The PC suite hands the app the paths to copy, then reads them back in the order it asks for. */
    @Test
    public void copyPathsAreReadBackInTheAskedOrder() {
        ContentValues photo = new ContentValues();
        photo.put("module_name", "photo");
        photo.put("path", "/storage/emulated/0/DCIM/Camera/b.jpg");
        ContentValues doc = new ContentValues();
        doc.put("module_name", "doc");
        doc.put("path", "/storage/emulated/0/Documents/a.txt");
        assertEquals(2, resolver.bulkInsert(COPY_PATHS, new ContentValues[] {doc, photo}));
        try (Cursor cursor = resolver.query(COPY_PATHS, new String[] {"module_name"}, null, null, "path")) {
            assertTrue(cursor.moveToNext());
            assertEquals("photo", cursor.getString(0));
            assertTrue(cursor.moveToNext());
            assertEquals("doc", cursor.getString(0));
            assertFalse(cursor.moveToNext());
        }
    }
}

/*
 * Backs up with a password through the bound service and checks that only the right password gets
 * the data back. backupKey builds the key Bundle a backup screen would pass: a random key wrapped
 * with AES-GCM under a PBKDF2 hash of the password, stored with its salt and IV. restoreKey reads
 * the wrapped key back from the record's summary (message 1072). It checks that a wrong password
 * yields null, then unwraps the key with the right one and adds the two media passwords. Each test
 * waits for message 4 after a backup and 5 after a restore before it checks files or rows.
 */
package com.huawei.localBackup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;

import app.backup.media.MediaStateStore;
import app.backup.security.AesHandler;
import app.backup.security.HexConvert;
import app.backup.security.Pbkdf2Hash;
import app.backup.security.SecurityUtil;
import app.crypto.EncryptManager;
import app.util.StorageVolumeUtil;
import com.huawei.soundrecorder.BackupProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A backup with a password, through the bound service with the keys the backup and restore screens hand it. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedBackupTest {
    @Test
    public void wrongPasswordIsRefusedAndTheRightOneRestoresTheOriginals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceClient client = new ServiceClient();
        File photo = ModuleListTest.selectedPhoto();
        String dir = StorageVolumeUtil.getEncryptedBackupFilesPath(app, 2, false);
        Bundle options = ModuleListTest.photoOptions("backup");
        // Adding key_encrypt is what makes this backup encrypted; the same call without it copies
        // media as is.
        options.putBundle("key_encrypt", backupKey());
        assertEquals(0, client.service.doBackup(1, dir, "secret", new String[] {"photo"}, options));
        client.awaitEnd(4);
        File saved = new File(StorageVolumeUtil.getStoragePath(app, 2), "Huawei/Backup/media/secret/photo/DCIM/Camera/a.jpg");
        // A saved copy longer than the photo shows the media was not stored byte for byte.
        assertTrue(saved.length() > photo.length());

        Bundle restore = ModuleListTest.photoOptions("restore");
        restore.putBundle("key_encrypt", restoreKey(client, dir + File.separator + "secret"));
        // The restore selection names the saved file on storage, not the original photo path.
        MediaStateStore.saveDiffInfo(app, "photo", new String[] {saved.getPath()});
        // The original is deleted so the restore has to write it again.
        assertTrue(photo.delete());
        assertEquals(0, client.service.doRestore(1, dir, "secret", new String[] {"photo"}, restore));
        client.awaitEnd(5);
        // A byte-for-byte match with the original content shows the media were decrypted with the
        // unwrapped key.
        assertEquals("jpeg a.jpg".repeat(400), new String(Files.readAllBytes(photo.toPath())));
    }

    /** The sound recorder's module: its rows and its recordings, tarred into the record, come back. */
    @Test
    public void soundRecorderRowsAndRecordingsRestore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceClient client = new ServiceClient();
        // The device's files dir of the app, where the recordings are tarred (Robolectric keeps it in a temp folder).
        ReflectionHelpers.setField(app.getBaseContext(), "mFilesDir", new File("/data/data/com.huawei.localBackup/files"));
        File memo = ModuleListTest.putRecording();
        String dir = StorageVolumeUtil.getEncryptedBackupFilesPath(app, 2, false);
        Bundle options = new Bundle();
        options.putBundle("key_encrypt", backupKey());
        assertEquals(0, client.service.doBackup(1, dir, "rec", new String[] {"soundrecorder"}, options));
        client.awaitEnd(4);
        assertTrue(memo.delete());
        // Exactly one provider row existed, the one for the recording just made.
        assertEquals(1, app.getContentResolver().delete(BackupProvider.RECORDINGS, null, null));
        Bundle restore = new Bundle();
        restore.putBundle("key_encrypt", restoreKey(client, dir + File.separator + "rec"));
        assertEquals(0, client.service.doRestore(1, dir, "rec", new String[] {"soundrecorder"}, restore));
        client.awaitEnd(5);
        assertEquals("sound", new String(Files.readAllBytes(memo.toPath())));
        try (Cursor rows = app.getContentResolver().query(BackupProvider.RECORDINGS, null, null, null, null)) {
            // The restore puts back both the recording file and its single row.
            assertEquals(1, rows.getCount());
        }
    }

    /** The backup screen's key_encrypt: a key for this backup, wrapped with the user's password hash. */
    static Bundle backupKey() throws Exception {
        // Salt, IV and key are each random hex from 16 bytes; salt and IV are later joined into
        // one stored string.
        String salt = SecurityUtil.randomHex(16);
        String iv = SecurityUtil.randomHex(16);
        String backupKey = SecurityUtil.randomHex(16);
        Bundle encrypt = new Bundle();
        // key_word carries the unwrapped key itself for the backup to use.
        encrypt.putString("key_word", backupKey);
        // The key is wrapped with the PBKDF2 hash of the password as the AES key and the hex IV,
        // so only that password's hash can unwrap it.
        encrypt.putString("key_perbackupkey", AesHandler.encryptWithCipher(backupKey, "AES/GCM/NoPadding",
            HexConvert.fromHex(Pbkdf2Hash.hashLight("right pass", salt)), HexConvert.fromHex(iv)));
        // Salt and IV travel as one string; restoreKey passes that whole string back to
        // checkPerBackupKey.
        encrypt.putString("key_perbackupkey_salt", salt + iv);
        return encrypt;
    }

    /** The restore screen's key_encrypt: the record's wrapped key opens with the right password only. */
    static Bundle restoreKey(ServiceClient client, String record) throws Exception {
        assertEquals(0, client.service.getBackupFileSummary(1, new String[] {record}, new Bundle()));
        // BackupFileEncryptInfo returns the salt and wrapped key the backup stored with the
        // record.
        Bundle keys = client.await(1072).data.getBundle(record).getBundle("BackupFileEncryptInfo");
        String pwKeySalt = keys.getString("key_perbackupkey_salt");
        // A wrong password cannot unwrap the key and yields null rather than a different key.
        assertNull(EncryptManager.checkPerBackupKey("wrong pass", pwKeySalt, keys.getString("key_perbackupkey")));
        Bundle restoreKey = new Bundle();
        restoreKey.putString("key_word", EncryptManager.checkPerBackupKey("right pass", pwKeySalt, keys.getString("key_perbackupkey")));
        // The media passwords are derived from the password and the stored salt string, not from
        // the unwrapped key.
        restoreKey.putString("key_word_for_media", EncryptManager.buildEncryptPassword("right pass", pwKeySalt));
        restoreKey.putString("key_word_for_media_more", EncryptManager.buildDecryptPassword("right pass", pwKeySalt));
        return restoreKey;
    }

    /** The PC's doBackupEncrypt: its photos are backed up, and the record checks its password. */
    @Test
    public void doBackupEncryptBacksUpTheChosenPhotosUnderItsPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceClient client = new ServiceClient();
        File photo = ModuleListTest.selectedPhoto();
        String dir = StorageVolumeUtil.getEncryptedBackupFilesPath(app, 2, false);
        // This entry point takes the password directly and returns a boolean instead of the 0
        // status that doBackup returns.
        assertTrue(client.service.doBackupEncrypt(dir, "pc", new String[] {"photo"}, true, "pc pass", "hint", 1));
        client.awaitEnd(4);
        File saved = new File(StorageVolumeUtil.getStoragePath(app, 2), "Huawei/Backup/media/pc/photo/DCIM/Camera/a.jpg");
        assertTrue(saved.length() > photo.length());
        String record = dir + File.separator + "pc";
        assertEquals(0, client.service.getBackupFileSummary(1, new String[] {record}, new Bundle()));
        // This backup stores a password check string in its summary rather than a wrapped key.
        String check = client.await(1072).data.getBundle(record).getBundle("BackupFileEncryptInfo").getString("key_passwdCheckString");
        assertFalse(EncryptManager.checkPassword("wrong pass", check, 3, 0));
        assertTrue(EncryptManager.checkPassword("pc pass", check, 3, 0));
    }
}

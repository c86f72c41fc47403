/*
 * Backs up and restores the phone's contacts through the contacts provider and a BackupStore.
 * onBackup first collects every non-deleted raw contact. It then copies each contact's data rows
 * and counts the contact only when its raw row and all its data rows were stored. It also tallies
 * contacts per account and writes those tallies as account records to the second store captured in
 * onBackupPro. onRestore reads raw rows from the main store, or from the net-contacts store when
 * the main one is empty or the backup is marked low-SDK. It inserts each contact as one provider
 * batch unless a contact with the same name-and-numbers key is already on the phone.
 */
package contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.android.backup.service.logic.BackupAbortChecker.TaskReporter;
import com.huawei.android.backup.service.logic.BackupModuleSpec;
import com.huawei.android.backup.service.logic.BackupObject;

import app.backup.store.BackupStore;
import app.util3.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Contacts module. A backup writes every raw contact that is not deleted into the table
 * raw_contacts (raw_contact_id, account_name, account_type, starred) and its data rows into the
 * table data (raw_contact_id, mimetype, data1 .. data15, is_primary, is_super_primary); one
 * account record (BackupModuleSpec) per account goes into the info store. A restore inserts the
 * contacts again, each with its data in one batch, and leaves out contacts the phone already has
 * (same name and numbers).
 */
public class ContactBackupObject extends BackupObject {
    private static final String TAG = "ContactBackupObject";

    private static final String TABLE_RAW = "raw_contacts";

    private static final String TABLE_DATA = "data";

    private static final String KEY_RAW_ID = "raw_contact_id";

    private static final String[] DATA_COLUMNS = {
        "mimetype", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11",
        "data12", "data13", "data14", "data15", "is_primary", "is_super_primary"
    };

    private static final String PHONE_ACCOUNT_TYPE = "com.android.huawei.phone";

    private static final String PHONE_ACCOUNT_NAME = "Phone";

    private static final int MSG_ITEM_BACKED_UP = 0;

    private static final int MSG_ITEM_RESTORED = 1;

    /**
     * When true, onRestore reads from contactNetStore, if one is set, even though the main store
     * has contacts.
     */
    private boolean isLowSdkVersion = false;

    private BackupStore contactNetStore;

    /**
     * Null until onBackupPro has run; writeAccounts writes the account records here.
     */
    private BackupStore infoStore;

    /**
     * Marks a backup written by a system before Android 4.0, whose contacts are kept in the net
     * contacts store.
     *
     * @param isLowSdkVersion true for such a backup
     */
    public void setLowSdkVersion(boolean isLowSdkVersion) {
        this.isLowSdkVersion = isLowSdkVersion;
    }

    /**
     * Second store of the backup (contact_net.db), read when the contact store has no contacts.
     *
     * @param store the store
     */
    public void setContactNetStore(BackupStore store) {
        this.contactNetStore = store;
    }

    @Override
    public int getModuleType() {
        return MODULE_TYPE_SYSTEM_DATA_ITEM;
    }

    @Override
    public int onBackupPro(Context context, BackupStore data, BackupStore second, TaskReporter reporter, Object obj) {
        // Kept so that writeAccounts can write the account records to this second store.
        infoStore = second;
        return super.onBackupPro(context, data, second, reporter, obj);
    }

    @Override
    public int onBackup(Context context, BackupStore store, Handler.Callback callback, Object data) {
        if (context == null || store == null) {
            return MSG_BACKUP_FAIL;
        }
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentValues> raws = new ArrayList<>();
        // All raw rows are read into memory first, so this cursor is closed before the per-contact
        // data queries and inserts.
        try (Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] {
            ContactsContract.RawContacts._ID, ContactsContract.RawContacts.ACCOUNT_NAME,
            ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.STARRED
        }, ContactsContract.RawContacts.DELETED + "=0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContentValues raw = new ContentValues();
                raw.put(KEY_RAW_ID, cursor.getLong(0));
                raw.put("account_name", cursor.getString(1));
                raw.put("account_type", cursor.getString(2));
                raw.put("starred", cursor.getInt(3));
                raws.add(raw);
            }
        } catch (RuntimeException e) {
            // Nothing has been inserted yet, so the whole backup fails cleanly here.
            LogUtil.logError(TAG, "query raw contacts failed");
            return MSG_BACKUP_FAIL;
        }
        Map<String, Integer> accounts = new HashMap<>();
        int done = 0;
        for (ContentValues raw : raws) {
            if (isAbort()) {
                return MSG_BACKUP_FAIL;
            }
            // A contact whose raw row or data rows fail to insert is skipped and not counted; rows
            // already written for it are not deleted here.
            if (store.insert(TABLE_RAW, raw) != 1 || !backupData(resolver, store, raw.getAsLong(KEY_RAW_ID))) {
                continue;
            }
            done++;
            // The key joins account name and type with a newline, and blank values become the
            // phone defaults, so a contact with no account counts under Phone and
            // com.android.huawei.phone. writeAccounts splits the key again at the first newline.
            String key = accountName(raw.getAsString("account_name")) + "\n" + accountType(raw.getAsString("account_type"));
            accounts.put(key, accounts.getOrDefault(key, 0) + 1);
            // Progress is done against all raw contacts, skipped ones included, so it can stop
            // below the total.
            sendMsg(MSG_ITEM_BACKED_UP, done, raws.size(), callback, data);
        }
        // A phone with no contacts also ends here as a failure.
        if (done == 0) {
            return MSG_BACKUP_FAIL;
        }
        backupFileModuleInfo.setRecordTotal(done);
        subKeyTotalNumber = done;
        writeAccounts(accounts);
        return MSG_BACKUP_DONE;
    }

    /**
     * Returns false at the first row that fails to insert or on a query error. A contact with no
     * data rows returns true.
     */
    private boolean backupData(ContentResolver resolver, BackupStore store, long rawId) {
        try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, DATA_COLUMNS,
            ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[] {String.valueOf(rawId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                row.put(KEY_RAW_ID, rawId);
                // The projection is DATA_COLUMNS itself, so cursor column i holds DATA_COLUMNS[i].
                for (int i = 0; i < DATA_COLUMNS.length; i++) {
                    putColumn(row, DATA_COLUMNS[i], cursor, i);
                }
                if (store.insert(TABLE_DATA, row) != 1) {
                    return false;
                }
            }
            return true;
        } catch (RuntimeException e) {
            LogUtil.logError(TAG, "query contact data failed");
            return false;
        }
    }

    private static void putColumn(ContentValues row, String key, Cursor cursor, int index) {
        // Null cells are left out of the row. Types not matched here, such as float or string, are
        // stored as strings.
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_NULL:
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                row.put(key, cursor.getLong(index));
                break;
            case Cursor.FIELD_TYPE_BLOB:
                row.put(key, cursor.getBlob(index));
                break;
            default:
                row.put(key, cursor.getString(index));
                break;
        }
    }

    private void writeAccounts(Map<String, Integer> accounts) {
        // Replaces any earlier list, so each backup writes only its own accounts.
        contactModuleInfoList = new ArrayList<>();
        for (Map.Entry<String, Integer> account : accounts.entrySet()) {
            String[] parts = account.getKey().split("\n", 2);
            // Each record carries the account name, the number of contacts backed up for it, and
            // the account type.
            contactModuleInfoList.add(new BackupModuleSpec(parts[0], account.getValue(), 0,
                new BackupModuleSpec.ModuleAppInfo(parts[1], null, null, null)));
        }
        // Without an info store the list is still built but not written.
        if (infoStore != null) {
            writeNetContactModuleInfo(infoStore);
        }
    }

    private static String accountName(String name) {
        return TextUtils.isEmpty(name) ? PHONE_ACCOUNT_NAME : name;
    }

    private static String accountType(String type) {
        return TextUtils.isEmpty(type) ? PHONE_ACCOUNT_TYPE : type;
    }

    @Override
    public int onRestore(Context context, BackupStore store, Handler.Callback callback, Object data) {
        if (context == null || store == null) {
            return MSG_RESTORE_FAIL;
        }
        BackupStore source = store;
        ContentValues[] raws = store.query(TABLE_RAW, null, null, null, null);
        // When the net store is used, source switches with it, so the data rows are read from the
        // same store as the raw rows.
        if ((raws == null || raws.length == 0 || isLowSdkVersion) && contactNetStore != null) {
            source = contactNetStore;
            raws = contactNetStore.query(TABLE_RAW, null, null, null, null);
        }
        if (raws == null || raws.length == 0) {
            return MSG_RESTORE_FAIL;
        }
        ContentResolver resolver = context.getContentResolver();
        // Read once. Keys of contacts restored in this run are added below, so repeats inside the
        // backup are skipped too.
        Set<String> existing = readExistingKeys(resolver);
        int done = 0;
        for (ContentValues raw : raws) {
            if (isAbort()) {
                break;
            }
            // A row with no raw id, or with no data rows, is skipped and not counted.
            Long rawId = raw.getAsLong(KEY_RAW_ID);
            ContentValues[] rows = rawId == null ? null
                : source.query(TABLE_DATA, null, KEY_RAW_ID + "=?", new String[] {String.valueOf(rawId)}, null);
            if (rows == null || rows.length == 0) {
                continue;
            }
            String key = contactKey(rows);
            // A contact already on the phone counts as restored without being inserted. For
            // example, 10 backed-up contacts of which 3 already exist and 7 insert give done = 10.
            if (existing.contains(key) || insertContact(resolver, raw, rows)) {
                existing.add(key);
                done++;
                sendMsg(MSG_ITEM_RESTORED, done, raws.length, callback, data);
            }
        }
        subKeyTotalNumber = done;
        if (done > 0) {
            sendBroadcastToContactAfterRestore(context);
        }
        return done > 0 ? MSG_RESTORE_DONE : MSG_RESTORE_FAIL;
    }

    private boolean insertContact(ContentResolver resolver, ContentValues raw, ContentValues[] rows) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        String accountType = raw.getAsString("account_type");
        // Contacts backed up under a blank account type or the phone account type are inserted
        // with null account name and type.
        boolean isPhoneAccount = TextUtils.isEmpty(accountType) || PHONE_ACCOUNT_TYPE.equals(accountType);
        Integer starred = raw.getAsInteger("starred");
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, isPhoneAccount ? null : raw.getAsString("account_name"))
            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, isPhoneAccount ? null : accountType)
            .withValue(ContactsContract.RawContacts.STARRED, starred == null ? 0 : starred)
            .build());
        for (ContentValues row : rows) {
            ContentValues values = new ContentValues(row);
            // The backed-up raw id is dropped. RAW_CONTACT_ID comes instead from back-reference 0,
            // the id that the raw-contact insert at index 0 of this batch receives.
            values.remove(KEY_RAW_ID);
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValues(values)
                .build());
        }
        try {
            // Any exception from the batch counts the whole contact as not restored.
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            return true;
        } catch (RemoteException | OperationApplicationException | RuntimeException e) {
            LogUtil.logError(TAG, "insert contact failed");
            return false;
        }
    }

    /**
     * Keys (name and sorted numbers) of the contacts on the phone.
     */
    private static Set<String> readExistingKeys(ContentResolver resolver) {
        // Only mimetype and data1 are read, because contactKey needs nothing else.
        Map<Long, ArrayList<ContentValues>> byRaw = new HashMap<>();
        try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
            ContactsContract.Data.RAW_CONTACT_ID, "mimetype", "data1"
        }, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                row.put("mimetype", cursor.getString(1));
                row.put("data1", cursor.getString(2));
                byRaw.computeIfAbsent(cursor.getLong(0), id -> new ArrayList<>()).add(row);
            }
        } catch (RuntimeException e) {
            // On a failed query the keys gathered from rows read so far, possibly none, are
            // returned, and contacts not matched by them are inserted.
            LogUtil.logError(TAG, "query existing contacts failed");
        }
        Set<String> keys = new HashSet<>();
        for (ArrayList<ContentValues> rows : byRaw.values()) {
            keys.add(contactKey(rows.toArray(new ContentValues[0])));
        }
        return keys;
    }

    /**
     * Builds name|numbers from the structured-name data1 and from phone numbers stripped to digits
     * and plus, sorted and without duplicates. Order and formatting therefore do not matter; if
     * there are several name rows, the last one wins. Example: name Ann with numbers 555-12 and +1
     * (20) gives Ann|+120,55512. A contact with neither a name nor a number gives just |.
     */
    private static String contactKey(ContentValues[] rows) {
        String name = "";
        TreeSet<String> numbers = new TreeSet<>();
        for (ContentValues row : rows) {
            String mimeType = row.getAsString("mimetype");
            String value = row.getAsString("data1");
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType) && value != null) {
                name = value;
            } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType) && value != null) {
                numbers.add(value.replaceAll("[^0-9+]", ""));
            }
        }
        return name + "|" + String.join(",", numbers);
    }
}

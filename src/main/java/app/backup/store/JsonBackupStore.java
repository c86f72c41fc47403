/*
 * Reads a backup description kept as a JSON file and returns its sections as ContentValues rows;
 * writing, renaming, key listing and raw queries are stubs returning false, 0 or null. openFile
 * must succeed first: it appends .json when missing, checks the file exists and records it in
 * inputFile and filePath. queryRows then reads the whole file as UTF-8, parses it with Gson into a
 * SingleBackupInfo, and getValuesFromInfo picks the section named by the uri and flattens it by
 * reflection in toContentValues. close syncs and closes any output stream and clears inputFile, so
 * queries return an empty array until openFile is called again.
 */
package app.backup.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.backup.filelogic.model.SingleBackupFileHeaderInfo;
import com.huawei.android.backup.service.model.SingleBackupFileModuleInfo;
import com.huawei.backup.filelogic.model.SingleBackupFileTypeInfo;
import com.huawei.backup.filelogic.model.SingleBackupInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util.StreamUtils;

/**
 * 处理json存储类型的数据库类。
 */
public class JsonBackupStore extends BackupStore {
    /**
     * Only released in close, which syncs it to disk and closes it when it is non-null.
     */
    public FileOutputStream outputStream = null;
    /**
     * File chosen by openFile; null before that and after close, in which case queryRows logs and
     * returns an empty array.
     */
    public File inputFile = null;

    /**
     * The ".json" extension is what openFile and deleteByName append to bare paths.
     */
    public JsonBackupStore() {
        extension = ".json";
        transactional = true;
    }

    @Override
    public boolean validate(String filePath) {
        return false;
    }

    @Override
    public void open() {

    }

    @Override
    public boolean renameTo(String name, String newName) {
        return false;
    }

    @Override
    public boolean exists2(String path) {
        return false;
    }

    /**
     * Only uri is used; projection, selection, arguments and sort are ignored. An empty uri, no
     * open file, an empty file (Gson returns null for it) or malformed JSON each yield an empty
     * array.
     */
    @Override
    public ContentValues[] queryRows(String uri, String[] strings, String s, String[] strings1,
        String sort) {
        if (TextUtils.isEmpty(uri)) {
            return new ContentValues[0];
        }
        ContentValues[] values = new ContentValues[0];
        if (inputFile == null) {
            LogUtil.logError("StoreHandlerJson", "readArrayRaw is fail, inputXmlFile is null");
            return values;
        }
        try {
            String data = readJsonFile();
            Gson gson = new Gson();
            SingleBackupInfo baseBackupInfo = gson.fromJson(data, SingleBackupInfo.class);
            if (baseBackupInfo == null) {
                return values;
            }
            values = getValuesFromInfo(baseBackupInfo, uri);
        }catch (JsonSyntaxException e) {
            LogUtil.logErrorWithThrowable("StoreHandlerJson", "readArrayRaw is fail, inputXmlFile is null", e);
        }

        return values;
    }

    @Override
    public Set<String> listKeys(String tableName) {
        return null;
    }

    @Override
    public int bulkInsert(String tableName, ContentValues[] objects, Handler.Callback object,
        Object accelerator) {
        return 0;
    }

    @Override
    public int insertRow(String uri, ContentValues objects) {
        return 0;
    }

    /**
     * The uri picks one section: the module list gives one row per module, while the type and
     * header sections give a single row each; any other uri is logged and gives an empty array.
     * Rows are gathered in a HashSet, so their order is not the module list's and modules with
     * identical values collapse into one row.
     */
    public final ContentValues[] getValuesFromInfo(SingleBackupInfo baseBackupInfo, String uri) {
        ContentValues[] contentValues = new ContentValues[0];
        Set<ContentValues> valueSet = new HashSet<>();
        if ("BackupFileModuleInfo".equals(uri)) {
            for (SingleBackupFileModuleInfo backupFileModuleInfo : baseBackupInfo.getBackupFileModuleInfo()) {
                ContentValues contentValues1 = toContentValues(backupFileModuleInfo);
                valueSet.add(contentValues1);
            }
        } else if ("BackupFileTypeInfo".equals(uri)) {
            SingleBackupFileTypeInfo backupFileTypeInfo = baseBackupInfo.getBackupFileTypeInfo();
            backupFileTypeInfo.getClass().getDeclaredFields();
            ContentValues contentValues1 = toContentValues(backupFileTypeInfo);
            valueSet.add(contentValues1);
        } else if ("BackupFileHeaderInfo".equals(uri)) {
            SingleBackupFileHeaderInfo singleBackupFileHeaderInfo = baseBackupInfo.getBackupFileHeaderInfo();
            singleBackupFileHeaderInfo.getClass().getDeclaredFields();
            ContentValues contentValues1 = toContentValues(singleBackupFileHeaderInfo);
            valueSet.add(contentValues1);
        } else {
            LogUtil.logErrorArgs("StoreHandlerJson", "getInfoFromBackupInfo error, ", uri, " Not processed");
        }

        return valueSet.toArray(contentValues);
    }

    /**
     * Copies each field declared on the object's own class, not inherited ones, under its field
     * name and skips null values. int and boolean fields keep their type, fields declared as Long
     * are stored as Long, and any other type is stored as its String.valueOf text, e.g. a double
     * 1.5 becomes "1.5". An IllegalAccessException ends the loop and returns the fields copied so
     * far.
     */
    public static ContentValues toContentValues(Object object) {
        ContentValues contentValues = new ContentValues();
        try {
            for (Field field: object.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                String name = field.getName();
                Object object1 = field.get(object);
                if (object1 != null) {
                    if (field.getType() == int.class) {
                        contentValues.put(name, Integer.parseInt(String.valueOf(object1)));
                    } else if (field.getType() == Long.class) {
                        contentValues.put(name, Long.parseLong(String.valueOf(object1)));
                    } else if (field.getType() == boolean.class) {
                        contentValues.put(name, Boolean.parseBoolean(String.valueOf(object1)));
                    } else {
                        contentValues.put(name, String.valueOf(object1));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            LogUtil.logErrorWithThrowable("StoreHandlerJson", "toContentValues error, ", e);
        }
        return contentValues;
    }

    /**
     * Lines are joined without their line breaks. Returns an empty string when no stream can be
     * opened, and whatever was read so far if an IOException cuts the read short; both streams are
     * closed in finally either way.
     */
    public final String readJsonFile() {
        FileInputStream inputStream = null;
        BufferedReader bufferedReader = null;
        String json = "";
        try {
            inputStream = SdCardFileOperateUtils.getFileInputStream(inputFile);
            if (inputStream == null) {
                return json;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                json += line;
            }
        } catch (IOException e) {
            LogUtil.logError("StoreHandlerJson", "getJsonData, IOException");
        } finally {
            StreamUtils.close(inputStream);
            StreamUtils.close(bufferedReader);
        }
        return json;
    }

    /**
     * The stream is synced before closing so written bytes reach storage; a sync failure is only
     * logged and the close still runs.
     */
    @Override
    public void close() {
        if (outputStream != null) {
            try {
                outputStream.getFD().sync();
            } catch (IOException e) {
                LogUtil.logError("StoreHandlerJson", "close outputStream IOException");
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.logError("StoreHandlerJson", "close outputStream IOException");
                }
            }
            outputStream = null;
        }
        if (inputFile != null) {
            inputFile = null;
        }
    }

    @Override
    public boolean removeTable(String tableName) {
        return false;
    }

    @Override
    public String getValue(String key) {
        return null;
    }

    @Override
    public String getPathFor(String filePath) {
        return null;
    }

    @Override
    public void flush() {

    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs, String bindArgs, String[] limit,
        String cancellable) {
        return null;
    }

    /**
     * Example: "a/b" becomes "a/b.json" and "a/B.JSON" is kept because the check lowercases first.
     * On failure inputFile and filePath keep their earlier values.
     */
    @Override
    public boolean openFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!path.toLowerCase(locale).endsWith(extension)) {
            path += extension;
        }
        File inXmlFile = SdCardFileOperateUtils.getFile(path);
        if (!inXmlFile.exists()) {
            return false;
        }
        inputFile = inXmlFile;
        filePath = path;
        return true;
    }
}

/*
 * Opens input and output streams on content URIs parsed from attachment name strings, and triggers
 * an empty update on such a URI, all through the context's ContentResolver. Each method returns
 * null or does nothing when the context, its resolver or the name is null, and logs the exceptions
 * it catches instead of throwing them. The caller owns any stream returned and must close it.
 */
package backup.copy;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util3.LogUtil;

public class ModuleProtocol {
    private static final String TAG = "ModuleProtocol";

    /**
     * Open the Inputstream of attachment
     *
     * @param context The context
     * @param attFileName attFileName
     * @return InputStream inputstream
     */
    public static InputStream openAttachmentInputStream(Context context, String attFileName) {
        if (context == null || context.getContentResolver() == null || attFileName == null) {
            return null;
        }
        // Any Exception gives a null result, so null covers both bad input and a URI that cannot
        // be opened.
        Uri uri = Uri.parse(attFileName);
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (IOException ex) {
            LogUtil.e(TAG, "openAttachmentInputStream error.");
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "openAttachmentInputStream fail, illegal argument.");
        } catch (Exception e) {
            LogUtil.e(TAG, "openAttachmentInputStream Exception.");
        }
        return null;
    }

    /**
     * Open the Outputstream of attachment
     *
     * @param context The context
     * @param attFileName attFileName
     * @return OutputStream outputstream
     */
    public static OutputStream openAttachmentOutputStream(Context context, String attFileName) {
        if (context == null || context.getContentResolver() == null || attFileName == null) {
            return null;
        }
        Uri uri = Uri.parse(attFileName);
        // Only IOException is caught here, so other exceptions from the resolver reach the caller,
        // unlike the input variant above.
        try {
            return context.getContentResolver().openOutputStream(uri);
        } catch (IOException ex) {
            LogUtil.e(TAG, "openAttachmentOutputStream error.");
        }
        return null;
    }

    /**
     * updateAttachment
     *
     * @param context The context
     * @param attFileName file name
     */
    public static void updateAttachment(Context context, String attFileName) {
        if (context == null || context.getContentResolver() == null || attFileName == null) {
            return;
        }
        Uri uri = Uri.parse(attFileName);
        try {
            // The update sends empty ContentValues with no selection; SQLite and security errors
            // are logged and swallowed.
            context.getContentResolver().update(uri, new ContentValues(), null, null);
        } catch (SQLiteException e) {
            LogUtil.e(TAG, "updateAttachment error.");
        } catch (SecurityException e) {
            LogUtil.e(TAG, "updateAttachment Security error");
        }
    }
}

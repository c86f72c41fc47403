/*
 * Static helpers that reach content providers through unstable provider clients:
 * callContentResolver invokes a provider method and returns its Bundle, while getCursor runs a
 * query described by QueryParams through queryUnstableProvider and retries once on
 * RemoteException. callContentResolver and queryUnstableProvider release the client they acquire
 * in a finally block. Null arguments and most failures yield null rather than an exception, but
 * getCursor rethrows SQLiteException and IllegalArgumentException.
 */
package app.util3;

import android.annotation.Nullable;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public abstract class ContextUtil {
    /**
     * Returns whatever the provider's call returns; null when context, uri or method is null, when
     * no provider serves the uri, or when the call throws.
     */
    public static Bundle callContentResolver(Context context, Uri uri, String method, @Nullable String arg,
                                             @Nullable Bundle bundle) {
        if (context == null || uri == null || method == null) {
            return null;
        }
        ContentProviderClient client = null;
        try {
            client = acquireUnstableProviderClient(context, uri);
            if (client == null) {
                return null;
            }
            return client.call(method, arg, bundle);
        } catch (RemoteException e) {
            LogUtil.logError("ContextUtil", "catch RemoteException when callContentResolver");
        } catch (Exception e) {
            LogUtil.logError("ContextUtil", "catch Exception when callContentResolver");
        } finally {
            if (client != null) {
                client.release();
            }
        }
        return null;
    }

    /**
     * Parses the string into a Uri and delegates to callContentResolver with the same method, arg
     * and bundle.
     */
    public static Bundle callContentResolverWithUri(Context context, String uriStr, String method,
                                                    @Nullable String arg, @Nullable Bundle bundle) {
        if (context == null || uriStr == null || method == null) {
            return null;
        }
        return callContentResolver(context, Uri.parse(uriStr), method, arg, bundle);
    }

    /**
     * The caller owns the returned client and must release it; an unstable client lets a dead
     * provider show up as a RemoteException in this process instead of ending it.
     */
    public static ContentProviderClient acquireUnstableProviderClient(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        return context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public static Cursor getCursor(Context context, QueryParams params) {
        if (context == null || params == null) {
            return null;
        }
        Cursor queryUnstableProvider = null;
        try {
            // A first attempt that succeeds returns its cursor. On RemoteException one retry runs,
            // and its cursor is returned, or null if it also throws. SQLiteException and
            // IllegalArgumentException are rethrown, and any other exception gives null.
            queryUnstableProvider = queryUnstableProvider(context, params);
        } catch (RemoteException e) {
            // The unstable provider may have died; retry once.
            try {
                queryUnstableProvider = queryUnstableProvider(context, params);
            } catch (RemoteException e1) {
                LogUtil.logError("ContextUtil", "getCursor unstableProviderNext Exception");
            }
            // Logged even when the retry succeeded, so this message only marks that the first
            // attempt failed.
            LogUtil.logError("ContextUtil", "getCursor unstableProvider RemoteException");
        } catch ( SQLiteException | IllegalArgumentException e) {
            LogUtil.logError("ContextUtil", "getCursor unstableProvider SQLiteException or IllegalArgumentException");
            throw e;
        } catch (Exception e) {
            LogUtil.logErrorArgs("ContextUtil", "getCursor unstablePr", "ovider Exception");
        }
        return queryUnstableProvider;
    }

    public static class QueryParams {
        /**
         * 要查询的Uri
         */
        public Uri uri;

        /**
         * 表中需要查询的列名数组
         */
        public String[] projection;

        /**
         * selection的替代值
         */
        public String[] selectionArgs;

        /**
         * 对结果集进行排序
         */
        public String sortOrder;

        /**
         * WHERE表达式
         */
        public String selection;

        /**
         * A null uri returns early and leaves every field null, including projection and
         * selection.
         */
        public QueryParams(Uri uri, String[] projection, String selection, String[] selectionArgs,
                           String sortOrder) {
            if (uri == null) {
                return;
            }
            this.uri = uri;
            this.projection = projection;
            this.selectionArgs = selectionArgs;
            this.sortOrder = sortOrder;
            this.selection = selection;
        }
    }

    /**
     * Wraps openInputStream in a Callable so the stream can be opened later or on another thread;
     * whoever receives the stream must close it.
     */
    public static class UriStreamCallable implements Callable<InputStream> {
        public Uri uri;

        public Context context;

        public UriStreamCallable(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public InputStream call() throws FileNotFoundException {
            return context.getContentResolver().openInputStream(uri);
        }
    }

    /**
     * Needs non-null context and params, which getCursor checks first; returns null when no
     * provider serves the uri or the query throws SecurityException, and rethrows RemoteException
     * so getCursor can retry.
     */
    public static Cursor queryUnstableProvider(Context context, QueryParams params) throws RemoteException {
        ContentProviderClient acquireUnstableContentProviderClient = context.getContentResolver()
                .acquireUnstableContentProviderClient(params.uri);
        if (acquireUnstableContentProviderClient == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = acquireUnstableContentProviderClient.query(params.uri, params.projection, params.selection,
                    params.selectionArgs, params.sortOrder);
        } catch (RemoteException e) {
            throw e;
        } catch (SecurityException e) {
            LogUtil.logError("ContextUtil", "isSupportAppLockCheck Exception");
        } finally {
            acquireUnstableContentProviderClient.release();
        }
        return cursor;
    }
}

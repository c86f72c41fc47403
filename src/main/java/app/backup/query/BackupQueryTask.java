/*
 * Queries a content provider for backup information and maps the reply into a BackupInfo.
 * queryBackupInfo issues a "backup_query" call against the URI kept by the base class, then copies
 * an int version and two string lists out of the returned Bundle.
 */
package app.backup.query;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.protocol.BackupQueryBase;
import app.util3.BundleUtils;
import app.util3.ContextUtil;
import app.util3.LogUtil;

/**
 * 备份信息查询
 */
public class BackupQueryTask extends BackupQueryBase {
    /**
     * 构造方法
     *
     * @param queryUri queryUri
     */
    public BackupQueryTask(Uri queryUri) {
        super(queryUri);
    }

    @Override
    public BackupInfo queryBackupInfo(Context context, String type) {
        // Stays null when the provider returns no Bundle or the call itself throws, so callers
        // must handle a null result.
        BackupInfo result = null;
        if (context == null) {
            return null;
        }
        try {
            Bundle bundle = ContextUtil.callContentResolver(context, queryUri, "backup_query",
                null, null);
            if (bundle != null) {
                result = new BackupInfo();
                result.setVersion(BundleUtils.getSafeInt(bundle, "version"));
                result.setUriList(
                    BundleUtils.getSafeStringArrayList(bundle, "uri_list"));
                result.setUriListNeedCount(
                    BundleUtils.getSafeStringArrayList(bundle, "uri_list_need_count"));
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError("HarassmentSubModuleProtocol", "queryBackupInfo error, illegal argument.");
        } catch (Exception e) {
            LogUtil.logError("HarassmentSubModuleProtocol", "queryBackupInfo error.");
        }
        return result;
    }
}

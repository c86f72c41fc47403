/*
 * Starts a new backup session for one module through its content provider. It looks up the
 * module's provider URI in BackupConstant's map and checks that the URI exists. It then calls the
 * provider method "backup_query" with the session as the call argument.
 */
package backup.module2;

import android.content.Context;
import android.os.Bundle;

import app.util3.ContextUtil;
import app.util3.LogUtil;

import backup.copy.BaseBackupModule;

import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

public class CommonEncryptModule extends BaseBackupModule {
    @Override
    public void toNewSession(Context context, String module, String session) {
        LogUtil.logInfo("UncoupledModuleBase", "BackupCommonEncryptModule:toNewSession() start...");
        // Stays null when the module has no map entry, and that null is what gets passed to
        // isUriExist.
        String providerUri = null;
        if (BackupConstant.getProviderMap().containsKey(module)) {
            providerUri = BackupConstant.getProviderMap().get(module);
        }
        boolean isUriExist = BackupServiceUtils.isUriExist(context, providerUri, module);
        LogUtil.logInfoArgs("UncoupledModuleBase",  "Func toNewSession:query provider uri ", module,
            " result is : ", isUriExist);
        if (!isUriExist) {
            LogUtil.logInfo("UncoupledModuleBase", "Uri is not exist, BackupCommonEncryptModule:toNewSession() end...");
            return;
        }
        Bundle bundle = new Bundle();
        // The bundle's "session" entry is a fixed string, while the session parameter travels
        // separately as the call's argument.
        bundle.putString("session", "com.huawei.KoBackup");
        ContextUtil.callContentResolverWithUri(context, providerUri, "backup_query", session, bundle);
        LogUtil.logInfo("UncoupledModuleBase", "BackupCommonEncryptModule:toNewSession() end...");
    }
}

/*
 * Static helpers for SMB shares: a fixed path to a jcifs library jar, and an existence check that
 * delegates to SambaClient and turns its SambaException into an error code.
 */
package com.huawei.hidisk.samba.config;

import com.huawei.hidisk.common.util.AppContextHolder;
import com.huawei.hidisk.log.BackupNasLog;
import com.huawei.hidisk.samba.client.SambaClient;
import com.huawei.hidisk.samba.dynamiclink.SambaException;
import com.huawei.hidisk.samba.model.SambaFile;

public final class SambaFileManager {
    private static final String TAG = "SambaFileManager";

    private static SambaFileManager instance = new SambaFileManager();

    private SambaFileManager() {
    }

    // 获取jcifs第三方库地址
    public static String getJcifsJarPath() {
        StringBuilder stringBuilder = new StringBuilder();
        String jarPath = "/system/framework/jcifs-1.3.17-dex.jar";
        stringBuilder.append(jarPath);
        return stringBuilder.toString();
    }

    /**
     * @param sambaFile
     *            将要判断是否存在的对象
     * @return 错误码，0表示无错误
     */
    public static int checkExist(SambaFile sambaFile) {
        BackupNasLog.info(TAG, "checkExist-checkExist start");
        // A null sambaFile skips the check and still returns 0, so callers see no error.
        if (sambaFile != null) {
            try {
                SambaClient.getInstance(AppContextHolder.getContext()).checkExist(sambaFile,
                        sambaFile.getFileName());
            } catch (SambaException e) {
                BackupNasLog.error(TAG, "checkExist-sambaFile error:" + e.getErrorCode());
                // Returns the client's code unchanged; SambaMountRunnable maps it through its own
                // convertErrorCode.
                return e.getErrorCode();
            }
        }
        BackupNasLog.info(TAG, "checkExist-checkExist End");
        return 0;
    }

}

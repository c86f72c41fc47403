package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

import com.huawei.fileprotect.HwSfpPolicyManager;

/**
 * The utils for file security.
 */
public class FileSecurityUtils {
    private static final String TAG = "s";

    private FileSecurityUtils() {
    }

    /**
     * judge the file has the security level S2
     *
     * @param context  the current context.
     * @param filePath the file path.
     * @return return true if the file has the security level S2.
     */
    public static boolean isFileSecurityLevelS2(Context context, String filePath) {
        // An empty path is treated the same as a null one.
        if (context == null || TextUtils.isEmpty(filePath)) {
            LogUtil.logInfo(TAG, "context or filePath is null");
            return false;
        }
        HwSfpPolicyManager hwSfpPolicyManager = HwSfpPolicyManager.getDefault();
        if (hwSfpPolicyManager == null) {
            LogUtil.logInfo(TAG, "hwSfpPolicyManager is null");
            return false;
        }
        // Only the exact label "S2" under the "SecurityLevel" key counts. A missing manager or
        // label gives false rather than an error.
        String securityLabel = hwSfpPolicyManager.getLabel(context, filePath, "SecurityLevel");
        if (securityLabel == null) {
            LogUtil.logInfo(TAG, "securityLabel is null");
            return false;
        }
        return "S2".equals(securityLabel);
    }

    /**
     * set the file security level S2
     *
     * @param context  the current context.
     * @param filePath the file path.
     */
    public static void setFileSecurityLevelS2(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            LogUtil.logInfo(TAG, "context or filePath is null");
            return;
        }
        HwSfpPolicyManager hwSfpPolicyManager = HwSfpPolicyManager.getDefault();
        if (hwSfpPolicyManager == null) {
            LogUtil.logInfo(TAG, "hwSfpPolicyManager is null");
            return;
        }
        // The path is masked before it is logged.
        LogUtil.logInfoArgs(TAG, "filePath =", StorageVolumeUtil.maskFileName(filePath));

        // The error code is only logged, so the caller cannot tell whether the label was applied.
        int errorCode = hwSfpPolicyManager.setLabel(context, filePath, "SecurityLevel", "S2", 0);
        LogUtil.logInfoArgs(TAG, "setSecurityLabel, errorCode = ", errorCode);
    }
}

package state;

import android.content.Context;

import config.ConfigStore;
import ui.ExecuteStateHolder;

import app.util3.LogUtil;

import com.huawei.android.backup.base.HwBackupBaseApplication;

/**
 * State of the night (OTA upgrade) backup kept across runs in the "config_info" preferences, and
 * whether the current run has finished.
 */
public final class BackupStateUtil {
    private static final String TAG = "BackupStateUtil";

    private static final String CONFIG_INFO = "config_info";

    /**
     * Whether the next night may back up again. A cancelled or failed night backup sets it back
     * to true.
     */
    public static final String KEY_NIGHT_BACKUP_SWITCH = "night_backup_switch";

    /**
     * Time (ms) at which a night backup ended abnormally; 0 when none is pending.
     */
    public static final String KEY_NIGHT_BACKUP_ABNORMAL_TIME = "night_backup_abnormal_time";

    /**
     * 1 when WeChat had data to restore at the last restore of its item, 0 otherwise.
     */
    public static final String KEY_WECHAT_DATA_STATE = "wechat_data_state";

    private BackupStateUtil() {
    }

    /**
     * True once the current run has reached its finish state.
     */
    public static boolean isNightBackupFinished() {
        return ExecuteStateHolder.getInstance().isFinished();
    }

    /**
     * Turns the night backup switch back on after a night backup that was cancelled or failed, so
     * it is tried again.
     */
    public static void recoverNightBackupSwitch(Context context) {
        if (context == null) {
            return;
        }
        boolean isPut = new ConfigStore(context, CONFIG_INFO).putBoolean(KEY_NIGHT_BACKUP_SWITCH, true);
        LogUtil.logInfo(TAG, "recoverNightBackupSwitch: " + isPut);
    }

    /**
     * Clears the recorded time of an abnormal night backup end.
     */
    public static void resetAbnormalTime(Context context) {
        if (context == null) {
            return;
        }
        new ConfigStore(context, CONFIG_INFO).putLong(KEY_NIGHT_BACKUP_ABNORMAL_TIME, 0L);
    }

    /**
     * @param state 1 when WeChat has data, 0 when not
     */
    public static void setWeChatDataState(int state) {
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        new ConfigStore(context, CONFIG_INFO).putInt(KEY_WECHAT_DATA_STATE, state);
    }
}

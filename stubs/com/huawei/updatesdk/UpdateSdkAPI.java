// Stand-in for the app-store update SDK entry (com.huawei.updatesdk.UpdateSdkAPI).
// There is no app store to ask here, so every check finds no update: the callback gets
// onUpdateInfo with status STATUS_NO_UPDATE and no "updatesdk_update_info" extra, posted on the
// main thread. releaseCallBack() drops a callback that has not been answered yet.
package com.huawei.updatesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class UpdateSdkAPI {
    /** Value of the "status" extra meaning the check found no newer version. */
    public static final int STATUS_NO_UPDATE = 3;

    private static final String TAG = "UpdateSdkAPI";
    private static volatile CheckUpdateCallBack pending;

    private UpdateSdkAPI() {
    }

    public static void checkAppUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
            boolean forceUpdate) {
        answerNoUpdate(context, callBack);
    }

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
            int checkType, boolean forceUpdate) {
        answerNoUpdate(context, callBack);
    }

    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        Log.i(TAG, "showUpdateDialog: no app store to install from; nothing shown");
    }

    public static void releaseCallBack() {
        pending = null;
    }

    private static void answerNoUpdate(Context context, final CheckUpdateCallBack callBack) {
        if (context == null || callBack == null) {
            return;
        }
        pending = callBack;
        final Intent result = new Intent();
        result.putExtra("status", STATUS_NO_UPDATE);
        result.putExtra("compulsoryUpdateCancel", false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (pending != callBack) {
                    return;
                }
                pending = null;
                Log.i(TAG, "check update: no update");
                callBack.onUpdateInfo(result);
            }
        });
    }
}

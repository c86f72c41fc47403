// Stand-in for the HMS GRS client (com.huawei.hms.framework.network.grs.GrsApi).
// There is no route server here: init records the parameters and every lookup finds no URL,
// so callers take their own fallback URL.
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.util.Log;

public final class GrsApi {
    private static volatile GrsBaseInfo baseInfo;

    private GrsApi() {
    }

    /** Returns 0 when the parameters were taken, -1 when they are missing. */
    public static int grsSdkInit(Context context, GrsBaseInfo info) {
        if (context == null || info == null) {
            return -1;
        }
        baseInfo = info;
        return 0;
    }

    /** No route server is reachable from this build: always null ("no URL"). */
    public static String synGetGrsUrl(String serviceName, String key) {
        Log.i("GrsApi", "no route server; no url for " + serviceName + "/" + key
                + (baseInfo == null ? " (not initialised)" : ""));
        return null;
    }
}

/*
 * Reports whether the HMS base library is on the classpath and the app's manifest meta-data
 * declares an HMS app id. The class lookup runs once under a shared lock, and its result is cached
 * in static flags. The meta-data check reads the context from HmsContextUtil and repeats on every
 * call.
 */
package app.analytics;

import android.content.Context;
import android.os.BaseBundle;
import app.logging.Logger2;

public class HmsBaseChecker {
    public static final Object lock = new Object();
    public static volatile boolean checked = false;
    public static boolean exists = false;

    public static boolean isHmsBaseExist() {
        if (!checked) {
            synchronized (lock) {
                try {
                    Class.forName("com.huawei.hms.common.HuaweiApi");
                    exists = true;
                } catch (ClassNotFoundException e) {
                    Logger2.info("HmsBaseExist", "In isHmsBaseExist, Failed to find class HuaweiApi.");
                    exists = false;
                }
                checked = true;
            }
        }
        // Stays false unless the class exists, a context is available and the meta-data bundle
        // holds the app-id key.
        boolean found = false;
        if (exists) {
            Context context = HmsContextUtil.getContext();
            if (context != null) {
                try {
                    // Flag 128 is PackageManager.GET_META_DATA; any failure here is logged and
                    // leaves the result false.
                    BaseBundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
                    if (bundle != null && bundle.containsKey("com.huawei.hms.client.appid")) {
                        found = true;
                    }
                } catch (Throwable e) {
                    Logger2.warn("HmsBaseExist", "applicationInfo not found: " + e.getMessage());
                }
            }
        }
        Logger2.info("HmsBaseExist", "hms base exist: " + found);
        return found;
    }
}

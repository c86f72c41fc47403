/*
 * Sends error, warning and info logs either to ServiceVerifyLogAdaptor or to android.util.Log. The
 * shared instance's constructor checks once whether the adaptor class can be loaded. Every method
 * then branches on that stored flag.
 */
package logging;

import android.util.Log;

public class LogWrapper {
    public static final LogWrapper INSTANCE = new LogWrapper();

    public boolean adaptorAvailable;

    public LogWrapper() {
        // Only ClassNotFoundException is caught. When it is thrown, the flag stays false and no
        // method touches ServiceVerifyLogAdaptor, which extends the class probed here.
        try {
            Class.forName("com.huawei.appgallery.log.LogAdaptor");
            adaptorAvailable = true;
        } catch (ClassNotFoundException e) {
            adaptorAvailable = false;
        }
    }

    public void logError(String tag, String message) {
        if (adaptorAvailable) {
            ServiceVerifyLogAdaptor.INSTANCE.e(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    public void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        if (adaptorAvailable) {
            ServiceVerifyLogAdaptor.INSTANCE.e(tag, message, throwable);
        } else {
            Log.e(tag, message, throwable);
        }
    }

    public void logInfo(String tag, String message) {
        if (adaptorAvailable) {
            ServiceVerifyLogAdaptor.INSTANCE.i(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    public void logWarn(String tag, String message) {
        if (adaptorAvailable) {
            ServiceVerifyLogAdaptor.INSTANCE.w(tag, message);
        } else {
            Log.w(tag, message);
        }
    }
}

/*
 * Wraps Context.registerReceiver, with and without a sender permission and handler. Each method
 * returns the sticky intent that registration yields, or null. Null also comes back when the
 * context is null or registration throws, since every exception is caught and logged. A null
 * result therefore does not show whether the registration succeeded.
 */
package app.util;

import static app.util3.LogUtil.logError;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * ReceiverRegisterHelper
 */
public class ReceiverRegisterHelper {
    private static final String TAG = "ReceiverRegisterHelper";

    /**
     * register receiver without permission
     * @param context context
     * @param receiver receiver
     * @param filter filter
     * @return Intent
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        Intent intent = null;
        if (context == null) {
            logError(TAG, "registerReceiver: context is null.");
            return intent;
        }
        try {
            // Also null when registration succeeds but no sticky broadcast matches the filter.
            intent = context.registerReceiver(receiver, filter);
        } catch (IllegalStateException e) {
            logError(TAG, "Illegal state，registerReceiver FAIL.");
        } catch (Exception e) {
            logError(TAG, "registerReceiver FAIL.");
        }
        return  intent;
    }

    /**
     * register receiver with permission
     * @param context context
     * @param receiver receiver
     * @param filter filter
     * @param permission permission
     * @param handler handler
     * @return Intent
     */
    public static Intent registerReceiverWithPermission(Context context, BroadcastReceiver receiver,
                                                       IntentFilter filter, String permission, Handler handler) {
        Intent intent = null;
        if (context == null) {
            logError(TAG, "[registerReceiver] context is null.");
            return intent;
        }
        try {
            // Only broadcasters holding the permission are delivered. The handler picks the thread
            // that runs onReceive, and a null handler means the main thread.
            intent = context.registerReceiver(receiver, filter, permission, handler);
        } catch (IllegalStateException e) {
            logError(TAG, "Illegal state，registerReceiver FAIL2.");
        } catch (Exception e) {
            logError(TAG, "registerReceiver FAIL2.");
        }
        return intent;
    }
}

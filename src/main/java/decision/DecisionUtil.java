/*
 * Connects the app to a remote decision service and sends it events, as key-value maps, over a
 * binder. bindDecisionService must run first: it creates the main-thread handler and starts the
 * bind, and the connection callback then stores the service proxy. Every send goes through
 * executeEventWithTimeout, which passes the service a wrapper callback. When a caller callback and
 * a positive timeout are both given, the callback is held in a shared table and a delayed task is
 * scheduled, and whichever of the result or the timeout removes the table entry first is the one
 * the caller sees.
 */
package decision;

import android.annotation.Nullable;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;

import com.huawei.common.service.IDecision;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util3.LogUtil;

public final class DecisionUtil {
    public static IDecision sDecisionApi;
    public static volatile Handler sMainHandler;

    /**
     * Shared by both bind and unbind. Once connected it sends a backup-time event right away, with
     * no callback.
     */
    public static ServiceConnection sServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("DecisionUtil", "service connected.");
            sDecisionApi = IDecision.Stub.asInterface(service);
            DecisionUtil.executeEvent("com.huawei.KoBackup.intent.action.BackUpTime");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sDecisionApi = null;
            Log.i("DecisionUtil", "service disconnect.");
        }
    };

    /**
     * Pending callbacks that have a timeout, keyed by the callback's toString. One callback object
     * reused for two calls that are pending at once shares a single entry, so the first result or
     * timeout consumes the entry for both.
     */
    public static ConcurrentHashMap<String, DecisionCallback> sCallbackTable;
    public static ConcurrentHashMap getCallbacks(){
        return sCallbackTable;
    }

    static {
        sCallbackTable = new ConcurrentHashMap<String, DecisionCallback>();
    }

    public static void bindDecisionService(Context context){
        // Both a missing context and an existing connection end here with the same log message.
        if (context == null || sDecisionApi != null) {
            LogUtil.logInfo("DecisionUtil", "service is already bind");
            return;
        }
        if (sMainHandler == null) {
            sMainHandler = new Handler(context.getMainLooper());
        }
        Intent intent = new Intent("com.huawei.recsys.decision.action.BIND_DECISION_SERVICE");
        intent.setPackage("com.huawei.recsys");
        // Creates the service if needed, and stops the binding from raising the service's process
        // priority.
        int filter = Context.BIND_AUTO_CREATE |
                Context.BIND_NOT_FOREGROUND |
                Context.BIND_WAIVE_PRIORITY;
        try {
            if (context.bindService(intent, sServiceConnection, filter)) {
                LogUtil.logInfo("DecisionUtil", "DecisionUtil bind success");
            } else {
                LogUtil.logError("DecisionUtil", "DecisionUtil bind failed.");
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError("DecisionUtil", "IllegalArgumentException happen.");
        } catch (Exception e) {
            LogUtil.logError("DecisionUtil", "bindService error.");
        }
    }

    public static void unbindDecisionService(Context context){
        if (context != null) {
            try {
                context.unbindService(sServiceConnection);
                LogUtil.logInfo("DecisionUtil", "DecisionUtil unbind success");
            } catch (IllegalArgumentException e) {
                LogUtil.logError("DecisionUtil", "IllegalArgumentException happen.");
            } catch (Exception e) {
                LogUtil.logError("DecisionUtil", "unbindService error.");
            }
            // Cleared even when unbinding threw, so the next send returns false until a new
            // connection is made.
            sDecisionApi = null;
        }
    }

    public static boolean executeEvent(String category){
        return executeEventWithCallback(category, null ,null, null);
    }

    public static boolean executeEventWithCallback(String category, @Nullable String id,
                                                   @Nullable Map<String, Object> param,
                                                   @Nullable DecisionCallback callback){
        return executeEventWithTimeout(category, id, param,callback, -1L);
    }

    public static boolean executeEventWithTimeout(String category, @Nullable String id,
                                                  @Nullable Map<String, Object> param,
                                                  @Nullable DecisionCallback callback, long timeout){
        LogUtil.logInfo("DecisionUtil", "executeEvent start in util...");
        // Without a connection nothing is registered or scheduled, and the callback is never
        // called.
        if (sDecisionApi == null) {
            return false;
        }
        LogUtil.logInfo("DecisionUtil", "decisionApi is not null.");
        // Copies the caller's map so it is not changed. Because the id and category are put
        // afterwards, they replace any entries of the same name in param.
        Map map = new ArrayMap();
        if (param != null) {
            map.putAll(param);
        }
        map.put("id", (id == null) ? "" : id);

        if (category != null) {
            map.put("category", category);
        }
        String key = (callback != null) ? callback.toString() : null;
        // The wrapper gets a key only when a timeout is given, so with no timeout every result
        // goes straight to the callback.
        final DecisionCallback wrapper = createCallbackWrapper((timeout > 0) ? key : null);
        wrapper.setNext(callback);
        if ((callback != null) && (timeout > 0)) {
            LogUtil.logInfo("DecisionUtil", "callback is not null.");
            getCallbacks().put(key, callback);
            final String key2 = key;
            // On timeout the pending callback is dropped and told so, unless a result arrived first
            sMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logInfo("DecisionUtil", "postDelayed run");
                    DecisionCallback cb = ((DecisionCallback)getCallbacks().remove(key2));
                    if (cb != null) {
                        wrapper.detach();
                        try {
                            cb.onTimeout();
                        } catch (IllegalArgumentException e) {
                            LogUtil.logError("DecisionUtil", "Illegal Argument.");
                        } catch (Exception e) {
                            LogUtil.logError("DecisionUtil", "executeEvent error.");
                        }
                    }
                }
            }, timeout);
        }
        try {
            LogUtil.logInfo("DecisionUtil", "decisionApi.executeEvent");
            // True only means the call was handed to the service. If this throws, a timeout
            // already scheduled still runs, so the caller is still told onTimeout.
            sDecisionApi.executeEvent(map, wrapper);
            return true;
        } catch (RemoteException e) {
            LogUtil.logInfo("DecisionUtil", "RemoteException.happen.");
            return false;
        }
    }

    public static DecisionCallback createCallbackWrapper(final String key) {
        return new DecisionCallback() {
            @Override
            public void onResult(Map result) {
                // A null result from remove means the timeout task already took the entry, so a
                // result that arrives late is ignored.
                if (key != null && DecisionUtil.getCallbacks().remove(key) == null) {
                    return;
                }
                // Read at the time of the call, so a wrapper detached by the timeout passes
                // nothing on.
                DecisionCallback callBack = next;
                if (callBack != null) {
                    try {
                        callBack.onResult(result);
                    } catch (RemoteException e) {
                        LogUtil.logError("DecisionUtil", "onResult Exception");
                    }
                }
            }
        };
    }
}

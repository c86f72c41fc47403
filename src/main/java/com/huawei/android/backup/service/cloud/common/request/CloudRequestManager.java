/*
 * Runs cloud backup requests one at a time on one lazily started looper thread. Each public entry
 * looks up the IProcessorBuilder registered for a storage type, has it build a processor, wraps it
 * in a CloudRequest subclass, and posts it as message code 0 to the shared handler. While a
 * request runs, the handler stores it in currentRequest under lock, so abort can cancel it from
 * another thread, drop queued requests, and queue a clear-cancel request for the same storage
 * type. quitLooper stops the thread and clears the handler and thread, so the next send starts a
 * fresh thread.
 */
package com.huawei.android.backup.service.cloud.common.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import app.util3.LogUtil;

import com.huawei.android.backup.service.cloud.common.processor.IProcessor;
import com.huawei.android.backup.service.cloud.common.processor.IProcessorBuilder;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

import errors.ProcessException;

public class CloudRequestManager {
    /**
     * Volatile because the looper thread sets it while senders poll it in ensureLooperStarted.
     */
    public static volatile Handler handler;

    /**
     * Guards currentRequest between the looper thread and abort.
     */
    public static final Object lock = new Object();

    /**
     * Keyed by storage type; the entry at -1 is the fallback that getBuilder uses for unregistered
     * types.
     */
    public static SparseArray<IProcessorBuilder> builders = new SparseArray<>();

    public static CloudRequest currentRequest = null;

    public static volatile Thread thread;

    static {
        BackupServiceUtils.loadClass("com.huawei.android.backup.service.cloud.dbank.ProcessorBuilderDBank");
        BackupServiceUtils.loadClass("com.huawei.android.backup.service.cloud.mock.ProcessorBuilderMock");
    }

    public static boolean deleteBackupFiles(int storageType, Context context, String[] names, Handler.Callback callback) {
        // Assumes a builder is registered for the type or for -1, because the result of getBuilder
        // is used directly, as it is in startDownload, queryOnlineFileSize, listBackup and abort.
        IProcessor processor = getBuilder(storageType).createDelBackupProcessor(context, names);
        return sendRequest(new DelBackupRequest(processor, callback, storageType));
    }

    public static boolean startDownload(Context context, String[] names, CloudRequestParams downloadParam, Handler.Callback callback) {
        if (downloadParam == null) {
            return false;
        }
        int type = downloadParam.getType();
        IProcessor processor = getBuilder(type).createDownloadProcessor(context, downloadParam.getName(), downloadParam.getPath(), names, downloadParam.isEnabled());
        // The storage type doubles as the request id, which abort later uses to choose a builder.
        return sendRequest(new ReqDownLoad(processor, callback, type));
    }

    public static boolean startUserAuth(Context context, UserAuthParams authParam, Handler.Callback callback) {
        if (context == null || authParam == null) {
            LogUtil.logError("CloudThread", "doUserAuth:param is invalid.");
            return false;
        }
        IProcessor processor = null;
        IProcessorBuilder builder = getBuilder(authParam.getType());
        // Without a builder, the request is still sent with a null processor, so
        // UserAuthRequest.execute does nothing and sends no message.
        if (builder != null) {
            builder.setUserId(authParam.getUserId());
            processor = builder.createUserAuthProcessor(context, authParam.getAuthName(), authParam.getAuthToken());
        }
        return sendRequest(new UserAuthRequest(processor, callback, authParam.getType()));
    }

    public static boolean queryOnlineFileSize(Context context, CloudRequestParams params, Handler.Callback callback) {
        if (context == null || params == null) {
            LogUtil.logError("CloudThread", "getIconFile:param is invalid.");
            return false;
        }
        int storageType = params.getType();
        IProcessor processor = getBuilder(storageType).createGetContactIconProcessor(context, params.getName(), params.getPath(), params.isEnabled());
        return sendRequest(new GetContactIconRequest(processor, callback, storageType));
    }

    public static boolean listBackup(int storageType, Context context, String name, Handler.Callback callback) {
        IProcessor processor = getBuilder(storageType).createListBackupProcessor(context, name);
        return sendRequest(new ListBackupRequest(processor, callback, storageType, name));
    }

    public static boolean abort(Handler.Callback callback) {
        LogUtil.logDebug("CloudThread", "abortLooper");
        // With no thread, nothing is running or queued, so abort reports success without queuing a
        // clear-cancel request.
        if (thread == null) {
            return true;
        }
        if (handler != null) {
            // Drops requests that are queued but not started (all are posted as code 0); the
            // running one is cancelled below instead.
            handler.removeMessages(0);
        }
        int storageType = -1;
        synchronized (lock) {
            if (currentRequest != null) {
                currentRequest.cancel();
                // The type stays -1 when nothing is running, so the fallback builder supplies the
                // clear-cancel processor.
                storageType = currentRequest.getRequestId();
            }
        }
        IProcessorBuilder builder = getBuilder(storageType);
        // Posted after the queue was cleared, so it survives and runs once the cancelled request
        // returns.
        return sendRequest(new ClearCancelRequest(builder.createClearCancelFlagProcessor(), callback, storageType));
    }

    public static void registerBuilder(int type, IProcessorBuilder builder) {
        builders.put(type, builder);
    }

    /**
     * For example, if type 3 was never registered, builders.get(3) is null and the builder stored
     * under -1 is returned, which may also be null.
     */
    public static IProcessorBuilder getBuilder(int type) {
        IProcessorBuilder builder = builders.get(type);
        if (builder == null) {
            builder = builders.get(-1);
        }
        return builder;
    }

    /**
     * The thread is created and started under the class lock, so senders on several threads start
     * only one thread; the wait for the handler happens outside the lock. The wait sleeps 5 ms per
     * retry, about 500 ms in all. An interrupt only logs, and the loop continues.
     */
    public static boolean ensureLooperStarted() {
        int retryCount = 0;
        synchronized (CloudRequestManager.class) {
            if (thread == null) {
                thread = createLooperThread();
            }
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            }
        }
        // Waits for the looper thread to publish its handler, giving up after 100 retries
        while (true) {
            Handler currentHandler = handler;
            if (currentHandler != null) {
                return true;
            }
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                LogUtil.logError("CloudThread", "InterruptedException");
            }
            retryCount++;
            if (retryCount > 100) {
                return false;
            }
        }
    }

    public static boolean sendRequest(CloudRequest request) {
        if (request == null || !ensureLooperStarted()) {
            return false;
        }
        // Code 0 is the code that abort removes when it clears pending requests.
        Message.obtain(handler, 0, request).sendToTarget();
        return true;
    }

    public static Thread createLooperThread() {
        return new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Must run before the Handler is created, so the handler binds to this thread's
                // looper; publishing the handler is what releases ensureLooperStarted.
                Looper.prepare();
                CloudRequestManager.setHandler(new Handler() {
                    @Override // android.os.Handler
                    public void handleMessage(Message msg) {
                        CloudRequest request = null;
                        synchronized (CloudRequestManager.getLock()) {
                            Object object = msg.obj;
                            if (object instanceof CloudRequest) {
                                // Set under lock, so abort sees either the running request or
                                // null, never a request that is half recorded.
                                CloudRequestManager.setCurrentRequest((CloudRequest) object);
                                request = CloudRequestManager.getCurrentRequest();
                            }
                        }
                        if (request != null) {
                            try {
                                request.execute();
                            } catch (Exception e) {
                                // execute rethrows a processor's ProcessException undeclared; it
                                // ends only this request, so the thread stays up for the next.
                                if (!(e instanceof ProcessException)) {
                                    // Any other exception leaves handleMessage and Looper.loop,
                                    // and the reset of currentRequest below is skipped.
                                    throw e;
                                }
                                LogUtil.logError("CloudThread", "request failed, ProcessException");
                            }
                        }
                        synchronized (CloudRequestManager.getLock()) {
                            // Clearing the current request stops a later abort from cancelling a
                            // request that has already finished.
                            CloudRequestManager.setCurrentRequest(null);
                        }
                    }
                });
                Looper.loop();
            }
        }, "HandleCloudRequestThread");
    }

    public static CloudRequest getCurrentRequest() {
        return currentRequest;
    }

    public static CloudRequest setCurrentRequest(CloudRequest request) {
        currentRequest = request;
        return request;
    }

    public static Object getLock() {
        return lock;
    }

    public static Handler setHandler(Handler newHandler) {
        handler = newHandler;
        return newHandler;
    }

    /**
     * Looper.quit discards messages still queued. thread is reset to null, so the next
     * ensureLooperStarted builds and starts a new thread.
     */
    public static void quitLooper() {
        synchronized (CloudRequestManager.class) {
            if (handler != null) {
                Looper looper = handler.getLooper();
                // Nulled before quit, so any sender that checks afterwards waits for the new
                // thread's handler instead of posting to the dying one.
                handler = null;
                if (looper != null) {
                    looper.quit();
                }
            }
            thread = null;
        }
    }
}

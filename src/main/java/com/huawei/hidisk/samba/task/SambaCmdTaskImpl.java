/*
 * Routes Samba requests to background threads and reports results through TaskDealCallback methods
 * instead of return values. initTask stores the context in AppContextHolder and returns 0 or -1
 * for Samba support. Every later runnable reads the context back from AppContextHolder, so
 * initTask needs to run first. Scan and stop-scan are posted to one shared handler. Share listing,
 * logon and user-info storage go to SambaThreadPool, while mount and unmount go through
 * SambaUtil.execute. The two storage-size queries block the caller for at most 3 seconds while
 * StatFs runs on a throwaway executor, and return -1 if no answer arrives.
 */
package com.huawei.hidisk.samba.task;

import android.content.Context;
import android.os.Handler;
import android.os.StatFs;

import com.huawei.hidisk.log.BackupNasLog;
import com.huawei.hidisk.common.util.AppContextHolder;
import com.huawei.hidisk.samba.config.LogOnTask;
import com.huawei.hidisk.samba.config.SambaThreadPool;
import com.huawei.hidisk.samba.config.SambaMountRunnable;
import com.huawei.hidisk.samba.config.UnMountTask;
import com.huawei.hidisk.samba.config.ScanSambaShareFolders;
import com.huawei.hidisk.samba.client.SambaClient;
import com.huawei.hidisk.samba.client.SambaScanner;
import com.huawei.hidisk.samba.thread.BackupSmbThread;
import com.huawei.hidisk.samba.thread.SambaUtil;
import com.huawei.hidisk.samba.dynamiclink.SambaException;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.model.SambaFile;
import com.huawei.hidisk.samba.model.SambaUserInfoStore;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Samba operation start
 */
public class SambaCmdTaskImpl implements SambaCmdTaskInterface {
    
    /**
     * Static, so every instance posts to the same handler on the BackupSmbThread singleton's
     * looper; runnables posted here run one at a time in posting order, so a stop posted after a
     * scan runs only after the scan runnable has returned.
     */
    private static Handler handler = new Handler(BackupSmbThread.getInstance().getLooper());
    
    @Override
    public int initTask(final TaskDealCallback initCallback, final Context context) {
        BackupNasLog.debug("SambaCmdTaskImpl", "init to check samba");
        
        // The runnables below take no context argument and read this stored value when they
        // execute.
        AppContextHolder.setContext(context);
        
        // The context is stored whichever branch is taken; the returned code is the only sign of
        // support.
        if (SambaUtil.isSupported()) {
            BackupNasLog.info("SambaCmdTaskImpl", "support samba service function");
            return 0;
        }
        else {
            BackupNasLog.error("SambaCmdTaskImpl", "not support samba service function");
            return -1;
        }
    }
    
    @Override
    public void doScanTask(final TaskDealCallback scanCallback, final boolean reSearch) {
        BackupNasLog.debug("SambaCmdTaskImpl", "task impl:doScanTask");
        handler.post(new Runnable() {
            @Override
            public void run() {
                SambaClient client = SambaClient.getInstance(AppContextHolder.getContext());
                try {
                    client.querySambaServers(scanCallback, reSearch);
                }
                catch (SambaException e) {
                    BackupNasLog.info("SambaCmdTaskImpl", "querySambaServers-SambaException:" + e);
                    int errorCode = e.getErrorCode();
                    scanCallback.onScanResult(false, errorCode);
                }
            }
        });
    }
    
    @Override
    public void stopScanTask(final TaskDealCallback scanCallback) {
        BackupNasLog.debug("SambaCmdTaskImpl", "task impl:stopScanTask");
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                // Both the client query and the scanner are stopped, in that order, on the handler
                // thread.
                SambaClient.getInstance(AppContextHolder.getContext()).stopQuery();
                SambaScanner.stopScan();
            }
        });
    }
    
    @Override
    public void doMount(final TaskDealCallback callback, final SambaFile sambaFile) {
        BackupNasLog.debug("SambaCmdTaskImpl", "task impl:doMount");
        // The mount work and its callback are handled inside SambaMountRunnable; this method only
        // submits it.
        SambaUtil.execute(new SambaMountRunnable(callback, sambaFile));
    }
    
    @Override
    public void getSharelist(final TaskDealCallback onGetListCallBack, final SambaDevice sambaDevice) {
        BackupNasLog.debug("SambaCmdTaskImpl", "task impl:getSharelist");
        SambaThreadPool.execute(new Runnable() {
            
            @Override
            public void run() {
                SambaClient client = SambaClient.getInstance(AppContextHolder.getContext());
                // With no client, the callback gets failure code -12 and a null list, and the
                // folder scan is never built.
                if (client == null) {
                    BackupNasLog.warn("SambaCmdTaskImpl", "logOnClient == null");
                    onGetListCallBack.onGetSharesResult(false, -12, null);
                    return;
                }
                // run() is called directly, so the share scan executes on the pool thread already
                // running this runnable.
                new ScanSambaShareFolders(onGetListCallBack, client, sambaDevice, true).run();
            }
        });
    }
    
    @Override
    public void logOn(final TaskDealCallback logOnCallback, final SambaDevice samba, final boolean connectedByUser) {
        BackupNasLog.debug("SambaCmdTaskImpl", "task impl:manual logOn");
        
        SambaThreadPool.execute(new Runnable() {
            
            @Override
            public void run() {
                SambaClient client = SambaClient.getInstance(AppContextHolder.getContext());
                if (client == null) {
                    BackupNasLog.warn("SambaCmdTaskImpl", "logOnClient == null");
                    // Failure uses the same -12 code as getSharelist; 0 and the two false flags
                    // fill the other result arguments.
                    logOnCallback.onLogOnResult(0, false, false, -12, null);
                    return;
                }
                // Manual logon is built from the device and the connectedByUser flag.
                new LogOnTask(logOnCallback, client, samba, connectedByUser).run();
            }
        });
    }
    
    @Override
    public void logOn(final TaskDealCallback logOnCallback, final String userKey) {
        BackupNasLog.debug("SambaCmdTaskImpl", "task impl:auto logOn");
        
        SambaThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                SambaClient client = SambaClient.getInstance(AppContextHolder.getContext());
                if (client == null) {
                    BackupNasLog.warn("SambaCmdTaskImpl", "logOnClient == null");
                    logOnCallback.onLogOnResult(0, false, false, -12, null);
                    return;
                }
                // Automatic logon is built from the stored user key alone, with no device object.
                new LogOnTask(logOnCallback, client, userKey).run();
            }
        });
    }
    
    @Override
    public <T> void doUnMount(final TaskDealCallback callback, final ArrayList<T> sambaPath) {
        BackupNasLog.debug("SambaCmdTaskImpl", "task impl:doUnMount");
        // The list's element type is not checked here; it is passed unchanged to UnMountTask.
        SambaUtil.execute(new UnMountTask(callback, sambaPath));
    }
    
    @Override
    public synchronized void storeUsrInfo(final TaskDealCallback callback, final SambaDevice samba) {
        BackupNasLog.debug("SambaCmdTaskImpl", "storeUsrInfo:" + samba);
        // A null callback means nothing is stored at all, because the result would have nowhere to
        // go.
        if (callback == null) {
            BackupNasLog.error("SambaCmdTaskImpl", "storeUsrInfo return for:scanCallBack == null");
            return;
        }
        SambaThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int result = SambaUserInfoStore.storeUserInfo(AppContextHolder.getContext(), samba);
                BackupNasLog.debug("SambaCmdTaskImpl", "storeUsrInfo result:" + result);
                callback.onStoreInfo(result, samba);
            }
        });
    }
    
    @Override
    public synchronized void delUsrInfo(final TaskDealCallback callback, final String key) {
        // The key is logged only in anonymized form.
        BackupNasLog.debug("SambaCmdTaskImpl", "delUsrInfo use key:" + AppContextHolder.anonymize(key));
        if (callback == null) {
            BackupNasLog.error("SambaCmdTaskImpl", "delUsrInfo return for:scanCallBack == null");
            return;
        }
        SambaThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int result = SambaUserInfoStore.deleteUserInfo(AppContextHolder.getContext(), key);
                BackupNasLog.debug("SambaCmdTaskImpl", "delUsrInfo result:" + result);
                callback.onDelInfo(result, key);
            }
        });
    }
    
    @Override
    public synchronized long getAvailableStorageSpaceTask(final String path) {
        BackupNasLog.debug("SambaCmdTaskImpl", "get the available size task start");
        
        Callable<Long> callable = new Callable<Long>() {
            
            @Override
            public Long call() {
                return getAvailableStorageSpace(path);
            }
        };
        // A new executor per call; shutdown in finally lets its thread end once the query
        // finishes, but it does not interrupt a StatFs call still running after a timeout.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Long> future = executor.submit(callable);
        try {
            // Interruption, an exception thrown by the callable, or no result within 3 seconds all
            // fall through to -1. Callers can therefore tell a failed wait (-1) from a null or
            // rejected path, which yields 0.
            return future.get(3L, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            BackupNasLog.info("SambaCmdTaskImpl", "getAvailableStorageSpaceTask InterruptedException" + e.getLocalizedMessage());
        }
        catch (ExecutionException e) {
            BackupNasLog.info("SambaCmdTaskImpl", "getAvailableStorageSpaceTask ExecutionException" + e.getLocalizedMessage());
        }
        catch (TimeoutException e) {// 没拿到 抛出一个异常
            BackupNasLog.info("SambaCmdTaskImpl", "getAvailableStorageSpaceTask InterruptedIOException" + e.getLocalizedMessage());
        }
        finally {
            executor.shutdown();
        }
        BackupNasLog.error("SambaCmdTaskImpl", "get the available size :-1");
        // Reached only after one of the three catch blocks.
        return -1L;
    }
    
    @Override
    public synchronized long getTotalStorageSpaceTask(final String path) {
        BackupNasLog.debug("SambaCmdTaskImpl", "get the total size task start");
        
        Callable<Long> callable = new Callable<Long>() {
            
            @Override
            public Long call() {
                return getTotalStorageSpace(path);
            }
        };
        // Same executor and timeout scheme as getAvailableStorageSpaceTask, so the same -1 versus
        // 0 distinction holds.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Long> future = executor.submit(callable);
        try {
            return future.get(3L, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            BackupNasLog.info("SambaCmdTaskImpl", "getTotalStorageSpaceTask InterruptedException" + e.getLocalizedMessage());
        }
        catch (ExecutionException e) {
            BackupNasLog.info("SambaCmdTaskImpl", "getTotalStorageSpaceTask ExecutionException" + e.getLocalizedMessage());
        }
        catch (TimeoutException e) {// 没拿到 抛出一个异常
            BackupNasLog.info("SambaCmdTaskImpl", "getTotalStorageSpaceTask InterruptedIOException" + e.getLocalizedMessage());
        }
        finally {
            executor.shutdown();
        }
        BackupNasLog.error("SambaCmdTaskImpl", "get the total size :-1");
        return -1L;
    }
    
    // 获取可用的存储空间大小
    private long getAvailableStorageSpace(String path) {
        // Stays 0 for a null path or when StatFs rejects the path with IllegalArgumentException.
        long result = 0;
        if (path != null) {
            try {
                StatFs stat = new StatFs(path);
                long availableBlocks = stat.getAvailableBlocksLong();
                // Available bytes are available blocks times block size, e.g. 1,000 blocks of
                // 4,096 bytes give 4,096,000; the long getters keep large values from overflowing.
                result = availableBlocks * stat.getBlockSizeLong();
                BackupNasLog.info("SambaCmdTaskImpl", "getAvailableStorageSpace: " + result);
            }
            catch (IllegalArgumentException iae) {
                BackupNasLog.error("SambaCmdTaskImpl", "getAvailableStorageSpace:" + iae.getLocalizedMessage());
            }
        }
        return result;
    }
    
    // 获取总存储空间大小
    private long getTotalStorageSpace(String path) {
        // Stays 0 for a null path or an IllegalArgumentException from StatFs, as in
        // getAvailableStorageSpace.
        long result = 0;
        if (path != null) {
            try {
                StatFs stat = new StatFs(path);
                long blocks = stat.getBlockCountLong();
                // Total bytes are block count times block size, e.g. 2,000,000 blocks × 4,096 =
                // 8,192,000,000, which is beyond int range and needs the long arithmetic.
                result = blocks * stat.getBlockSizeLong();
                BackupNasLog.info("SambaCmdTaskImpl", "getTotalStorageSpace:" + result);
            }
            catch (IllegalArgumentException iae) {
                BackupNasLog.error("SambaCmdTaskImpl", "getTotalStorageSpace:" + iae.getLocalizedMessage());
            }
        }
        return result;
    }
}

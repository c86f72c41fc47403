/*
 * Runs at most one probe at a time on a single daemon thread. Registering cancels any earlier
 * probe, clears hostDown, and schedules check every five seconds after a first five-second delay.
 * check reports HOST_UNREACHABLE on every failed probe but logs only the first one after the host
 * was up. It reports HOST_RECONNECT_ONLINE once, on the first success after a failure or after
 * setHostDown. hostDown is volatile because the probe thread and the callers of setHostDown both
 * touch it.
 */
package com.huawei.hidisk.samba.task;

import com.huawei.hidisk.log.BackupNasLog;
import com.huawei.hidisk.samba.client.SambaScanner;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Probes the registered host's SMB port every few seconds and calls back HOST_UNREACHABLE when it
 * stops answering, HOST_RECONNECT_ONLINE when it answers again after being down.
 */
public class KeepAliveListenerImpl {
    public static final int HOST_RECONNECT_ONLINE = 2;
    public static final int HOST_UNREACHABLE = -1;
    private static final long PERIOD_SECONDS = 5;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "NasKeepAlive");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> probe;
    private volatile boolean hostDown;

    public synchronized void registerListener(final KeepAliveCallback callback, final String host) {
        unregisterListener();
        // Invalid input leaves no probe running, because the earlier one was already cancelled
        // above.
        if (callback == null || host == null || host.isEmpty()) {
            return;
        }
        hostDown = false;
        probe = executor.scheduleWithFixedDelay(() -> check(callback, host), PERIOD_SECONDS, PERIOD_SECONDS,
                TimeUnit.SECONDS);
    }

    public synchronized void unregisterListener() {
        if (probe != null) {
            // cancel(false) lets a check that is already running finish, so one more callback can
            // still arrive after unregistering.
            probe.cancel(false);
            probe = null;
        }
    }

    /** Marks the host down, so the next answer from it is reported as reconnected. */
    public void setHostDown() {
        hostDown = true;
    }

    private void check(KeepAliveCallback callback, String host) {
        boolean reachable = SambaScanner.isReachable(host);
        if (!reachable) {
            if (!hostDown) {
                BackupNasLog.info("KeepAliveListenerImpl", "host unreachable");
            }
            hostDown = true;
            callback.serverStatusCallback(HOST_UNREACHABLE, host);
        } else if (hostDown) {
            hostDown = false;
            BackupNasLog.info("KeepAliveListenerImpl", "host online again");
            callback.serverStatusCallback(HOST_RECONNECT_ONLINE, host);
        }
    }
}

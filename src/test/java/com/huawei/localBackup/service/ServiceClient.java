/*
 * Binds BackupLogicService under Robolectric, registers itself as its callback and queues every
 * message the service sends back. Tests call methods on service and then wait for a code. await
 * drains the queue in arrival order into seen until that code shows up. awaitEnd also waits until
 * BackupAbortChecker stops reporting a running task. The constructor mounts the primary volume and
 * registers storage stats before binding, so the service starts with storage present.
 */
package com.huawei.localBackup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.backup.backupRemoteService.IRemoteClientCallback;
import com.huawei.android.backup.backupRemoteService.IRemoteService;
import com.huawei.android.backup.backupRemoteService.IRemoteServiceCallback;
import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.ui.HostVolumes;
import com.huawei.localBackup.service.logic.BackupLogicService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** A screen's side of the bound service: binds it as the app does, registers a callback and keeps what it answers. */
public final class ServiceClient extends IRemoteServiceCallback.Stub {
    /** One callback of the service. */
    public static final class Msg {
        public final int what;
        public final String name;
        public final Bundle data;

        Msg(int what, String name, Bundle data) {
            this.what = what;
            this.name = name;
            this.data = data;
        }
    }

    public final IRemoteService service;

    /**
     * Holds every message that await drained, the matching one included, in arrival order; codes()
     * turns it into the list used in failure messages.
     */
    public final List<Msg> seen = new ArrayList<>();

    /**
     * A blocking queue, because callbacks can arrive on service threads while the test thread
     * waits in poll.
     */
    private final LinkedBlockingQueue<Msg> queue = new LinkedBlockingQueue<>();

    public ServiceClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostVolumes.mountPrimary();
        // Reports 1<<20 blocks for "/", with 1<<19 of them free and available, so half the space
        // is free.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        AppStartTest.bindService();
        // A one-element array lets the anonymous connection hand the binder out of its callback.
        IRemoteService[] bound = new IRemoteService[1];
        app.bindService(new Intent().setComponent(new ComponentName(app, BackupLogicService.class)),
            new android.content.ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, android.os.IBinder binder) {
                    bound[0] = IRemoteService.RemoteServiceStub.asInterface(binder);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, 1);
        // Idling the main looper delivers onServiceConnected now; without it, bound[0] would still
        // be null when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        service = bound[0];
        // The registration must return 0 before any test call is made.
        assertEquals(0, service.registerCallback(1, 1, this));
    }

    @Override
    public void callback(int what, int arg1, int arg2, String name, Bundle data, IRemoteClientCallback client) {
        // Only the code, name and bundle are kept; arg1, arg2 and the client callback are dropped.
        queue.add(new Msg(what, name, data));
    }

    /** Waits for the callback with this code; the ones before it stay in seen. */
    public Msg await(int what) throws InterruptedException {
        while (true) {
            // The 60-second limit applies to each message in turn, so the total wait can run
            // longer. A timeout fails with the codes seen so far.
            Msg msg = queue.poll(60, TimeUnit.SECONDS);
            if (msg == null) {
                fail("no message " + what + "; seen " + codes());
            }
            seen.add(msg);
            if (msg.what == what) {
                return msg;
            }
        }
    }

    /** Waits for the callback with this code and for the task to end (a backup waits for the media scan after 4). */
    public Msg awaitEnd(int what) throws InterruptedException {
        Msg msg = await(what);
        // Checks every 100 ms.
        while (BackupAbortChecker.isRunning()) {
            Thread.sleep(100);
        }
        return msg;
    }

    public List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (Msg msg : seen) {
            codes.add(msg.what);
        }
        return codes;
    }
}

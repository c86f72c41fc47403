/*
 * Handles service messages not taken elsewhere, adding restore events to the usual progress
 * routing. A RestoreEventHandler is taken from taskControl and kept in delegate. Message 1068 sets
 * app data sizes, 1061 loads module data and then reports done, 1069 marks visibility and then
 * stops, and progress, finish and other messages go to callback.
 */
package app.backup.datagrid;

import android.os.Bundle;
import android.os.Message;

import app.backup.callback.EventSource;
import app.backup.contract.RestoreEventHandler;

/**
 * Extended message handler that supports restore event callbacks in addition
 * to backup progress messages.
 */
public class ExtendedMessageHandler extends ResponseService {

    public RestoreEventHandler delegate;

    /**
     * Without a restore handler every message, progress included, is dropped.
     */
    @Override
    public void handleUnknownMessage(Message msg) {
        if (delegate == null) {
            delegate = getDelegate();
        }
        if (delegate == null) {
            return;
        }
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            // callback may be null; each branch checks it, so the delegate calls run even without
            // it.
            case 1057:
            case 67:
            case 68:
                if (callback != null) {
                    callback.onProgress(msg);
                }
                break;
            case 1068:
                delegate.setAppDataSize(msg);
                break;
            case 1061:
                Bundle resultBundle = msg.getData();
                delegate.loadModuleData(resultBundle);
                if (callback != null) {
                    callback.onDone();
                }
                break;
            case 1069:
                // The delegate is told the other modules have loaded before onStop is called.
                delegate.onVisibilityChanged(true);
                if (callback != null) {
                    callback.onStop();
                }
                break;
            case 15:
                if (callback != null) {
                    callback.onFinish(msg);
                }
                break;
            default:
                if (callback != null) {
                    callback.onMessage(msg);
                }
                break;
        }
    }

    /**
     * Gives null when taskControl is not a RestoreEventHandler; the lookup is tried again on each
     * message while delegate stays null.
     */
    public final RestoreEventHandler getDelegate() {
        EventSource src = taskControl;
        RestoreEventHandler r = null;
        if (src instanceof RestoreEventHandler) {
            r = (RestoreEventHandler) src;
        }
        return r;
    }
}

/*
 * Implements every listener callback as an empty method, for callers that must pass a listener but
 * need no backup events; each message, result and state change is ignored.
 */
package app.backup2;

import android.os.Message;

import listener.BackupListener;

public class NoopBackupListener implements BackupListener {
    @Override
    public void onMessage(Message message) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onProgress(Message message) {
    }

    @Override
    public void onResult(Message message, boolean success) {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop(boolean force) {
    }

    @Override
    public void onError(Message message) {
    }

    @Override
    public void onTimeout() {
    }
}

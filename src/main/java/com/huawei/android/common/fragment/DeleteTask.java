/*
 * Deletes the selected paths for the fragment's module type on a worker thread, hands the deleted
 * paths to the fragment, reports their count, and finally signals the fragment's handler with
 * message 0.
 */
package com.huawei.android.common.fragment;

import app.backup.media.MediaFileManager;
import app.navigation.BackupReportUtils;

import java.util.List;

/**
 * task for delete media files
 */
public class DeleteTask implements Runnable {
    public final DeleteClickListener listener;

    public DeleteTask(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The fragment update and the report both use this returned list, not the selected list.
        List<String> deletedPaths = MediaFileManager.deleteMediaPaths(
                listener.fragment.moduleType, listener.selectedPaths);
        listener.fragment.deleteAndUpdate(deletedPaths);
        BackupReportUtils.reportDeleteMediaFile(listener.fragment.getContext(),
                listener.fragment.getCategoryName(listener.fragment.moduleType), deletedPaths.size());
        listener.fragment.handler.sendEmptyMessage(0);
    }
}

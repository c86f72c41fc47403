/*
 * Handles a click on the delete dialog by showing a progress dialog on the fragment and starting a
 * background thread that runs DeleteTask with this listener's selected paths; the progress dialog
 * is kept in the fragment's progressDialog field.
 */
package com.huawei.android.common.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import app.ids.StringIds2;

import com.huawei.cp3.widget.WidgetBuilder;

import java.util.List;

/**
 * listener of delete dialog
 */
public class DeleteClickListener implements DialogInterface.OnClickListener {
    public final MediaLeafSelectFragment fragment;

    public final List selectedPaths;

    public DeleteClickListener(MediaLeafSelectFragment fragment, List selectedPaths) {
        this.fragment = fragment;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress dialog is shown before the thread starts, so it is already visible while
        // deletion runs.
        showProgressDialog(fragment.getString(StringIds2.deleting));
        new Thread(new DeleteTask(this), "deleteFileThread").start();
    }

    public final void showProgressDialog(String message) {
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so no dialog is created and the fragment's
        // progressDialog field keeps its earlier value.
        if (activity == null) {
            return;
        }
        fragment.progressDialog = WidgetBuilder.createProgressDialog(activity);
        fragment.progressDialog.setMessage(message);
        fragment.progressDialog.show();
    }
}

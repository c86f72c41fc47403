package listener;

import android.view.View;

import backupinfo.BackupFilesInfo;

/**
 * Told when the delete button of a swiped-open backup record row is pressed. The record list
 * adapters call it; the screens that host the lists decide whether to confirm and delete.
 */
public interface DeleteFileListener {
    /**
     * @param view the pressed delete button
     * @param info the record of that row
     * @param position the row position in the adapter
     */
    void onDeleteClick(View view, BackupFilesInfo info, int position);
}

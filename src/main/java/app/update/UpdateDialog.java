/*
 * Shows a download-waiting dialog for an update: a non-cancelable alert whose message reads the
 * waiting text at 0%, with a cancel button. showDownloadProgress chooses from state and the
 * downloading flag whether to show it, and the cancel button's listener sets that flag.
 */
package app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import app.ids.StringIds2;

import app.util3.LogUtil;

public class UpdateDialog {
    public Context context;

    public int state = -1;

    public AlertDialog progressDialog;

    public boolean downloading = false;

    public Handler handler;

    public UpdateDialog(Context cxt, Handler handler) {
        this.context = cxt;
        setHandler(handler);
    }

    public void showDownloadProgress() {
        // Only the pair "not downloading" and "state 0" skips the dialog, logging at info level
        // when enabled; since state starts at -1, a fresh instance always shows it, as does any
        // instance whose cancel button was pressed.
        if (!this.downloading && 0 == this.state) {
            if (!LogUtil.isInfoEnabled()) {
                return;
            }
            LogUtil.logInfo("UpdateUi", "isdownloading ...");
            return;
        }
        showDownloadingDialog();
    }

    public void onReset() {
    }

    public final void showDownloadingDialog() {
        // The message is rebuilt on each call and always reads the waiting text, a space and "0%",
        // for example "<waiting text> 0%".
        StringBuffer downProcessBuffer =
            new StringBuffer().append(this.context.getString(StringIds2.update_down_waiting)).append(" ").append(0).append('%');
        // The dialog is built once and reused on later calls; only its message and cancelable flag
        // are set again.
        if (this.progressDialog == null) {
            this.progressDialog =
                new AlertDialog.Builder(this.context)
                    .setNegativeButton(this.context.getString(StringIds2.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            UpdateDialog.this.downloading = true;
                        }
                    })
                    .create();
        }
        this.progressDialog.setMessage(downProcessBuffer.toString());
        this.progressDialog.setCancelable(false);
        // Failures while showing are caught and logged, so the caller continues and the same
        // dialog object is reused on the next attempt.
        try {
            this.progressDialog.show();
        } catch (IllegalArgumentException e) {
            LogUtil.logError("UpdateUi", " showDownloadingDialog BadTokenException: Illegal");
        } catch (Exception e) {
            LogUtil.logError("UpdateUi", " showDownloadingDialog BadTokenException: Unable to add window");
        }
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }
}

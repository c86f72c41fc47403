/*
 * Creates a platform dialog and shows it at once. The message and both button labels come from a
 * DialogTexts holder, and the title is set only when bVisiable is true. The dialog cannot be
 * cancelled, so it closes only through the button listeners or through the dialog returned by
 * getDialog.
 */
package app.login;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

public class MessageDialog {
    public Context mContext;

    public HwDialogInterface mDialog;

    /**
     * bVisiable is unboxed at the title check, so it must not be null, and stTextes must not be
     * null for any of the getters.
     */
    public MessageDialog(Boolean bVisiable, DialogTexts stTextes, Context context,
            DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        mContext = context;
        mDialog = WidgetBuilder.createDialog(mContext);

        mDialog.setMessage(DialogTexts.getMessage(stTextes));
        mDialog.setNegativeButton(DialogTexts.getNegativeText(stTextes), negativeListener);
        mDialog.setPositiveButton(DialogTexts.getPositiveText(stTextes), positiveListener);
        // Back presses and outside touches are turned off, so one of the two buttons has to be
        // used to leave the dialog.
        mDialog.setCancelable(false);
        if (bVisiable) {
            mDialog.setTitle(DialogTexts.getTitle(stTextes));
        }

        mDialog.show();
    }

    public HwDialogInterface getDialog() {
        return mDialog;
    }

    /**
     * Holds the four strings as given. The static getters read the fields directly and throw on a
     * null holder.
     */
    public static class DialogTexts {
        public String title;

        public String negativeText;

        public String positiveText;

        public String message;

        public DialogTexts(String title, String negativeText, String positiveText, String message) {
            this.title = title;
            this.negativeText = negativeText;
            this.positiveText = positiveText;
            this.message = message;
        }

        public static String getTitle(DialogTexts dialogText) {
            return dialogText.title;
        }

        public static String getNegativeText(DialogTexts dialogText) {
            return dialogText.negativeText;
        }

        public static String getPositiveText(DialogTexts dialogText) {
            return dialogText.positiveText;
        }

        public static String getMessage(DialogTexts dialogText) {
            return dialogText.message;
        }

    }
}

/*
 * Carries the settings of one dialog into the DialogUtil show methods, which read them through the
 * getters. Each show method reads only some of the fields, so a field left at its default can be
 * ignored by one method and matter to another. Fill it with the setters, then pass it to a single
 * show call.
 */
package app.backup3;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogParams {
    /**
     * Receives onDialogResult and onDialogDismiss with the type. When it is null, the DialogUtil
     * create methods return null and no dialog is shown.
     */
    public DialogUtil.DialogCallback callback;

    public Context context;

    /**
     * showPositiveNegativeDialog and showTwoButtonDialog ignore this and always pass false.
     */
    public boolean cancelable;

    public boolean canceledOnTouchOutside;

    /**
     * Handed back to every callback and stored as DialogUtil's current dialog type. In
     * showButtonDialog, values listed in DialogUtil.SPECIAL_TYPES get the btn_ok label instead of
     * know_btn.
     */
    public int type;

    /**
     * Shown by showPositiveNegativeDialog and showFullDialog, and handed back to onDialogResult on
     * each button click.
     */
    public View contentView;

    public String title;

    /**
     * This rule covers all three button texts. showCustomKeyDialog leaves a button out on null and
     * uses a default label on an empty string: btn_ok for positive, cancel for negative and
     * neutral. showFullDialog leaves the button out in both cases.
     */
    public String negativeText;

    public String positiveText;

    public String neutralText;

    /**
     * Read by showButtonDialog and showTwoButtonDialog; showCustomKeyDialog takes its message as
     * an argument instead.
     */
    public String message;

    /**
     * In showFullDialog, true builds the dialog through createPaddedCustomDialog, which removes
     * the padding around the content.
     */
    public boolean customStyle;

    /**
     * Only showCustomKeyDialog installs it, and it does so even when the listener is null.
     */
    public DialogInterface.OnKeyListener keyListener;

    /**
     * Only showCustomKeyDialog reads these; null gives the button the callback's click listener.
     */
    public DialogInterface.OnClickListener positiveListener;

    public DialogInterface.OnClickListener negativeListener;

    /**
     * Only showFullDialog reads this: the buttons are stacked instead of side by side.
     */
    public boolean verticalButtons;

    public DialogUtil.DialogCallback getCallback() {
        return this.callback;
    }

    public Context getContext() {
        return this.context;
    }

    public int getType() {
        return this.type;
    }

    public View getContentView() {
        return this.contentView;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return this.canceledOnTouchOutside;
    }

    public boolean isCustomStyle() {
        return this.customStyle;
    }

    public String getMessage() {
        return this.message;
    }

    public String getNegativeText() {
        return this.negativeText;
    }

    public String getNeutralText() {
        return this.neutralText;
    }

    public DialogInterface.OnKeyListener getKeyListener() {
        return this.keyListener;
    }

    public String getPositiveText() {
        return this.positiveText;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCallback(DialogUtil.DialogCallback callback) {
        this.callback = callback;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The screens' name for {@link #setType(int)}.
     */
    public void setDialogId(int dialogId) {
        setType(dialogId);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCustomStyle(boolean customStyle) {
        this.customStyle = customStyle;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setNeutralText(String neutralText) {
        this.neutralText = neutralText;
    }

    public void setKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DialogInterface.OnClickListener getPositiveListener() {
        return this.positiveListener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public DialogInterface.OnClickListener getNegativeListener() {
        return this.negativeListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public boolean isVerticalButtons() {
        return this.verticalButtons;
    }

    public void setVerticalButtons(boolean verticalButtons) {
        this.verticalButtons = verticalButtons;
    }
}

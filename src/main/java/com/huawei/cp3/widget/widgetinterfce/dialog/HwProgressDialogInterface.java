/*
 * Declares the calls through which the app drives a progress dialog without knowing which builder
 * made it: showing and closing it, reaching its window and buttons, setting the bar's values,
 * mode, drawables and number formats, and attaching listeners.
 */
package com.huawei.cp3.widget.widgetinterfce.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.text.NumberFormat;

/**
 * A progress dialog built through WidgetBuilder.createProgressDialog: the platform ProgressDialog
 * (RawProgressDialog) or the library's own layout (HwProgressDialogCustom).
 */
public interface HwProgressDialogInterface extends DialogInterface {
    /**
     * DialogInterface itself declares only cancel and dismiss, so show and isShowing are added
     * here to let callers open and check the dialog through this type alone.
     */
    void show();

    @Override
    void dismiss();

    @Override
    void cancel();

    boolean isShowing();

    Window getWindow();

    Button getButton(int whichButton);

    void setTitle(int titleId);

    void setTitle(String title);

    void setMessage(CharSequence message);

    void setView(View view);

    void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener);

    void setProgressStyle(int style);

    /**
     * Max, progress and secondary progress are int values with a getter and setter each; the
     * increment calls change a value relative to its current one instead of setting it.
     */
    int getMax();

    void setMax(int max);

    int getProgress();

    void setProgress(int value);

    int getSecondaryProgress();

    void setSecondaryProgress(int secondaryProgress);

    void incrementProgressBy(int diff);

    void incrementSecondaryProgressBy(int diff);

    boolean isIndeterminate();

    void setIndeterminate(boolean indeterminate);

    void setIndeterminateDrawable(Drawable drawable);

    void setProgressDrawable(Drawable drawable);

    void setProgressNumberFormat(String format);

    void setProgressPercentFormat(NumberFormat format);

    void setCancelable(boolean flag);

    void setCanceledOnTouchOutside(boolean cancel);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    void setOnKeyListener(DialogInterface.OnKeyListener listener);

    /**
     * Whether the dialog stays showing after one of its buttons is clicked.
     */
    void setShowingOnClick(boolean showing);

    /**
     * Fixes the value onSearchRequested returns.
     */
    void setSearchRequestedReturn(boolean value);
}

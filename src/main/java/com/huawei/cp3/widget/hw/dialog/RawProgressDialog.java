/*
 * Exposes the stock ProgressDialog through HwProgressDialogInterface, with most methods passing
 * straight to the superclass. The additions are show() and dismiss() methods that swallow
 * exceptions, a switchable answer for onSearchRequested, and a reflective setShowingOnClick that
 * controls whether button clicks close the dialog. Unlike RawAndroidDialog there is no inner
 * dialog: this object is itself the dialog that is shown.
 */
package com.huawei.cp3.widget.hw.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.text.NumberFormat;

/**
 * Description: ProgressDialog.<br>
 */
public class RawProgressDialog extends ProgressDialog implements HwProgressDialogInterface {
    private static final String TAG = "RawProgressDialog";

    /**
     * Becomes true on the first setSearchRequestedReturn call and stays true, so the override
     * cannot be turned off again.
     */
    private boolean isSearchRequestedModify = false;

    private boolean isSearchRequestedReturn = false;

    /**
     *
     * Constructor RawProgressDialog
     *
     * @param context the window context
     */
    public RawProgressDialog(Context context) {
        // Only the context is passed on. No extra state is set up, so the search override starts
        // disabled.
        super(context);
    }

    /**
     * Null-tolerant wrapper around setAccessible, used before writing the mShowing field.
     */
    public static void setAccessible(AccessibleObject obj, boolean flag) {
        if (null != obj) {
            obj.setAccessible(flag);
        }
    }

    @Override
    public void dismiss() {
        try {
            // Failures are only logged, so callers cannot tell whether the window was dismissed.
            // IllegalStateException is caught separately only to log a different message.
            super.dismiss();
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "dismiss failed. IllegalArgumentException");
        } catch (IllegalStateException ex) {
            Log.e(TAG, "dismiss failed. IllegalStateException");
        } catch (Exception ex) {
            Log.e(TAG, "dismiss failed.");
        }
    }

    @Override
    public int getMax() {
        // This and the following plain overrides add no behavior; they satisfy the interface
        // methods with ProgressDialog's own implementations.
        return super.getMax();
    }

    @Override
    public int getProgress() {
        return super.getProgress();
    }

    @Override
    public int getSecondaryProgress() {
        return super.getSecondaryProgress();
    }

    @Override
    public void incrementProgressBy(int diff) {
        super.incrementProgressBy(diff);
    }

    @Override
    public void incrementSecondaryProgressBy(int diff) {
        super.incrementSecondaryProgressBy(diff);
    }

    @Override
    public boolean isIndeterminate() {
        return super.isIndeterminate();
    }

    @Override
    public boolean onSearchRequested() {
        // Once a forced answer is set, it is returned without calling the superclass. For example,
        // after setSearchRequestedReturn(false) this method returns false and ProgressDialog's
        // handling is skipped.
        if (isSearchRequestedModify) {
            return isSearchRequestedReturn;
        } else {
            return super.onSearchRequested();
        }
    }

    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        super.setButton(whichButton, text, listener);
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        super.setIndeterminate(indeterminate);
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
    }

    @Override
    public void setMax(int max) {
        super.setMax(max);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
    }

    @Override
    public void setProgress(int value) {
        super.setProgress(value);
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
    }

    @Override
    public void setProgressNumberFormat(String format) {
        super.setProgressNumberFormat(format);
    }

    @Override
    public void setProgressPercentFormat(NumberFormat format) {
        super.setProgressPercentFormat(format);
    }

    @Override
    public void setProgressStyle(int style) {
        super.setProgressStyle(style);
    }

    @Override
    public void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
    }

    /**
     * Writes the inverse of showing into mShowing, which is declared on android.app.Dialog, as
     * RawAndroidDialog does; a dialog whose mShowing is false ignores the dismiss of a button
     * click. A miss is logged and leaves the state unchanged.
     */
    @Override
    public void setShowingOnClick(final boolean showing) {
        try {
            Field dialogField = Dialog.class.getDeclaredField("mShowing");
            setAccessible(dialogField, true);
            dialogField.set(this, !showing);
        } catch (NoSuchFieldException ex) {
            Log.e(TAG, "get field failed");
        } catch (Exception ex) {
            Log.e(TAG, "get field mShowing failed");
        }
    }

    @Override
    public void setTitle(String message) {
        // Takes a String to match the interface and hands it to Dialog's CharSequence setTitle.
        super.setTitle(message);
    }

    @Override
    public void setSearchRequestedReturn(boolean value) {
        isSearchRequestedModify = true;
        isSearchRequestedReturn = value;
    }

    @Override
    public void setView(View customView) {
        super.setView(customView);
    }

    @Override
    public void show() {
        try {
            // Exceptions from showing are logged and dropped, so the call returns normally even
            // when the dialog did not appear.
            super.show();
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "show failed，illegal argument");

        } catch (Exception ex) {
            Log.e(TAG, "show failed.");
        }
    }
}

/*
 * Adapts AlertDialog to HwDialogInterface through a second, inner AlertDialog. Setters record
 * text, buttons, items and views on an AlertDialog.Builder, while the cancelable, touch-outside,
 * show and dismiss settings wait in fields until show() builds mDialog and applies them. cancel,
 * hide, isShowing, getButton and the window lookup then act on that inner dialog, and this
 * object's own AlertDialog behavior is reached only through canCallSuper, which returns false.
 * dismiss() discards both the inner dialog and the builder, after which setters and show() have no
 * effect.
 */
package com.huawei.cp3.widget.hw.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

/**
 * Description: Dialog which implements dialog interface and extends AlertDialog.<br>
 */
public class RawAndroidDialog extends AlertDialog implements HwDialogInterface {
    private static final String TAG = "RawDlg";

    /**
     * This value is in density-independent units. The constructor multiplies it by screen density
     * and stores the result in the shared static paddingForEmui305; for example, 16 at density 3.0
     * gives 48 px. The field's initial -1 marks it as not yet measured.
     */
    private static final int DEFAULT_PADDING_FOR_EMUI305 = 16;

    /**
     * paddingForEmui305, dialog padding for emui305
     */
    private static int paddingForEmui305 = -1;

    /**
     * AlertDialog Builder.
     */
    private Builder mBuilder;

    /**
     * AlertDialog.
     */
    private AlertDialog mDialog;

    private Context mContext;

    /**
     * Held here instead of on the inner dialog because mDialog does not exist until show(), where
     * it is applied together with the touch-outside flag.
     */
    private boolean mIsCancelable = true;

    private boolean mIsCanceledOnTouchOutside = true;

    /**
     * OnShowListener.
     */
    private OnShowListener mShowListener;

    /**
     * OnDismissListener.
     */
    private OnDismissListener mDismissListener;

    /**
     * Becomes true once setIsSearchRequestedReturn is called; from then on onSearchRequested
     * answers with mIsSearchRequestedReturn instead of delegating.
     */
    private boolean mIsSearchRequestedModify = false;

    private boolean mIsSearchRequestedReturn = false;

    /**
     *
     * Constructor
     *
     * @param context context
     */
    public RawAndroidDialog(Context context) {
        super(context);
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);

        // Measures only while the shared padding is still negative, so the first dialog
        // constructed fixes the value for every later one. If the window is null, the metrics keep
        // their constructed values.
        if (getPaddingForEmui305() < 0) {
            DisplayMetrics curMetrics = new DisplayMetrics();
            Window curWindow = getWindow();
            if (curWindow != null) {
                WindowManager curWindowManager = curWindow.getWindowManager();
                Display curDefaultDisplay = curWindowManager.getDefaultDisplay();
                curDefaultDisplay.getMetrics(curMetrics);
            }
            setPaddingForEmui305((int) (curMetrics.density * DEFAULT_PADDING_FOR_EMUI305));
        }
    }

    @Override
    public void cancel() {
        try {
            // Only a visible inner dialog is cancelled. A built but hidden or never-shown one is
            // left alone, and this outer dialog is touched only if canCallSuper is true.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            } else if (canCallSuper()) {
                super.cancel();
            } else {
                // do nothing
            }
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "cancel failed");
        } catch (Exception ex) {
            Log.e(TAG, "cancel failed error");
        }
    }

    @Override
    public void dismiss() {
        try {
            if (null != mDialog) {
                mDialog.dismiss();
                // Dropping both references makes this wrapper single-use: later setters find a
                // null builder and show() returns at once.
                mDialog = null;
                mBuilder = null;
            } else if (canCallSuper()) {
                super.dismiss();
            } else {
                // do nothing
            }
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "dimiss failed.");
        } catch (Exception ex) {
            Log.e(TAG, "dimiss failed. error msg");
        }
    }

    @Override
    public Button getButton(int whichButton) {
        if (mDialog == null) {
            return null;
        }
        return mDialog.getButton(whichButton);
    }

    @Override
    public Window getDialogWindow() {
        if (mDialog != null) {
            return mDialog.getWindow();
        }
        return null;
    }

    @Override
    public void hide() {
        try {
            if (null != mDialog) {
                // Hiding keeps mDialog and mBuilder, so a later show() reuses the same inner
                // dialog.
                mDialog.hide();
            }
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "hide failed.");
        } catch (Exception ex) {
            Log.e(TAG, "hide failed. error msg");
        }
    }

    @Override
    public boolean isShowing() {
        if (mDialog == null) {
            return false;
        }
        return mDialog.isShowing();
    }

    @Override
    public boolean onSearchRequested() {
        // A forced answer from setIsSearchRequestedReturn wins. Otherwise, because canCallSuper is
        // false, the request goes to the inner dialog.
        if (mIsSearchRequestedModify) {
            return mIsSearchRequestedReturn;
        } else if (canCallSuper()) {
            return super.onSearchRequested();
        } else {
            return mDialog.onSearchRequested();
        }
    }

    @Override
    public HwDialogInterface setAdapter(final ListAdapter adapter, final OnClickListener listener) {
        if (null != mBuilder) {
            mBuilder.setAdapter(adapter, listener);
        }
        return this;
    }

    @Override
    public HwDialogInterface setCustomContentView(View view) {
        return initContentView(view);
    }

    @Override
    public void setCustomTitle(View customTitle) {
        if (null != mBuilder) {
            mBuilder.setCustomTitle(customTitle);
        }
    }

    @Override
    public void setIsSearchRequestedReturn(boolean value) {
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = value;
    }

    @Override
    public HwDialogInterface setItems(CharSequence[] items, OnClickListener listener) {
        if (null != mBuilder) {
            mBuilder.setItems(items, listener);
        }
        return this;
    }

    @Override
    public HwDialogInterface setMessage(int resId) {
        // Without a context the message falls back to an empty string; the button and title
        // resource-id setters follow the same pattern.
        String message = "";
        if (mContext != null) {
            message = mContext.getResources().getString(resId);
        }
        return setMessage(message);
    }

    @Override
    public HwDialogInterface setMessage(String message) {
        // This is the only setter that reaches an already built dialog. After show(), the other
        // setters still write to the builder, which is not used again because mDialog is kept
        // until dismiss.
        if (mDialog != null) {
            mDialog.setMessage(message);
        } else if (null != mBuilder) {
            mBuilder.setMessage(message);
        } else {
            Log.e(TAG, "It can't happen");
        }
        return this;
    }

    @Override
    public HwDialogInterface setNegativeButton(int resId, OnClickListener listener) {
        String message = "";
        if (mContext != null) {
            message = mContext.getResources().getString(resId);
        }
        return setNegativeButton(message, listener);
    }

    @Override
    public HwDialogInterface setNegativeButton(CharSequence text, OnClickListener listener) {
        // Null button text is replaced by an empty string before it reaches the builder.
        if (null == text) {
            text = "";
        }
        if (null != mBuilder) {
            mBuilder.setNegativeButton(text, listener);
        }
        return this;
    }

    @Override
    public HwDialogInterface setNeutralButton(int textId, OnClickListener listener) {
        String message = "";
        if (mContext != null) {
            message = mContext.getResources().getString(textId);
        }
        return setNeutralButton(message, listener);
    }

    @Override
    public HwDialogInterface setNeutralButton(CharSequence text, OnClickListener listener) {
        if (null == text) {
            text = "";
        }
        if (null != mBuilder) {
            mBuilder.setNeutralButton(text, listener);
        }

        return this;
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        if (null != mBuilder) {
            mBuilder.setOnCancelListener(listener);
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // The listener is only stored here and attached when show() creates the inner dialog.
        // Setting it after the first show() does not affect that dialog.
        mDismissListener = listener;
    }

    @Override
    public void setCancelable(boolean flag) {
        // Overrides AlertDialog.setCancelable without calling it, so the outer dialog is
        // unaffected; the flag reaches mDialog only when show() creates it.
        mIsCancelable = flag;
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        if (null != mBuilder) {
            mBuilder.setOnKeyListener(listener);
        }
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        mShowListener = listener;
    }

    @Override
    public HwDialogInterface setPositiveButton(int textId, OnClickListener listener) {
        String message = "";
        if (mContext != null) {
            message = mContext.getResources().getString(textId);
        }
        return setPositiveButton(message, listener);
    }

    @Override
    public HwDialogInterface setPositiveButton(CharSequence text, OnClickListener listener) {
        if (null == text) {
            text = "";
        }
        if (null != mBuilder) {
            mBuilder.setPositiveButton(text, listener);
        }
        return this;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean value) {
        mIsCanceledOnTouchOutside = value;
    }

    @Override
    public void setShowingOnClick(final boolean showing) {
        if (mDialog == null) {
            return;
        }
        try {
            Class<?> dialogClass = mDialog.getClass();
            // The inner dialog comes from AlertDialog.Builder, so its class's superclass is
            // Dialog, which declares mShowing. The inverse of showing is written there; for
            // example, showing true stores false.
            Class<?> superClass = dialogClass.getSuperclass();
            if (superClass != null) {
                Field dialogField = superClass.getDeclaredField("mShowing");
                setAccessible(dialogField, true);
                dialogField.set(mDialog, !showing);
            }
        } catch (NoSuchFieldException ex) {
            Log.e(TAG, "showingDialog msg: NoSuchFieldException");
        } catch (Exception ex) {
            Log.e(TAG, "showingDialog error");
        }

    }

    @Override
    public HwDialogInterface setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
        if (null != mBuilder) {
            mBuilder.setSingleChoiceItems(items, checkedItem, listener);
        }
        return this;
    }

    @Override
    public void setTitle(int titleId) {
        String title = "";
        if (mContext != null) {
            title = mContext.getResources().getString(titleId);
        }
        if (null != mBuilder) {
            mBuilder.setTitle(title);
        }
    }

    @Override
    public HwDialogInterface setTitle(String title) {
        if (null != mBuilder) {
            mBuilder.setTitle(title);
        }
        return this;
    }

    @Override
    public void show() {
        if (mBuilder == null) {
            return;
        }

        // The inner dialog is created only on the first show(), and the flags and listeners are
        // copied from the fields at that moment.
        if (mDialog == null) {
            mDialog = mBuilder.create();
            mDialog.setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
            mDialog.setCancelable(mIsCancelable);
            if (mShowListener != null) {
                mDialog.setOnShowListener(mShowListener);
            }
            if (mDismissListener != null) {
                mDialog.setOnDismissListener(mDismissListener);
            }
        }

        try {
            mDialog.show();
            // canCallSuper is false, so this outer dialog is never shown; only mDialog appears.
            if (canCallSuper()) {
                super.show();
            }
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "showDialog failed，illegal argument");

        } catch (Exception ex) {
            Log.e(TAG, "showDialog failed.");
        }
    }

    /**
     *
     * Inflate custom dialog view
     *
     * @param layoutId custom view layout id
     */
    public void setCustomContentView(int layoutId) {
        // Inflating with a null root means the root layout parameters from the XML are not applied
        // before the view goes to the builder.
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        initContentView(view);
    }

    /**
     *
     * Set content view.
     *
     * @param view dlg content view.
     *
     * @return current dialog.
     */
    private HwDialogInterface initContentView(View view) {
        if (mBuilder != null) {
            // When isEmui305() is true, the view gets the shared padding on its left and right,
            // and its top and bottom padding is replaced with 0. The view must be non-null
            // whenever a builder exists.
            if (WidgetBuilder.isEmui305()) {
                view.setPadding(getPaddingForEmui305(), 0, getPaddingForEmui305(), 0);
            }
            mBuilder.setView(view);
        }
        return this;
    }

    private static void setAccessible(AccessibleObject obj, boolean flag) {
        if (null != obj) {
            obj.setAccessible(flag);
        }
    }

    /**
     * If the super class fuction can call.
     *
     * @return The result, default is false
     */
    public static boolean canCallSuper() {
        // Fixed at false, which routes cancel, dismiss, show and onSearchRequested to the inner
        // dialog instead of to this AlertDialog.
        return false;
    }

    private static int getPaddingForEmui305() {
        return paddingForEmui305;
    }

    /**
     *
     * Set the dialog padding for emui305.
     *
     * @param padding dialog padding.
     */
    public static void setPaddingForEmui305(int padding) {
        paddingForEmui305 = padding;
    }
}

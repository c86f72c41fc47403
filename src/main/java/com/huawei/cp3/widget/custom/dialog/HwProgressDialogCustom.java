/*
 * A modal progress dialog that builds a frame of title, content area and buttons in the
 * constructor, then in onCreate fills the content area with either a spinner layout or a
 * horizontal bar layout, chosen by the style value. Until that point the ProgressBar is null, so
 * most progress setters only store their values in fields, and initContent replays them onto the
 * new bar. In horizontal style, each change posts at most one pending message to a Handler, which
 * rewrites the count text and the bold percent text from the bar's current state. The window width
 * is set to 85% of the shorter screen side.
 */
package com.huawei.cp3.widget.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.cp3.widget.utils.ViewUtil;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;

import java.text.NumberFormat;
import java.util.Locale;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * Displays a modal progress dialog which can be cancelled.
 */
public
class HwProgressDialogCustom extends Dialog implements HwProgressDialogInterface {
    private static final String TAG = "HwProgressDialog";

    /**
     * Multiplies the shorter screen side: a 1080x2340 screen gives a width of (int) (1080 * 0.85)
     * = 918 px, in either orientation.
     */
    private static final double DIALOG_WIDTH_RATIO = 0.85;

    /**
     * Static, so it is shared by every instance; it is held while the percent formatter formats a
     * value and the text is set.
     */
    private static final Object PROGRESS_LOCK = new Object();

    private LayoutInflater mInflater = null;

    private Context mContext = null;

    private LinearLayout mRootLayout;

    private TextView mTitleTextView;

    private LinearLayout mContentLayout;

    private TextView mContentTextView;

    private LinearLayout mButtonLayout;

    private Button mPosButton;

    private Button mNegButton;

    /**
     * When true, onSearchRequested returns mIsSearchRequestedReturn instead of asking the
     * superclass.
     */
    private boolean mIsSearchRequestedModify = false;

    private boolean mIsSearchRequestedReturn = false;

    // 0: spinner style, 1: horizontal style
    private int mProgressStyle = 0;

    /**
     * When true, the button handlers leave the dialog showing and only call the listener.
     */
    private boolean mIsShowOnClick = false;

    private ProgressBar mProgress;

    private TextView mProgressNumber;

    private TextView mProgressPercent;

    private NumberFormat mProgressPercentFormat;

    /**
     * Formatted with the current value first, then the max: 40 of 100 gives "40/100".
     */
    private String mProgressNumberFormat;

    private Drawable mIndeterminateDrawable;

    private Drawable mProgressDrawable;

    private TextView mMessageView;

    private CharSequence mMessage;

    /**
     * Increments requested before the bar exists are summed here and applied once in initContent.
     */
    private int mIncrementBy;

    private int mIncrementSecondaryBy;

    /**
     * This field and the next two hold values set before the bar exists; the getters return them
     * until then.
     */
    private int mMax;

    private int mProgressVal;

    private int mSecondaryProgressVal;

    private boolean mIsIndeterminate;

    /**
     * Created only for horizontal style, so onProgressChanged does nothing in spinner style.
     */
    private Handler mViewUpdateHandler;

    /**
     * True between onStart and onStop.
     */
    private boolean mHasStarted;

    /**
     * Initialize.
     *
     * @param context
     *            the ui context
     */
    public HwProgressDialogCustom(Context context) {
        // Theme 0 lets Dialog resolve its default dialog theme.
        this(context, 0);
    }

    /**
     * Initialize with a theme.
     *
     * @param context
     *            the ui context
     * @param theme
     *            the theme
     */
    public HwProgressDialogCustom(Context context, int theme) {
        super(context, theme);
        Log.i(TAG, "HwProgressDialog ");
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must come before initView, because setContentView adds content, and Android rejects
        // feature requests made after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initFormats();
    }

    /**
     * Inflates the layout for the current style, then replays stored values through the public
     * setters, which now reach the bar. Only positive values are replayed, so a stored zero or
     * negative value is skipped. Increments run after setProgress: a stored progress of 10 plus
     * increments of 3 and 2 gives a bar at 15. setIndeterminate is always applied, and the closing
     * onProgressChanged draws the first count and percent texts.
     */
    private void initContent() {
        if (mProgressStyle == 1) {
            // The handler must exist before the setters below call onProgressChanged.
            initViewUpdateHandler();
            View view = mInflater.inflate(LayoutIds.cp3_custom_alert_progress_dlg, null);
            mProgress = ViewUtil.findViewById(view, ViewIds.progress);
            mProgressNumber = ViewUtil.findViewById(view, ViewIds.progress_number);
            mProgressPercent = ViewUtil.findViewById(view, ViewIds.progress_percent);
            setView(view);
        } else {
            View view = mInflater.inflate(LayoutIds.cp3_custom_progress_dlg, null);
            mProgress = ViewUtil.findViewById(view, ViewIds.progress);
            mMessageView = ViewUtil.findViewById(view, ViewIds.message);
            setView(view);
        }
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }
        if (mSecondaryProgressVal > 0) {
            setSecondaryProgress(mSecondaryProgressVal);
        }
        if (mIncrementBy > 0) {
            incrementProgressBy(mIncrementBy);
        }
        if (mIncrementSecondaryBy > 0) {
            incrementSecondaryProgressBy(mIncrementSecondaryBy);
        }
        if (mProgressDrawable != null) {
            setProgressDrawable(mProgressDrawable);
        }
        if (mIndeterminateDrawable != null) {
            setIndeterminateDrawable(mIndeterminateDrawable);
        }
        if (mMessage != null) {
            setMessage(mMessage);
        }
        setIndeterminate(mIsIndeterminate);
        onProgressChanged();
    }

    /**
     * Defaults: a count pattern and a locale percent format with no fraction digits.
     */
    private void initFormats() {
        mProgressNumberFormat = "%1d/%2d";
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    /**
     * Finds the frame views once; setView relies on mRootLayout and mContentLayout, and the button
     * setters rely on the buttons found here.
     */
    private void initView() {
        setContentView(LayoutIds.cp3_custom_dialog_layout);
        mRootLayout = ViewUtil.findViewById(HwProgressDialogCustom.this, ViewIds.dialog_layout);

        mTitleTextView = ViewUtil.findViewById(HwProgressDialogCustom.this, ViewIds.title);
        mContentLayout = ViewUtil.findViewById(HwProgressDialogCustom.this, ViewIds.content);
        mContentTextView = ViewUtil.findViewById(HwProgressDialogCustom.this, ViewIds.msg);
        mButtonLayout = ViewUtil.findViewById(HwProgressDialogCustom.this, ViewIds.button_layout);
        mPosButton = ViewUtil.findViewById(HwProgressDialogCustom.this, ViewIds.ok);
        mNegButton = ViewUtil.findViewById(HwProgressDialogCustom.this, ViewIds.cancel);
    }

    private void initViewUpdateHandler() {
        // Handler() binds to the looper of the thread running onCreate, so the text updates run on
        // that thread.
        mViewUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Despite its name, progress holds the bar's max; both values are read when the
                // message is handled, not when it was posted.
                int progress = mProgress.getMax();
                int current = mProgress.getProgress();

                // A null number format blanks the count text instead of failing.
                if (mProgressNumberFormat == null) {
                    mProgressNumber.setText("");
                } else {
                    String format = mProgressNumberFormat;
                    mProgressNumber.setText(String.format(Locale.ROOT, format, current, progress));
                }
                if (mProgressPercentFormat == null) {
                    mProgressPercent.setText("");
                } else {
                    synchronized (PROGRESS_LOCK) {
                        // For example, 30 of 200 gives 0.15, which formats as "15%" with zero
                        // fraction digits; the whole string is then made bold.
                        SpannableString tmp = new SpannableString(mProgressPercentFormat.format(current * 1.0 / progress));
                        tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mProgressPercent.setText(tmp);
                    }
                }
            }
        };
    }

    /**
     * Posts message 0 only if none is already queued, so a burst of setProgress calls leads to one
     * redraw that reads the latest bar state.
     */
    private void onProgressChanged() {
        Log.i(TAG, " onProgressChanged.");
        if (mProgressStyle == 1 && mViewUpdateHandler != null && !mViewUpdateHandler.hasMessages(0)) {
            mViewUpdateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Null text becomes empty. Unlike setPositiveButton, this method does not change the
     * visibility of mButtonLayout.
     */
    private void setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        if (null == text) {
            text = "";
        }

        mNegButton.setText(text);
        mNegButton.setVisibility(View.VISIBLE);
        mNegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsShowOnClick) {
                    // Dismisses before calling the listener, unless setShowingOnClick(true) was
                    // called.
                    dismiss();
                }
                if (null != listener) {
                    listener.onClick(HwProgressDialogCustom.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    private void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        if (null == text) {
            text = "";
        }

        mPosButton.setText(text);
        mButtonLayout.setVisibility(View.VISIBLE);
        mPosButton.setVisibility(View.VISIBLE);
        mPosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (null != listener) {
                    listener.onClick(HwProgressDialogCustom.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    /**
     * Any exception from Dialog.cancel is logged and not thrown to the caller; dismiss and show
     * below do the same.
     */
    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (IllegalArgumentException arge) {
            Log.e(TAG, "cancel failed. illegal argument error");
        } catch (Exception e) {
            Log.e(TAG, "cancel failed.");
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException arge) {
            Log.e(TAG, "dismiss failed. illegal argument error");
        } catch (Exception e) {
            Log.e(TAG, "dismiss failed.");
        }
    }

    /**
     * Returns the bar's value once the bar exists, otherwise the stored pending value; the next
     * two getters follow the same rule.
     */
    @Override
    public int getMax() {
        if (mProgress != null) {
            Log.i(TAG, "getMax");
            return mProgress.getMax();
        }
        return mMax;
    }

    @Override
    public int getProgress() {
        if (mProgress != null) {
            Log.i(TAG, "getProgress");
            return mProgress.getProgress();
        }
        return mProgressVal;
    }

    @Override
    public int getSecondaryProgress() {
        if (mProgress != null) {
            Log.i(TAG, "getSecondaryProgress");
            return mProgress.getSecondaryProgress();
        }
        return mSecondaryProgressVal;
    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    /**
     * Before the bar exists, calls add up: two calls with 5 store 10 for initContent to apply.
     */
    @Override
    public void incrementProgressBy(int diff) {
        if (mProgress == null) {
            mIncrementBy += diff;
        } else {
            Log.i(TAG, "incrementProgressBy");
            mProgress.incrementProgressBy(diff);
            onProgressChanged();
        }
    }

    @Override
    public void incrementSecondaryProgressBy(int diff) {
        if (mProgress == null) {
            mIncrementSecondaryBy += diff;
        } else {
            Log.i(TAG, "incrementSecondaryProgressBy");
            mProgress.incrementSecondaryProgressBy(diff);
            onProgressChanged();
        }
    }

    @Override
    public boolean isIndeterminate() {
        if (mProgress != null) {
            return mProgress.isIndeterminate();
        }
        return mIsIndeterminate;
    }

    /**
     * Runs when setContentView is called in initView, and on later content changes. The width is
     * always taken from the smaller of the two screen dimensions.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window win = getWindow();
        if (null != win) {
            WindowManager.LayoutParams lp = win.getAttributes();
            int width = Screen.getScreenWidth(getContext());
            int height = Screen.getScreenHeight(getContext());
            if (width > height) {
                lp.width = (int) (height * DIALOG_WIDTH_RATIO);
            } else {
                lp.width = (int) (width * DIALOG_WIDTH_RATIO);
            }
            win.setAttributes(lp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate ");
        // The layout is chosen here, so setProgressStyle only changes the layout if it is called
        // before the dialog is first created.
        initContent();
    }

    @Override
    public boolean onSearchRequested() {
        if (mIsSearchRequestedModify) {
            return mIsSearchRequestedReturn;
        }
        return super.onSearchRequested();
    }

    @Override
    public void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    /**
     * Any id other than BUTTON_POSITIVE, including BUTTON_NEUTRAL, configures the negative button.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            setPositiveButton(text, listener);
        } else {
            setNegativeButton(text, listener);
        }
    }

    /**
     * Sent to the bar once it exists; before that, the flag is stored and applied by initContent.
     */
    @Override
    public void setIndeterminate(boolean indeterminate) {
        Log.i(TAG, "setIndeterminate ");
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        } else {
            mIsIndeterminate = indeterminate;
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        if (mProgress == null) {
            mIndeterminateDrawable = d;
        } else {
            Log.i(TAG, "setIndeterminateDrawable");
            mProgress.setIndeterminateDrawable(d);
        }
    }

    @Override
    public void setMax(int max) {
        if (mProgress == null) {
            mMax = max;
        } else {
            Log.i(TAG, "setMax");
            mProgress.setMax(max);
            onProgressChanged();
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        Log.i(TAG, "setMessage");
        // In horizontal style the message goes to the frame's msg view found in initView; in
        // spinner style it goes to the message view of the inflated layout.
        if (mProgress != null) {
            if (mProgressStyle == 1) {
                mContentTextView.setVisibility(View.VISIBLE);
                mContentTextView.setText(message);
            } else {
                mMessageView.setVisibility(View.VISIBLE);
                mMessageView.setText(message);
            }
        } else {
            mMessage = message;
        }
    }

    @Override
    public void setProgress(int value) {
        // Before the bar exists, the value is only stored in mProgressVal.
        if (mProgress == null) {
            mProgressVal = value;
        } else {
            Log.i(TAG, "setProgress");
            mProgress.setProgress(value);
            onProgressChanged();
        }
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        if (mProgress == null) {
            mProgressDrawable = d;
        } else {
            Log.i(TAG, "setProgressDrawable");
            mProgress.setProgressDrawable(d);
        }
    }

    /**
     * Takes effect at the next redraw, which is requested right away; null blanks the count text.
     */
    @Override
    public void setProgressNumberFormat(String format) {
        Log.i(TAG, "setProgressNumberFormat ");
        mProgressNumberFormat = format;
        onProgressChanged();
    }

    @Override
    public void setProgressPercentFormat(NumberFormat format) {
        mProgressPercentFormat = format;
        onProgressChanged();
    }

    /**
     * Stores the style only. initContent uses it to choose the layout, and setMessage and
     * onProgressChanged read it later.
     */
    @Override
    public void setProgressStyle(int style) {
        Log.i(TAG, "setProgressStyle ");
        mProgressStyle = style;
    }

    @Override
    public void setSecondaryProgress(int secondaryProgress) {
        if (mProgress == null) {
            mSecondaryProgressVal = secondaryProgress;
        } else {
            Log.i(TAG, "setSecondaryProgress");
            mProgress.setSecondaryProgress(secondaryProgress);
            onProgressChanged();
        }
    }

    @Override
    public void setTitle(String title) {
        if (null != mTitleTextView) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string id through the context passed to the constructor.
        setTitle(mContext != null ? mContext.getResources().getString(titleId) : "");
    }

    @Override
    public void setView(View view) {
        mRootLayout.setPadding(0, 0, 0, 0);
        if (null != mContentLayout) {
            mContentLayout.removeAllViews();
            mContentLayout.addView(view);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (IllegalArgumentException arge) {
            Log.e(TAG, "showDialog failed. illegal argument error");
        } catch (Exception e) {
            Log.e(TAG, "showDialog failed.");
        }
    }

    @Override
    public Button getButton(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            return mPosButton;
        }
        return mNegButton;
    }

    @Override
    public void setSearchRequestedReturn(boolean b) {
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = b;
    }

    @Override
    public void setShowingOnClick(boolean isShow) {
        mIsShowOnClick = isShow;
    }

}

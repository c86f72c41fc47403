/*
 * Builds a dialog from a fixed layout with a title, a message or custom content area and up to
 * three buttons, and offers AlertDialog-style setters that return the dialog so calls can be
 * chained. List setters inflate a list layout, attach an adapter and an item-click handler, and
 * swap that list into the content area. Button setters reveal the button row and wire clicks that
 * dismiss first, unless showing-on-click is set, and then call the caller's listener. The window
 * width is fixed from the shorter screen side, and while the dialog is shown a layout listener
 * caps the root height; show adds that listener and dismiss removes it.
 */
package com.huawei.cp3.widget.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.cp3.widget.utils.ViewUtil;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * HwDialog main class with the default custom style.
 * show/hide/dismiss/cancel are overridden so that failures are logged instead of thrown.
 */
public class HwDialogCustom extends Dialog implements HwDialogInterface {
    private static final String TAG = "HwDialogCustom";
    /**
     * Fraction of the shorter screen side used as the window width. For example, on a 1080x2340
     * screen the width is (int)(1080 * 0.85) = 918 px in either orientation.
     */
    private static final double DIALOG_WIDTH_RATIO = 0.85;
    /**
     * Fraction of the longer screen side that caps the root layout height. On a 1080x2340 screen
     * the cap is 2340 * 0.7 = 1638 px.
     */
    private static final double DIALOG_MAX_HEIGHT_RATIO = 0.7;
    private Context mContext;
    private LayoutInflater mInflater;
    private ListView mListView;
    private ImageView mListFooterDivider;
    private LinearLayout mButtonLayout;
    private Button mPosButton;
    private Button mNegButton;
    private Button mNeutralButton;
    private LinearLayout mRootLayout;
    private TextView mContentTextView;
    private LinearLayout mContentLayout;
    private TextView mTitleTextView;
    /**
     * Button clicks read this field at click time. List setters copy it into DialogItemClickImp
     * when they run, so setShowingOnClick must come before setItems or setAdapter to change list
     * behaviour.
     */
    private boolean mIsShowOnClick = false;
    /**
     * Stays false until setIsSearchRequestedReturn is called; only then does onSearchRequested
     * return mIsSearchRequestedReturn instead of the default.
     */
    private boolean mIsSearchRequestedModify = false;
    private boolean mIsSearchRequestedReturn = false;
    /**
     * Runs after each layout pass of the root while the dialog is shown. A root taller than the
     * cap gets new params with the cap as its height, which causes another pass. That pass sees a
     * height equal to the cap, and the strict comparison stops further resets. Example: a root
     * 1800 px high on a 1080x2340 screen is set to 1638 px.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
            int width = Screen.getScreenWidth(getContext());
            int height = Screen.getScreenHeight(getContext());
            // Using the longer side keeps the cap the same in portrait and landscape.
            height = Math.max(height, width);
            double curDialogHeight = mRootLayout.getHeight();
            double forbidDialogHeight = height * DIALOG_MAX_HEIGHT_RATIO;
            if (curDialogHeight > forbidDialogHeight) {
                mRootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) forbidDialogHeight));
            }
        }
    };

    /**
     * Must run in the constructor before any setter, because every setter dereferences the views
     * found here.
     */
    private void initView() {
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView triggers onContentChanged, so the window width is already applied by the
        // time construction ends.
        this.setContentView(LayoutIds.cp3_custom_dialog_layout);
        mRootLayout = (LinearLayout) ViewUtil.findViewById(this, ViewIds.dialog_layout);
        mTitleTextView = (TextView) ViewUtil.findViewById(this, ViewIds.title);
        mContentLayout = (LinearLayout) ViewUtil.findViewById(this, ViewIds.content);
        mContentTextView = (TextView) ViewUtil.findViewById(this, ViewIds.msg);
        mButtonLayout = (LinearLayout) ViewUtil.findViewById(this, ViewIds.button_layout);
        mPosButton = (Button) ViewUtil.findViewById(this, ViewIds.ok);
        mNegButton = (Button) ViewUtil.findViewById(this, ViewIds.cancel);
        mNeutralButton = (Button) ViewUtil.findViewById(this, ViewIds.neutral);
    }

    /**
     * The inflater is fetched before initView. List setters skip all their work if it is null.
     */
    public HwDialogCustom(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    public HwDialogCustom(Context context) {
        // A theme of 0 lets Dialog pick its default dialog theme.
        this(context, 0);
    }

    /**
     * Exceptions are logged without detail and swallowed, so the caller gets no signal that cancel
     * failed.
     */
    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "cancel failed. illegal argument error msg");
        } catch (Exception e) {
            Log.e(TAG, "cancel failed");
        }
    }

    /**
     * Button and list clicks reach this method. The layout listener is removed first so it is
     * detached even if super.dismiss throws.
     */
    @Override
    public void dismiss() {
        try {
            if (mRootLayout != null) {
                mRootLayout.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            }
            super.dismiss();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "dismiss failed. illegal argument error msg");
        } catch (Exception e) {
            Log.e(TAG, "dismiss failed. error msg");
        }
    }

    @Override
    public Window getDialogWindow() {
        return super.getWindow();
    }

    @Override
    public void hide() {
        try {
            super.hide();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "hide failed. illegal argument error msg");
        } catch (Exception e) {
            Log.e(TAG, "hide failed");
        }
    }

    /**
     * Only the width is set. The height stays as the layout gives it and is limited only by the
     * layout listener while the dialog is shown.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params;
            params = window.getAttributes();

            int windowWidth;
            int screenWidth = Screen.getScreenWidth(this.getContext());
            int screenHeight = Screen.getScreenHeight(this.getContext());

            if (screenWidth > screenHeight) {
                windowWidth = (int) (screenHeight * DIALOG_WIDTH_RATIO);
            } else {
                windowWidth = (int) (screenWidth * DIALOG_WIDTH_RATIO);
            }
            params.width = windowWidth;
            window.setAttributes(params);
        }
    }

    /**
     * Without setIsSearchRequestedReturn, behaviour is the default Dialog behaviour.
     */
    @Override
    public boolean onSearchRequested() {
        if (mIsSearchRequestedModify) {
            return mIsSearchRequestedReturn;
        }
        return super.onSearchRequested();
    }

    /**
     * Each call inflates a fresh list and replaces the earlier mListView and mListFooterDivider
     * references. Root and content padding are zeroed so the list fills the dialog. The dialog
     * itself is returned for chaining even when nothing is inflated.
     */
    @Override
    public HwDialogInterface setAdapter(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        if (mInflater != null) {
            View view = mInflater.inflate(LayoutIds.cp3_custom_dialog_list, null);
            mListView = (ListView) ViewUtil.findViewById(view, ViewIds.dialog_list);
            mListFooterDivider = (ImageView) ViewUtil.findViewById(view, ViewIds.footer_line);
            mListView.setAdapter(adapter);
            // The current mIsShowOnClick is copied here, so later changes do not affect this list.
            mListView.setOnItemClickListener(new DialogItemClickImp(this, listener, mIsShowOnClick));
            mRootLayout.setPadding(0, 0, 0, 0);
            mContentLayout.setPadding(0, 0, 0, 0);
            setCustomContentView(view);
        }
        return this;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * The interface method is accepted but deliberately ignored, so the title stays the built-in
     * text view.
     */
    @Override
    public void setCustomTitle(View customTitleView) {
        // custom title views are not supported by this dialog
    }

    /**
     * The layout is inflated with a null parent, so layout_ attributes on its root view are not
     * applied. Whatever the content area held before, including a list from an earlier list
     * setter, is removed.
     */
    public HwDialogInterface setCustomContentView(int layoutResId) {
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
            View view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            mContentLayout.addView(view);
        }
        return this;
    }

    @Override
    public HwDialogInterface setCustomContentView(View view) {
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
            mContentLayout.addView(view);
        }
        return this;
    }

    @Override
    public HwDialogInterface setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        if (mInflater != null) {
            View view = mInflater.inflate(LayoutIds.cp3_custom_dialog_list, null);
            mListView = (ListView) ViewUtil.findViewById(view, ViewIds.dialog_list);
            mListFooterDivider = (ImageView) ViewUtil.findViewById(view, ViewIds.footer_line);
            ListAdapterImpl adapter = new ListAdapterImpl(
                    mContext, LayoutIds.cp3_custom_dialog_list_item, ViewIds.checked_text, items);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new DialogItemClickImp(this, listener, mIsShowOnClick));
            mRootLayout.setPadding(0, 0, 0, 0);
            mContentLayout.setPadding(0, 0, 0, 0);
            setCustomContentView(view);
        }
        return this;
    }

    @Override
    public HwDialogInterface setMessage(int resId) {
        // When there is no context, an empty message is shown instead of resolving the id.
        return setMessage(mContext != null
                ? mContext.getResources().getString(resId) : "");
    }

    @Override
    public HwDialogInterface setMessage(String message) {
        if (mContentTextView != null) {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(message);
        }
        return this;
    }

    @Override
    public HwDialogInterface setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        if (text == null) {
            text = "";
        }
        mRootLayout.setPadding(0, 0, 0, 0);
        if (mListFooterDivider != null) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mNegButton.setText(text);
        mButtonLayout.setVisibility(View.VISIBLE);
        mNegButton.setVisibility(View.VISIBLE);
        mNegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        return this;
    }

    @Override
    public HwDialogInterface setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        if (text == null) {
            text = "";
        }
        mRootLayout.setPadding(0, 0, 0, 0);
        if (mListFooterDivider != null) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mNeutralButton.setText(text);
        mButtonLayout.setVisibility(View.VISIBLE);
        mNeutralButton.setVisibility(View.VISIBLE);
        mNeutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_NEUTRAL);
                }
            }
        });
        return this;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(listener);
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        super.setOnShowListener(listener);
    }

    @Override
    public HwDialogInterface setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        if (text == null) {
            text = "";
        }
        mRootLayout.setPadding(0, 0, 0, 0);
        if (mListFooterDivider != null) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mPosButton.setText(text);
        mButtonLayout.setVisibility(View.VISIBLE);
        mPosButton.setVisibility(View.VISIBLE);
        mPosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        return this;
    }

    @Override
    public HwDialogInterface setSingleChoiceItems(CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
        if (mInflater != null) {
            View view = mInflater.inflate(LayoutIds.cp3_custom_dialog_list, null);
            mListView = (ListView) ViewUtil.findViewById(view, ViewIds.dialog_list);
            mListFooterDivider = (ImageView) ViewUtil.findViewById(view, ViewIds.footer_line);
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            ListAdapterImpl adapter = new ListAdapterImpl(mContext,
                    LayoutIds.cp3_custom_dialog_list_singlechoice,
                    ViewIds.checked_text, items);
            mListView.setAdapter(adapter);
            // The check is set after the adapter so the position refers to the attached items.
            mListView.setItemChecked(checkedItem, true);
            mListView.setHeaderDividersEnabled(true);
            mListView.setOnItemClickListener(new DialogItemClickImp(this, listener, true));
            mRootLayout.setPadding(0, 0, 0, 0);
            mContentLayout.setPadding(0, 0, 0, 0);
            setCustomContentView(view);
        }
        return this;
    }

    @Override
    public HwDialogInterface setTitle(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(title);
        }
        return this;
    }

    /**
     * Returns void to match Dialog's signature, unlike the chainable String overload. A missing
     * context gives an empty title.
     */
    @Override
    public void setTitle(int titleId) {
        String title = mContext != null ? mContext.getResources().getString(titleId) : "";
        if (mTitleTextView != null) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(title);
        }
    }

    /**
     * The layout listener is attached only after super.show succeeds. If show throws, the height
     * cap is never installed and the failure is only logged.
     */
    @Override
    public void show() {
        try {
            super.show();
            if (mRootLayout != null) {
                mRootLayout.addOnLayoutChangeListener(mOnLayoutChangeListener);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "showDialog failed. illegal argument error msg");
        } catch (Exception e) {
            Log.e(TAG, "showDialog failed");
        }
    }

    @Override
    public HwDialogInterface setNegativeButton(int resId, OnClickListener listener) {
        // Resolves the string through the context, then delegates to the CharSequence overload.
        return setNegativeButton(mContext.getResources().getString(resId), listener);
    }

    @Override
    public HwDialogInterface setNeutralButton(int textId, OnClickListener listener) {
        String text = mContext != null ? mContext.getResources().getString(textId) : "";
        return setNeutralButton(text, listener);
    }

    @Override
    public HwDialogInterface setPositiveButton(int resId, OnClickListener listener) {
        return setPositiveButton(mContext.getResources().getString(resId), listener);
    }

    /**
     * Any value other than BUTTON_POSITIVE or BUTTON_NEGATIVE returns the neutral button,
     * including BUTTON_NEUTRAL and unknown values such as 42.
     */
    @Override
    public Button getButton(int whichButton) {
        Button result = mNeutralButton;
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            result = mPosButton;
        } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            result = mNegButton;
        }
        return result;
    }

    /**
     * Returns the content container, not the custom view placed inside it.
     */
    public View getContentView() {
        return mContentLayout;
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    /**
     * Once this is called, onSearchRequested never falls back to the default again.
     */
    @Override
    public void setIsSearchRequestedReturn(boolean val) {
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = val;
    }

    @Override
    public void setShowingOnClick(boolean isSelfOnClick) {
        mIsShowOnClick = isSelfOnClick;
    }

    /**
     * An ArrayAdapter that binds each item's text to the given text view id inside the given row
     * layout. getView adds nothing beyond the base behaviour.
     */
    public static class ListAdapterImpl extends ArrayAdapter<CharSequence> {
        public ListAdapterImpl(Context context, int resource, int textViewResourceId, CharSequence[] items) {
            super(context, resource, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            return view;
        }
    }

    /**
     * Shared by all three list setters. The listener's which argument is the zero-based item
     * position, not a BUTTON_ constant.
     */
    public static class DialogItemClickImp implements AdapterView.OnItemClickListener {
        private OnClickListener mListener;
        private HwDialogCustom mDialogCustom;
        /**
         * Fixed at construction, so later setShowingOnClick calls do not reach existing handlers.
         */
        private boolean mIsShowOnClick = false;

        public DialogItemClickImp(HwDialogCustom dialogCustom, OnClickListener listener, boolean isSelf) {
            mListener = listener;
            mIsShowOnClick = isSelf;
            mDialogCustom = dialogCustom;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dismiss happens before the listener runs, the same order the buttons use.
            if (!mIsShowOnClick) {
                mDialogCustom.dismiss();
            }
            if (mListener != null) {
                mListener.onClick(mDialogCustom, position);
            }
        }
    }
}

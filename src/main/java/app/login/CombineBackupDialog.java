/*
 * A custom dialog shows a title, a scrollable message and optional OK and cancel buttons, all
 * taken from one layout when the dialog is built. When its content is set, its window width
 * becomes 85% of the shorter screen side. While it is shown, a layout listener on the dialog
 * layout caps the scroll area's height. The listener is added in show and removed in dismiss. Back
 * presses are ignored unless enabled, and errors from show or dismiss are logged rather than
 * thrown.
 */
package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.cp3.widget.utils.ViewUtil;

import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ViewIds;

public class CombineBackupDialog extends Dialog {
    private static final String TAG = "CombineBackupDialog";

    public ScrollView scrollView;

    public TextView titleView;

    public TextView messageView;

    public LinearLayout buttonLayout;

    public Button okButton;

    public Button cancelButton;

    public LinearLayout dialolayout;

    public Context hostContext;

    public LayoutInflater inflater;

    public boolean backPressEnabled;

    // Caps the scroll area at the configured maximum content height
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldleft, int oldtop,
                int oldright, int oldbottom) {
            // Runs on every layout pass of the dialog layout while shown. For example, a 900px
            // scroll view with a 600px cap gets a fixed 600px height, so the text scrolls inside
            // it. The fixed height is never cleared here, so later passes see a height equal to
            // the cap and change nothing.
            int scrollviewHeight = scrollView.getHeight();
            int dialogMaxHeight = hostContext.getResources()
                    .getDimensionPixelSize(DimenRes.combine_dialog_content_height);
            if (scrollviewHeight > dialogMaxHeight) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dialogMaxHeight);
                scrollView.setLayoutParams(params);
            }
        }
    };

    public CombineBackupDialog(Context context) {
        // Theme id 0 makes Dialog use its default dialog theme.
        super(context, 0);
        hostContext = context;
        inflater = (LayoutInflater) hostContext.getSystemService("layout_inflater");
        // Views are looked up during construction, so every setter can rely on the fields being
        // assigned. setContentView inside initViews also triggers onContentChanged, which sets the
        // window width.
        initViews();
    }

    /**
     * If the window service is not a WindowManager, the returned metrics are left unfilled and
     * their sizes stay 0.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        Object localObject = context.getSystemService("window");
        WindowManager localWindowManager = null;
        if (localObject instanceof WindowManager) {
            localWindowManager = (WindowManager) localObject;
        }
        if (localWindowManager == null) {
            return localDisplayMetrics;
        }
        localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics;
    }

    /**
     * Returns 0 for a null context; otherwise the height in pixels from getDisplayMetrics.
     */
    public static int getScreenHeight(Context context) {
        int screenHeight = 0;
        if (context == null) {
            return screenHeight;
        }
        screenHeight = getDisplayMetrics(context).heightPixels;
        return screenHeight;
    }

    /**
     * Returns 0 for a null context; otherwise the width in pixels from getDisplayMetrics.
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        if (context == null) {
            return screenWidth;
        }
        screenWidth = getDisplayMetrics(context).widthPixels;
        return screenWidth;
    }

    @Override
    public void dismiss() {
        try {
            // The listener is removed before closing so that it no longer resizes the scroll view
            // once the dialog is gone.
            if (dialolayout != null) {
                dialolayout.removeOnLayoutChangeListener(layoutChangeListener);
            }
            super.dismiss();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "dismiss failed. illegal argument error msg");
        } catch (Exception e) {
            Log.e(TAG, "dismiss failed. error msg");
        }
    }

    public final void initViews() {
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView,
        // because Android rejects feature requests once content has been added.
        requestWindowFeature(1);
        setContentView(LayoutRes.combine_backup_dialog);
        dialolayout = (LinearLayout) ViewUtil.findViewById(this, ViewIds.dialog_layout);
        titleView = (TextView) ViewUtil.findViewById(this, ViewIds.title);
        messageView = (TextView) ViewUtil.findViewById(this, ViewIds.msg);
        buttonLayout = (LinearLayout) ViewUtil.findViewById(this, ViewIds.button_layout);
        okButton = (Button) ViewUtil.findViewById(this, ViewIds.ok);
        cancelButton = (Button) ViewUtil.findViewById(this, ViewIds.cancel);
        scrollView = (ScrollView) ViewUtil.findViewById(this, ViewIds.scrollview);
    }

    public void setBackPressEnabled(boolean isEnabled) {
        backPressEnabled = isEnabled;
    }

    public void setMessage(String msg) {
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(msg);
        }
    }

    public void setNegativeButton(CharSequence reason,
            final DialogInterface.OnClickListener listener) {
        // A null label becomes empty text, so the button is still shown, just without a caption.
        if (reason == null) {
            reason = "";
        }
        dialolayout.setPadding(0, 0, 0, 0);
        cancelButton.setText(reason);
        buttonLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the caller's listener runs. The value -2 matches
                // DialogInterface.BUTTON_NEGATIVE.
                dismiss();
                if (listener != null) {
                    listener.onClick(CombineBackupDialog.this, -2);
                }
            }
        });
    }

    public void setPositiveButton(CharSequence reason,
            final DialogInterface.OnClickListener listener) {
        if (reason == null) {
            reason = "";
        }
        dialolayout.setPadding(0, 0, 0, 0);
        okButton.setText(reason);
        buttonLayout.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the listener gets -1, which matches
                // DialogInterface.BUTTON_POSITIVE.
                dismiss();
                if (listener != null) {
                    listener.onClick(CombineBackupDialog.this,-1);
                }
            }
        });
    }

    public void setTitleText(String path) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(path);
        }
    }

    @Override
    public void onBackPressed() {
        // backPressEnabled starts as false, so the back key leaves the dialog open until
        // setBackPressEnabled(true) is called.
        if (backPressEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int screenWidth = getScreenWidth(getContext());
            int screenHeight = getScreenHeight(getContext());

            // The width always follows the shorter side. For example, a 1080x2340 screen gives
            // 918px whether it is held upright or turned sideways. The height attribute is left
            // unchanged.
            if (screenWidth > screenHeight) {
              layoutParams.width = (int) (screenHeight * 0.85);
            } else {
                layoutParams.width = (int) (screenWidth * 0.85);
            }
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            // The listener is attached only after super.show() returns normally, so a failed show
            // leaves nothing attached.
            if (dialolayout != null) {
                dialolayout.addOnLayoutChangeListener(layoutChangeListener);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "showDialog failed. illegal argument error msg");
        } catch (Exception e) {
            Log.e(TAG, "showDialog failed");
        }
    }
}

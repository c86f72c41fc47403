/*
 * Base for the selection fragments: holds the host activity, EMUI version flags, action bar and
 * title view that subclasses use. onCreate captures the activity and flags, applies the action bar
 * state and reads orientation support, and onDestroy drops the activity reference. updateTitle
 * turns a selected-item count into a plural string for the action bar. On TV devices it shows that
 * string in titleView and keeps the bar hidden. Subclasses must implement isBackHandled.
 */
package com.huawei.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import app.callback.ValueCallback;
import app.ids.BoolIds;
import app.ids.StringIds;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;

import com.huawei.cp3.widget.WidgetBuilder;

public abstract class BackHandledFragment extends Fragment {
    public boolean isEmui30;
    public boolean isEmui50;
    /**
     * Set in onCreate and cleared in onDestroy, so subclasses see null outside that span.
     */
    public Activity activity = null;
    /**
     * Becomes true only when isEmui30 holds and the IsSupportOrientation boolean resource is true.
     */
    public boolean isSupportOrientation = false;
    public boolean useCustomTitle = false;
    public boolean customBackEnabled = false;
    public ActionBar actionBar;
    public TextView titleView;
    public int mode;
    public ValueCallback backListener;

    public void initEmuiState() {
        activity = getActivity();
        isEmui30 = WidgetBuilder.isEmui30();
        isEmui50 = WidgetBuilder.isEmui50();
    }

    /**
     * Any code not listed, such as 999, gives "photo", the same result as 503.
     */
    public String getCategoryName(int categoryId) {
        String name = "photo";
        switch (categoryId) {
            case 503 :
                name = "photo";
                break;
            case 504 :
                name = "audio";
                break;
            case 505 :
                name = "video";
                break;
            case 506 :
                name = "doc";
                break;
            case 512 :
                name = "photo_sd";
                break;
            case 513 :
                name = "audio_sd";
                break;
            case 514 :
                name = "video_sd";
                break;
            case 515 :
                name = "doc_sd";
                break;
            default :
                break;
        }
        return name;
    }

    public void updateActionBar() {
        // Does nothing while actionBar is null, as it is when onCreate calls this unless
        // setActionBar ran first.
        if (actionBar != null) {
            if (UiUtil.isTvDevice()) {
                actionBar.hide();
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public void updateTitle(int selectedItemNumber) {
        String title = null;
        Context context = getActivity();
        if (context != null) {
            // getQuantityString picks the plural form from the raw count and inserts the
            // locale-formatted number, so 1 and 3 can use different wording.
            String number = NumberFormatUtil.formatNumber(selectedItemNumber);
            title = context.getResources().getQuantityString(StringIds.clone_selected_items,
                selectedItemNumber, number);
        }

        // With no host activity the title stays null and still reaches the action bar. On TV the
        // text goes to titleView and the bar is hidden, but only when titleView is set.
        if (actionBar != null) {
            actionBar.setTitle(title);
            if (UiUtil.isTvDevice()) {
                if (titleView != null) {
                    titleView.setText(title);
                    actionBar.hide();
                }
            }
        }
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        // On TV the bar is hidden as soon as it is handed over.
        if (UiUtil.isTvDevice()) {
            if (this.actionBar != null) {
                this.actionBar.hide();
            }
        }
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUseCustomTitle(boolean useCustomTitle) {
        this.useCustomTitle = useCustomTitle;
    }

    public abstract boolean isBackHandled();

    public void setCustomBackEnabled(boolean enabled) {
        customBackEnabled = enabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEmuiState();
        updateActionBar();
        if (isEmui30) {
            boolean isSupport = getResources().getBoolean(BoolIds.IsSupportOrientation);
            if (isSupport) {
                isSupportOrientation = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference keeps the fragment from holding a destroyed activity.
        activity = null;
    }
}

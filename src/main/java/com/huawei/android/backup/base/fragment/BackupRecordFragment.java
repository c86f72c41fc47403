/*
 * Shows the list of backup records with a second list for USB records, a progress area, a
 * no-record message and a jump button, while owning no record data itself. Callers hand it a
 * SwipeListAdapter and listeners through setters. onCreateView only wires listeners that are
 * already set, so those setters must be called before the view is created. refreshList either
 * binds the adapter or switches to the no-record view, and a refresh requested too early is kept
 * in pendingRefresh and run inside onCreateView. HeightAdjuster runs after layout to push the
 * visible no-content block down so it sits centred in the space below the status and action bars.
 */
package com.huawei.android.backup.base.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.backup.base.adapter.SwipeListAdapter;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.LogUtil;

/**
 * 备份记录列表显示
 */
public class BackupRecordFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Supplied from outside through setAdapter; refreshList binds it to listView only, never to
     * usbListView.
     */
    public SwipeListAdapter adapter;

    public ListView listView;

    public ListView usbListView;

    public TextView messageText;

    public ImageView messageImage;

    public LinearLayout noContentLayout;

    public LinearLayout progressLayout;

    /**
     * Applied to both lists in onCreateView, so it must be set before the view is created.
     */
    public AdapterView.OnItemClickListener itemClickListener = null;

    /**
     * When set before onCreateView it becomes the jump button's listener and also turns on the
     * scroll listener that closes swiped items.
     */
    public View.OnClickListener clickListener = null;

    public Button jumpButton;

    public LinearLayout jumpLayout;

    /**
     * When true, each configuration change stretches both lists to full width again.
     */
    public boolean listAdjustEnabled = false;

    /**
     * True from onActivityCreated on.
     */
    public boolean ready = false;

    /**
     * Makes onCreateView call refreshList once the views exist.
     */
    public boolean pendingRefresh = false;

    public BackupRecordFragment() {}

    /**
     * 隐藏打开的侧拉菜单
     */
    public void closeOpenItems() {
        // A first entry of -1 in getOpenItems is taken as nothing open, so closeAllItems runs only
        // otherwise.
        if (adapter != null && adapter.getOpenItems().get(0) != -1) {
            adapter.closeAllItems();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setAdapter(SwipeListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnButtonClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void setPendingRefresh(boolean pending) {
        pendingRefresh = pending;
    }

    public void setListAdjustEnabled(boolean bok) {
        listAdjustEnabled = bok;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ready = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-centres the no-content block and recomputes the button width for the new screen size.
        postHeightAdjust(getActivity(), noContentLayout);
        UiUtil.setWidthByScreen(getActivity(), jumpButton);
        if (listAdjustEnabled) {
            UiUtil.setFullWidth(getActivity(), listView);
            UiUtil.setFullWidth(getActivity(), usbListView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), LayoutRes.frag_backup_manager, null);

        listView = ViewUtils.findChildView(view, ViewIds.list_backup_record);
        usbListView = ViewUtils.findChildView(view, ViewIds.list_backup_record_usb);
        messageText = ViewUtils.findChildView(view, ViewIds.dialog_msg_tv);
        messageImage = ViewUtils.findChildView(view, ViewIds.dialog_msg_im);
        progressLayout = ViewUtils.findChildView(view, ViewIds.progress_ll);
        noContentLayout = ViewUtils.findChildView(view, ViewIds.nocontent_ll);
        View mediaTip = ViewUtils.findChildView(view, ViewIds.media_backuprecord_tip_tv);
        mediaTip.setVisibility(View.GONE);
        jumpButton = ViewUtils.findChildView(view, ViewIds.jump_backup);
        jumpLayout = ViewUtils.findChildView(view, ViewIds.jump_backup_layout);
        UiUtil.setWidthByScreen(getActivity(), jumpButton);

        if (clickListener != null) {
            jumpButton.setOnClickListener(clickListener);
            // The scroll listener is registered only together with the button listener, so without
            // a click listener dragging the list does not close open items.
            listView.setOnScrollListener(this);
        }

        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
            usbListView.setOnItemClickListener(itemClickListener);
        }
        if (pendingRefresh) {
            // Runs only after all views above are found, because refreshList uses them.
            refreshList();
        }
        UiUtil.setFullWidth(getActivity(), listView);
        UiUtil.setFullWidth(getActivity(), usbListView);
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger-driven scroll closes open swipe menus; flings and the idle state leave
        // them open.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            closeOpenItems();
            LogUtil.logInfo("BackupRecordFragment", "SCROLL_STATE_TOUCH_SCROLL");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    public void postHeightAdjust(Context context, View view) {
        if (view == null) {
            return;
        }
        // Only a visible view is adjusted; posting defers the work so HeightAdjuster reads the
        // height after layout.
        if (view.getVisibility() == View.VISIBLE) {
            view.post(new HeightAdjuster(context, view));
        }
    }

    public void showNoRecordView() {
        // Returns early when the fragment is not attached, because getResources and getString
        // below need an attached fragment.
        if (!isAdded()) {
            return;
        }

        postHeightAdjust(getActivity(), noContentLayout);
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        usbListView.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageImage.setVisibility(View.VISIBLE);
        Resources resource = getResources();
        // The secondary text color changes the message color only when the drawable resolves to a
        // ColorDrawable; otherwise the current color stays.
        Drawable color = resource.getDrawable(DrawableIds.android_color_textcolorsecondary, getActivity().getTheme());
        if (color instanceof ColorDrawable) {
            messageText.setTextColor(((ColorDrawable) color).getColor());
        }
        messageText.setText(getString(StringIds2.no_backup_record));
        jumpLayout.setVisibility(View.GONE);
    }

    /**
     * Needs the views from onCreateView. An absent or empty adapter shows the no-record message
     * instead of the list.
     */
    public void refreshList() {
        if ((adapter == null) || adapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            showNoRecordView();
        } else {
            progressLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
            messageImage.setVisibility(View.GONE);
            listView.setAdapter(adapter);
        }
    }

    public static class HeightAdjuster implements Runnable {
        public Context context;

        public View view;

        public HeightAdjuster(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        @Override
        public void run() {
            // Example in portrait: a 2000 px screen height, a 100 px status bar, a 150 px action
            // bar and a 550 px view give (2000-100-150-550)*0.5 = 600 px top margin.
            DisplayMetrics dm = UiUtil.getDisplayMetrics2(context);
            int statusHeight = UiUtil.getStatusBarHeight(context);
            int actionbarHeight = UiUtil.getActionBarHeight(context);
            float viewHeight = view.getHeight();

            LogUtil.logInfoArgs("BackupRecordFragment", "viewHeight= ", viewHeight);
            if (UiUtil.isPortrait(context)) {
                int height1 = (int) ((dm.heightPixels- statusHeight - actionbarHeight - viewHeight) * 0.5f);

                // A result of 0 or less, when the view fills the space left, leaves the margin
                // unchanged.
                if (height1 <= 0) {
                    LogUtil.logError("BackupRecordFragment", "Computation height error1.");
                    return;
                }
                UiUtil.setViewTopMargin(view, height1);
            } else {
                // Same formula as the portrait branch; only the logged message differs.
                int height2 = (int) ((dm.heightPixels- statusHeight - actionbarHeight - viewHeight) * 0.5f);

                if (height2 <= 0) {
                    LogUtil.logError("BackupRecordFragment", "Computation height error2.");
                    return;
                }
                UiUtil.setViewTopMargin(view, height2);
            }
        }
    }
}

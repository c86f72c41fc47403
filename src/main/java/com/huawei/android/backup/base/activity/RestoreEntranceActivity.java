/*
 * Entry screen for restoring from removable storage. initViews records the entrance type from the
 * intent, inflates the layout and calls refreshState. refreshState shows the progress layout, then
 * either opens FileListActivity and finishes when a storage path of type 3 exists, or shows the
 * no-SD layout with a retry button. Mount and eject broadcasts and retry clicks rerun
 * refreshState, and limiting the font scale re-inflates the whole view.
 */
package com.huawei.android.backup.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.common.activity.BaseActivity;

import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.intent.IntentExtrasUtil;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.util3.BundleUtils;
import app.util3.LogUtil;

public class RestoreEntranceActivity extends BaseActivity {
    /**
     * Both layouts are looked up again on every initViews call, and the show helpers check them
     * for null before changing visibility.
     */
    public LinearLayout progressLayout;
    public LinearLayout noSdLayout;

    /**
     * Response from the media action.
     *
     * @param action the value of the media action.
     */
    @Override
    public void onMediaAction(String action) {
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
            LogUtil.logInfoArgs("RestoreEntranceActivity", "Receive broadcast:", action);
            refreshState();
        }
    }

    @Override
    public String getExtraTitle() {
        return getString(StringIds2.list_fromSDcard);
    }

    @Override
    public void limitFontScale(Configuration overrideConfiguration) {
        super.limitFontScale(overrideConfiguration);
        // Re-running initViews rebuilds the layout and calls refreshState again, so a font-scale
        // change can also open the file list.
        initViews();
    }

    @Override
    public void initData2() {
        String title = getExtraTitle();
        if (title == null || actionBar == null) {
            return;
        }
        actionBar.setTitle(title);
    }

    @Override
    public void initViews() {
        initEntranceType();
        setContentView(LayoutRes.restore_entrance_activity);
        progressLayout = (LinearLayout) ViewUtils.findActivityView(this, ViewIds.progress_layout);
        noSdLayout = (LinearLayout) ViewUtils.findActivityView(this, ViewIds.nosd_layout);
        TextView retryTextView = (TextView) ViewUtils.findActivityView(this, ViewIds.retry);
        if (retryTextView != null) {
            retryTextView.setOnClickListener(this);
        }
        refreshState();
        fadeNoSdLayout();
    }

    public void initEntranceType() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = IntentExtrasUtil.getExtras(intent);
        if (bundle == null) {
            return;
        }
        // When "entrance_type" is absent, 3 is used. A missing intent or extras bundle returns
        // early and leaves the application's device mode unchanged.
        int type = BundleUtils.getSafeInt(bundle, "entrance_type", 3);
        HwBackupBaseApplication.getInstance().setDeviceMode(type);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The superclass handles the click first; only the retry view goes on to refresh.
        super.onClick(view);
        int id = view.getId();
        if (id != ViewIds.retry) {
            return;
        }
        refreshState();
    }

    public final void openFileList() {
        Intent intent = new Intent(this, FileListActivity.class);
        intent.putExtra("key_storage", 3);
        intent.putExtra("key_action", 114);
        SafeActivityUtils.startActivitySafely(this, intent, "RestoreEntranceActivity");
        // Finishing after the start means going back from the file list skips this screen.
        finish();
    }

    public final void refreshState() {
        // The progress layout is shown first. If storage is found, the activity hands off and
        // finishes; otherwise the no-SD layout replaces the progress layout.
        showProgressLayout();
        if (StorageVolumeUtil.hasStoragePath(this, 3)) {
            openFileList();
        } else {
            showNoSdLayout();
        }
    }

    public void fadeNoSdLayout() {
        // Repositions only when the no-SD layout is visible and in portrait, using a 0.3F top
        // fraction. If refreshState found storage, that layout is GONE and nothing moves.
        if (noSdLayout != null && noSdLayout.getVisibility() == View.VISIBLE && UiUtil.isPortrait(this)) {
            UiUtil.setLayoutTopByPercent(this, noSdLayout, 0.3F);
        }
    }

    public final void showNoSdLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        if (noSdLayout != null) {
            noSdLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (noSdLayout != null) {
            noSdLayout.setVisibility(View.GONE);
        }
    }
}

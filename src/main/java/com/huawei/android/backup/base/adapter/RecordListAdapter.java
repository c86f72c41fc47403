/*
 * Binds a RecyclerView list of AppModule items with swiping disabled, showing each item's size as
 * locale-formatted text. Each bind runs the base binding first, then wires row clicks to
 * onItemClick, hides the icon, fills details from mItems, and shows a tip for one package when
 * PmsSessionHelper reports no support.
 */
package com.huawei.android.backup.base.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.backup.base.HwBackupBaseApplication;

import app.backup.install.PmsSessionHelper;

import g2.ViewFinder;

import l2.AppModule;

import app.ids.StringIds2;

public class RecordListAdapter extends BaseRecordAdapter {
    public RecordListAdapter(Bundle bundle, Activity activity) {
        super(bundle, activity);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void updateItemAt(int position) {
        refreshItem(position, false);
        refreshSelection(position, false);
    }

    @Override
    public void showFileSize(TextView showTextView, AppModule appModule, boolean isExpand, boolean isEmui) {
        // A null view or module leaves the text unchanged; isExpand and isEmui play no part in
        // this version.
        if (showTextView == null || appModule == null) {
            return;
        }
        showTextView.setText(Formatter.formatFileSize(HwBackupBaseApplication.getInstance(), appModule.getSize()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Base binding runs first; holders that are not ItemViewHolder get nothing more.
        super.onBindViewHolder(holder, position);
        ItemViewHolder viewItem = null;
        if (holder instanceof ItemViewHolder) {
            viewItem = (ItemViewHolder) holder;
        }
        if (viewItem == null) {
            return;
        }

        // The listener captures the position at bind time, so it stays correct only while the row
        // is rebound after items move.
        viewItem.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
        ViewFinder.setVisibility(viewItem.iconView, View.GONE);
        // Positions outside mItems skip detail binding but keep the click listener and hidden
        // icon.
        if (position >= 0 && position < mItems.size()) {
            AppModule item = mItems.get(position);
            bindItemDetails(viewItem, item, position, isItemChecked(position), isItemSelected(position));
            if ("com.tencent.mm".equals(item.getPackageName())) {
                if (!PmsSessionHelper.isSupported()) {
                    ViewFinder.setVisibility(viewItem.tipView, View.VISIBLE);
                    viewItem.tipView.setText(mContext.getString(StringIds2.wechat_backup_tips));
                }
            } else {
                // Hiding the tip for other packages stops a recycled row from carrying it over.
                ViewFinder.setVisibility(viewItem.tipView, View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}

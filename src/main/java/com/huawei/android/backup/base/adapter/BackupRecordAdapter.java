/*
 * Lists backup records as selectable app entries. It reuses the multi-choice adapter's binding and
 * check state, but shows each entry's real size as the detail text. Combine mode is off, and a row
 * click sends that row's position to onItemClick. The "com.tencent.mm" entry gets a tip line while
 * PmsUtil reports that the finish method is not ready.
 */
package com.huawei.android.backup.base.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.install.PmsUtil;
import app.backup.model.AppModule;
import app.ids.StringIds2;
import app.ui.ViewUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;

public class BackupRecordAdapter extends BaseAppModuleMultiChoiceAdapter {
    public BackupRecordAdapter(Bundle b, Activity a) {
        super(b, a);
    }

    @Override
    public boolean isCombineMode() {
        return false;
    }

    @Override
    public void onItemDeselected(int index) {
        // Widens the index to the long position used by the check-state methods, then clears both
        // the item's checked mark and its entry in the checked set.
        long position = index;
        setItemChecked(position, false);
        updateCheckedSet(position, false);
    }

    @Override
    public void bindDetail(TextView detailView, AppModule appModule, boolean isPreselected, boolean isChecked) {
        if (!(detailView == null || appModule == null)) {
            // Formats the module's real size in bytes into a unit string using the application
            // context; a null view or module leaves the text unchanged.
            detailView.setText(Formatter.formatFileSize(HwBackupBaseApplication.getInstance(), appModule.getRealSize()));
        }
        return;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        AppViewHolder myHolder;
        // A holder of any other type gets only the superclass binding.
        if (holder instanceof AppViewHolder) {
            myHolder = (AppViewHolder) holder;
        } else {
            myHolder = null;
        }
        if (myHolder == null) {
            return;
        }
        // The listener captures the position passed to this bind, so a click reports that
        // position.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackupRecordAdapter.this.onItemClick(position);
            }
        });
        // The state text is hidden on each row that reaches this point.
        ViewUtils.setVisibilitySafely(myHolder.stateText, 8);
        boolean z = true;
        // A position outside appList gets only the listener and the hidden state text.
        if (!(position < 0 || position >= this.appList.size())) {
            AppModule appModule = (AppModule) this.appList.get(position);
            boolean isPreselected = isPreselected((long) position);
            if (!isChecked((long) position)) {
                z = false;
            }
            bindItemView(myHolder, appModule, position, isPreselected, z);
            // Rows other than "com.tencent.mm" hide the tip. That row shows the tip when
            // isFinishMethodReady is false, and otherwise its visibility is left as it is.
            if (!"com.tencent.mm".equals(appModule.getTitle())) {
                ViewUtils.setVisibilitySafely(myHolder.wechatText, 8);
            } else if (!PmsUtil.isFinishMethodReady()) {
                ViewUtils.setVisibilitySafely(myHolder.wechatText, 0);
                myHolder.wechatText.setText(this.activity.getString(StringIds2.wechat_backup_tips));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}

/*
 * Binds message backup module rows in a multi-choice list and decides which rows can be picked.
 * bindModule, isEnabled and selectAll share one rule: a row is usable only when its module has a
 * total count above zero and reports itself enabled. Because all three use that rule, a row's
 * look, its clickability and what select-all adds stay in step.
 */
package com.huawei.android.backup.base.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;

import app.backup.execute.SmsDbModuleMultiChoiceAdapter;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.backup.model.BaseModule;
import app.backup.model.SortableModule;

public class MessageAdapter extends SmsDbModuleMultiChoiceAdapter {
    public MessageAdapter(Bundle args, Activity activity) {
        super(activity);
    }

    @Override
    public void bindModule(SmsViewHolder holder, SortableModule module) {
        if (holder == null || module == null) {
            return;
        }
        int totalNum = module.getTotalNum();
        long size = module.getRealSize();
        String logicName = module.getLogicName();
        // The "sms" and "rcs" logic names map to localized labels; any other logic name is shown
        // unchanged as the row name.
        holder.setName(
            "sms".equals(logicName)
                ? activity.getResources().getString(StringIds2.sms_mms)
                : "rcs".equals(logicName)
                      ? activity.getResources().getString(StringIds2.chat_message)
                      : module.getLogicName());

        if ((totalNum > 0) && module.isEnabled()) {
            setHolderEnabled(true, holder);
            holder.setCount(getQuantityText(StringIds.grid_activity_unselected, totalNum, totalNum,
                Formatter.formatFileSize(activity, size)));
        } else {
            // Rows with no items or a disabled module are greyed and labelled not supported, the
            // same rule isEnabled applies.
            setHolderEnabled(false, holder);
            holder.setCount(resources.getString((StringIds2.not_supported)));
        }
    }

    @Override
    public boolean isEnabled(int position) {
        BaseModule item = getItem(position);
        if (item == null) {
            return false;
        }
        return (item.getTotalNum() > 0 && item.isEnabled());
    }

    @Override
    public void selectAll() {
        int count = getCount();
        for (int position = 0; position < count; position++) {
            BaseModule item = getItem(position);
            if (item != null) {
                if (item.getTotalNum() > 0 && item.isEnabled()
                    && !isSelected(position)) {
                    // Positions already selected are skipped, so a row's position is never added
                    // twice; positions are stored as long ids.
                    selectedIds.add((long) position);
                }
            }
        }
        // Both notifications run once after the loop rather than per row, so the list redraws and
        // selection listeners hear a single change.
        notifyDataSetChanged();
        notifySelectionChanged();
    }
}

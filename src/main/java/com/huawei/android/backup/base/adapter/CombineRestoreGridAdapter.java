/*
 * Binds backup-module rows in a grid RecyclerView, reusing the state it inherits from
 * RestoreGridAdapter (items, selectedIds, hideChecks, disabled, selectMode, clickListener).
 * onBindViewHolder validates the position and sets the name, logo and click listeners. It then
 * sends each row to one of three binders: bindPermissionItem for unsupported modules, bindItem for
 * checked rows that pass shouldShowTips, and bindUnselectedItem for all other rows. bindItem
 * writes an unselected-style size line first and replaces it with selected text when
 * isItemSelected agrees. It then lets updateItemState disable the row, and it sets the final
 * checkbox state last. Clicks go either to the fragment or to the inherited click listener.
 */
package com.huawei.android.backup.base.adapter;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.execute.RestoreGridAdapter;
import app.backup.model.BaseModule;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.fragment.CombineRestoreGridSelectFragment;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util.StringUtils;

import app.util2.BackupUtil;

/**
 * 混插类型模块（媒体、联系人、短彩信、通话记录）显示的适配类
 */
public class CombineRestoreGridAdapter extends RestoreGridAdapter
{
    /**
     * Fragment that receives checkbox clicks through checkItemAndDispatch; the same reference is
     * also handed to the parent constructor.
     */
    public CombineRestoreGridSelectFragment fragment2;
    /**
     * When true, onCreateViewHolder sets the checkbox layout of each newly created holder to GONE.
     */
    public boolean selectable2;

    public CombineRestoreGridAdapter(Activity activity, CombineRestoreGridSelectFragment fragment,
                                     boolean selectable)
    {
        super(activity, fragment, selectable);
        this.activity = activity;
        this.selectable2 = selectable;
        this.fragment2 = fragment;
        // Resources come from the application instance rather than the activity; onBindViewHolder
        // reads module display names from them.
        resources = HwBackupBaseApplication.getInstance().getResources();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.frag_filelist_internal_restore_item,
            parent, false);
        GridViewHolder holder = new GridViewHolder(view);
        // This applies only at creation; a recycled holder keeps the visibility it was created
        // with.
        if (selectable2) {
            GridViewHolder.hideCheckBox(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        GridViewHolder gridHolder = null;
        if (holder instanceof GridViewHolder) {
            gridHolder = (GridViewHolder) holder;
        }
        if (gridHolder == null) {
            return;
        }
        // Guards against stale positions, for example a bind that arrives after items has shrunk;
        // such rows are left unbound.
        if (position < 0 || position >= items.size()) {
            return;
        }
        BaseModule item = items.get(position);
        int moduleType = item.getType();
        String displayName = resources.getString(item.getIndex());
        // Type 502 shows the chat-message label instead of its normal name when isOnlyChatMsg()
        // holds.
        if (moduleType == 502) {
            if (isOnlyChatMsg()) {
                displayName = resources.getString(StringIds2.chat_message);
            }
        }
        UiUtil.fixTextDirection(gridHolder.sizeText);

        // 修改checkbox的样式
        UiUtil.setCheckBoxStyle(activity, gridHolder.checkBox);
        // Listeners are reattached on every bind because they capture this position.
        bindClickListeners2(position, gridHolder, gridHolder.itemView);

        gridHolder.nameText.setText(displayName);
        gridHolder.logoView.setImageResource(item.getCategory());
        BackupUtil.applyRtlMirror(gridHolder.logoView, moduleType);

        // 无相关权限
        if (!item.isSupported()) {
            // Unsupported rows get only a permission prompt and skip the size and checkbox logic
            // below.
            bindPermissionItem(item, gridHolder);
            return;
        }

        int totalNum = item.getTotalNum();
        int checkNum = item.getCheckNum();
        // Only checked rows that pass shouldShowTips get size and selection text; every other
        // supported row is drawn as a disabled, unchecked row.
        if (item.isChecked() && shouldShowTips(position)) {
            bindItem(gridHolder, item, totalNum, checkNum, moduleType);
        } else {
            bindUnselectedItem(item, totalNum, gridHolder);
        }
    }

    /**
     * Final enable/disable pass run at the end of bindItem; it can overwrite text that bindItem
     * just set. A row is disabled when the module is disabled, has zero items, or is type 521 with
     * no real size. Example: totalNum 0 on a non-521 row with disabled false shows the unselected
     * label with 0 counts and the given size.
     */
    public final void updateItemState(final GridViewHolder holder, final int totalNum, int type, String size,
        final BaseModule item)
    {
        // item不可用或未获取到数字
        if (!item.isEnabled() || totalNum == 0 || (type == 521 && item.getRealSize() <= 0)) {
            holder.nameText.setEnabled(false);
            holder.sizeText.setEnabled(false);
            holder.checkBox.setEnabled(false);
            // Text is rewritten only in the zero-count case; other disabled rows keep the text
            // that bindItem chose.
            if (totalNum == 0) {
                if (item.getType() == 521 || disabled) {
                    holder.sizeText.setText(size);
                } else {
                    holder.sizeText.setText(
                        getQuantityLabel(StringIds.grid_activity_unselected, 0, 0, size));
                }
            }
        } else {
            // In this branch the checkbox is not touched, so it keeps the state that
            // setCheckedState gave it.
            if (type == 502 && isTipsChatMsgUnsupported()) {
                holder.nameText.setEnabled(false);
                holder.sizeText.setEnabled(false);
                holder.sizeText.setText(StringIds2.not_supported);
            } else {
                holder.nameText.setEnabled(true);
                holder.sizeText.setEnabled(true);
                holder.checkBox.setEnabled(true);
            }
        }
    }

    /**
     * Draws a row that is unchecked or fails shouldShowTips: all controls are disabled, and the
     * checkbox is cleared and made non-clickable. The size line uses the estimated total size. It
     * is plain only when disabled holds and the row is not a hidden-unselected one; otherwise it
     * is wrapped in the unselected quantity label with totalNum as both count and argument.
     */
    public final void bindUnselectedItem(BaseModule item, int totalNum, final GridViewHolder holder)
    {
        holder.nameText.setEnabled(false);
        holder.sizeText.setEnabled(false);
        holder.checkBox.setEnabled(false);
        holder.checkBox.setChecked(false);
        holder.checkBox.setClickable(false);
        String size = Formatter.formatFileSize(activity, item.getEstimateTotalSize());
        if (hideChecks && !selectedIds.contains(item.getLogicName())) {
            holder.sizeText.setText(getQuantityLabel(StringIds.grid_activity_unselected, totalNum, totalNum, size));
        } else if (disabled) {
            holder.sizeText.setText(size);
        } else {
            holder.sizeText.setText(getQuantityLabel(StringIds.grid_activity_unselected, totalNum, totalNum, size));
        }

    }

    /**
     * Builds the size line in two passes. First it writes unselected-style text: the real size for
     * hidden-unselected rows and types 503–506/524, the estimated size for SPECIAL_TYPES or
     * disabled rows, and otherwise the unselected label. If isItemSelected is true, that text is
     * replaced by selected text built from getTotalSize. Example: a type 504 row whose total size
     * formats differently from its estimate gets the selected label plus the media tips string; if
     * the two strings are equal, it falls through to the plain selected label.
     */
    public final void bindItem(GridViewHolder holder, BaseModule item, int totalNum, int moudleIdCheckNum,
        int moduleType)
    {
        String sizeStr = Formatter.formatFileSize(activity, item.getEstimateTotalSize());
        String realSize = Formatter.formatFileSize(activity, item.getRealSize());

        // A row is hidden from the check view when hideChecks is on and its logic name is not in
        // selectedIds.
        boolean hideSelRow = hideChecks && !selectedIds.contains(item.getLogicName());
        boolean sizeFreeType = SPECIAL_TYPES.contains(moduleType) || disabled;
        boolean tipsSelectedType = item.getType() == 503
            || item.getType() == 504
            || item.getType() == 505
            || item.getType() == 506
            || item.getType() == 524;
        if (hideSelRow) {
            holder.sizeText.setText(
                getQuantityLabel(StringIds.grid_activity_unselected, totalNum, totalNum, realSize));
        } else if (sizeFreeType) {
            holder.sizeText.setText(sizeStr);
        } else if (tipsSelectedType) {
            holder.sizeText.setText(getQuantityLabel(StringIds.grid_activity_unselected, totalNum, totalNum, realSize));
        } else {
            setUnselectedText(holder, item, totalNum, sizeStr);
        }

        // setCheckedState also enables the checkbox; updateItemState below can disable it again.
        boolean isChecked = isItemSelected(item, moudleIdCheckNum);
        setCheckedState(holder, isChecked);
        if (isChecked) {
            String sizeStr1 = Formatter.formatFileSize(activity, item.getTotalSize());
            if (hideSelRow) {
                setSelectedText2(holder, item, totalNum, moudleIdCheckNum, sizeStr1);
            } else if (sizeFreeType) {
                holder.sizeText.setText(sizeStr1);
            } else if (tipsSelectedType && !StringUtils.isEqualText(sizeStr1, sizeStr)) {
                String selStr = getQuantityLabelWithSize(StringIds.grid_activity_selected,
                    moudleIdCheckNum, moudleIdCheckNum, totalNum, sizeStr1);
                holder.sizeText.setText(activity.getString(StringIds2.details_two, selStr,
                    activity.getString(StringIds2.backup_media_tips)));
            } else {
                setSelectedText2(holder, item, totalNum, moudleIdCheckNum, sizeStr1);
            }
            UiUtil.fixTextDirection(holder.sizeText);
        }

        // Runs after the texts are set, so its disabled states and zero-count text take
        // precedence.
        updateItemState(holder, totalNum, moduleType, sizeStr, item);
        // This overrides setCheckedState: the box is checked when any sub-item is checked, or for
        // type 521 when it has size and is expanded, even if isItemSelected returned false.
        if (moudleIdCheckNum > 0 || ((item.getType() == 521) && (item.getTotalSize() > 0)
                && (item.isExpanded()))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Row for a module that lacks a permission. The texts stay enabled so the prompt is readable,
     * while the checkbox and its layout are disabled and non-clickable. Types 500, 501, 522, 502
     * and 507/525/526 each get their own permission prompt.
     */
    public final void bindPermissionItem(BaseModule item, final GridViewHolder holder)
    {
        holder.checkBox.setChecked(false);
        holder.checkBox.setClickable(false);
        holder.checkBox.setEnabled(false);

        holder.checkBoxLayout.setClickable(false);
        holder.checkBoxLayout.setEnabled(false);

        holder.nameText.setEnabled(true);
        holder.sizeText.setEnabled(true);
        switch (item.getType()) {
            case 500:
                holder.sizeText.setText(StringIds2.backup_click_apply_contacts_permission);
                break;
            case 501:
                holder.sizeText.setText(StringIds2.backup_click_apply_calllog_permission);
                break;
            case 522:
                holder.sizeText.setText(StringIds2.backup_click_apply_calendar_permission);
                break;
            case 502:
                holder.sizeText.setText(StringIds2.backup_click_apply_sms_permission);
                break;
            case 507:
            case 525:
            case 526:
                holder.sizeText.setText(StringIds2.backup_click_apply_install_app_permission);
                break;
            default:
                break;
        }
    }

    /**
     * Checkbox clicks go to the fragment, clicks on the surrounding layout are forwarded to the
     * checkbox, and clicks on the row go to the inherited clickListener. All three pass the
     * position captured at bind time.
     */
    public final void bindClickListeners2(final int position, final GridViewHolder holder, View view)
    {
        holder.checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // selectMode is read when the click happens, so it reflects the mode at that
                // moment rather than at bind time.
                fragment2.checkItemAndDispatch(position, selectMode);
            }
        });
        holder.checkBoxLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // callOnClick runs the checkbox's listener without toggling the checkbox itself,
                // so the fragment decides the new state.
                holder.checkBox.callOnClick();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickListener.onItemCheckChanged(v, position, selectMode);
            }
        });
    }

    /**
     * Shows the selected label built from checkNum, totalNum and the formatted total size.
     */
    public final void setSelectedText2(GridViewHolder holder, BaseModule item, int totalNum, int checkNum,
        String size)
    {
        holder.sizeText.setText(getQuantityLabelWithSize(StringIds.grid_activity_selected, checkNum, checkNum,
            totalNum, size));
    }

    public final void setUnselectedText(GridViewHolder holder, BaseModule item, int totalNum, String sizeString)
    {
        holder.sizeText.setText(getQuantityLabel(StringIds.grid_activity_unselected, totalNum, totalNum, sizeString));
    }

    /**
     * Enables the checkbox whatever isChecked is; later steps in bindItem may disable it or change
     * its checked state.
     */
    public final void setCheckedState(GridViewHolder holder, boolean isChecked)
    {
        holder.checkBox.setChecked(isChecked);
        holder.checkBox.setEnabled(true);
    }

    /**
     * Caches the row's child views once, at creation; its itemView field holds the same view that
     * is passed to the base ViewHolder.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder
    {
        public View itemView;
        public HwTextView nameText;
        public HwTextView sizeText;
        public View checkBoxLayout;
        public HwCheckBox checkBox;
        public ImageView logoView;

        public GridViewHolder(View view)
        {
            super(view);
            itemView = view;
            nameText = (HwTextView)ViewUtils.findChildView(itemView, ViewIds.tv_data_name);
            sizeText = (HwTextView)ViewUtils.findChildView(itemView, ViewIds.tv_num_and_size);
            logoView = (ImageView)ViewUtils.findChildView(itemView, ViewIds.iv_modules_logo);
            checkBoxLayout = ViewUtils.findChildView(itemView, ViewIds.ll_check_box_restore);
            checkBox = (HwCheckBox)ViewUtils.findChildView(itemView, ViewIds.check_box_restore);
        }

        public static void hideCheckBox(GridViewHolder holder)
        {
            holder.hideCheckBoxLayout();
        }

        public final void hideCheckBoxLayout()
        {
            // GONE removes the checkbox area from layout, so the row reflows without it.
            checkBoxLayout.setVisibility(View.GONE);
        }
    }
}

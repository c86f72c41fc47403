/*
 * Shows sortable backup modules as card rows in a convertView-style list adapter, with an icon,
 * name, count, extra-info line, checkbox and divider. getView inflates a row once and caches its
 * children in a ModuleViewHolder. It then sets the checkbox from the selection kept by the
 * superclass and calls bindModule. bindModule first decides the enabled state: modules that
 * require confirmation are disabled, and all others go through bindStatus, which shows the count
 * or falls back to bindEmptyCount. Name, icon and extra text then come from ModuleViewBinder,
 * either from the module's ModuleInfo or from the module itself. setHolderEnabled and dimHolder
 * always switch the three texts and the checkbox together.
 */
package app.backup.execute;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.backup.BackupRecordUtils;
import app.backup.model.SortableModule;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util.RuntimePermissionUtils;
import app.util3.LogUtil;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;

public class ModuleMultiChoiceAdapter extends SelectableModuleAdapter {
    /**
     * Icon alpha applied only by dimHolder; getView resets the alpha to 1 on every bind, so a
     * recycled row does not keep the faded icon.
     */
    public float disabledAlpha = 0.4f;

    /**
     * Starts true and is replaced in the constructor by whether the application holds the install
     * permission.
     */
    public boolean showDetails = true;

    public ModuleMultiChoiceAdapter(Activity activity1) {
        super(activity1);
        showDetails = RuntimePermissionUtils.hasInstallPermission(HwBackupBaseApplication.getInstance());
    }

    /**
     * Disabling also unchecks the box, so a disabled row never appears checked even when the
     * adapter's selection still holds its index. Icon alpha is left unchanged here, unlike
     * dimHolder.
     */
    public void setHolderEnabled(boolean isEnable, ModuleViewHolder holder) {
        ModuleViewHolder.getNumberText(holder).setEnabled(isEnable);
        ModuleViewHolder.getNameText(holder).setEnabled(isEnable);
        ModuleViewHolder.getExtraInfoText(holder).setEnabled(isEnable);
        if (!isEnable) {
            ModuleViewHolder.getCheckBox(holder).setChecked(false);
        }
        ModuleViewHolder.getCheckBox(holder).setEnabled(isEnable);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Out-of-range positions return the incoming view, which may be null, without binding
        // anything.
        if (position >= modules.size() || position < 0) {
            return convertView;
        }
        ModuleViewHolder viewHolder;
        // First use inflates the card layout and looks up each child once; the holder is stored as
        // the view tag, so recycled views skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(LayoutRes.frag_contact_item, null);
            HwAdvancedCardView cardView =
                    convertView.findViewById(ViewIds.card_view);
            // The card background needs the parent's Context; with a null parent the card keeps
            // its layout default.
            if (parent != null) {
                UiUtil.setCardBackground(parent.getContext(), cardView);
            }
            viewHolder = new ModuleViewHolder();
            ModuleViewHolder.setIconView(viewHolder, ViewUtils.findChildView(convertView,
                ViewIds.sys_app_icon));
            ModuleViewHolder.setCheckBox(viewHolder, ViewUtils.findChildView(convertView,
                ViewIds.expend_cb));
            ModuleViewHolder.setNameText(viewHolder, ViewUtils.findChildView(convertView,
                ViewIds.module_name));
            UiUtil.fixTextDirection(ModuleViewHolder.getNameText(viewHolder));
            ModuleViewHolder.setNumberText(viewHolder, ViewUtils.findChildView(convertView,
                ViewIds.module_num));
            ModuleViewHolder.setExtraInfoText(viewHolder, ViewUtils
                .findChildView(convertView, ViewIds.module_extra_info));
            ModuleViewHolder.setLineView(viewHolder, ViewUtils.findChildView(convertView,
                ViewIds.item_line));
            UiUtil.setCheckBoxStyle(activity, ModuleViewHolder.getCheckBox(viewHolder));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ModuleViewHolder) convertView.getTag();
        }
        // The checkbox is set from the selection before bindModule, because bindModule may uncheck
        // it again through setHolderEnabled(false).
        boolean isSelected = isSelected(position);
        ModuleViewHolder.getCheckBox(viewHolder).setChecked(isSelected);
        ModuleViewHolder.getIconView(viewHolder).setAlpha(1f);
        bindModule(viewHolder, modules.get(position));
        // The checkbox does not handle taps itself; its checked state comes only from the
        // adapter's selection during binding.
        ModuleViewHolder.getCheckBox(viewHolder).setClickable(false);
        // Only the last row hides its divider; with 5 modules, position 4 gets no line and
        // positions 0 to 3 show it.
        if (position >= getCount() - 1) {
            ModuleViewHolder.getLineView(viewHolder).setVisibility(View.GONE);
        } else {
            ModuleViewHolder.getLineView(viewHolder).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void bindSummary(ModuleViewHolder holder, SortableModule.ModuleInfo info) {
        ModuleViewBinder.bindInfo(resources, holder, info);
    }

    /**
     * The plain count is shown only when everything is checked and the data size is positive.
     * Otherwise bindEmptyCount uses totalNum: totalNum 7 still shows 7 and enables the row, while
     * 0 shows the no-data text unless empty modules are allowed.
     */
    public final void bindStatus(ModuleViewHolder holder, SortableModule sortableModule, int totalNum, boolean isAllChecked, long dataSize) {
        if (isAllChecked && dataSize > 0) {
            bindCount(holder, sortableModule);
        } else {
            bindEmptyCount(holder, totalNum);
        }
    }

    /**
     * A null holder or module is logged and skipped. The enabled state and count are decided
     * first, and then the text and icon. Without a ModuleInfo, the module's own name and icon are
     * used.
     */
    public void bindModule(ModuleViewHolder deviceInfoViewHolder, SortableModule sortableModule) {
        if (deviceInfoViewHolder == null || sortableModule == null) {
            LogUtil.logInfo("DbModuleMultiChoiceAdapter", " holder or module is null");
            return;
        }
        SortableModule.ModuleInfo info = sortableModule.getInfo();
        int totalNum = sortableModule.getTotalNum();
        boolean isAllChecked = sortableModule.isAllChecked();
        long dataSize = sortableModule.getDataSize();
        String logicName = sortableModule.getLogicName();
        LogUtil.logInfoArgs("DbModuleMultiChoiceAdapter", "logicName = ", logicName);

        // Rows that require confirmation are disabled without writing any count text.
        if (sortableModule.isRequiresConfirm()) {
            setHolderEnabled(false, deviceInfoViewHolder);
        } else {
            bindStatus(deviceInfoViewHolder, sortableModule, totalNum, isAllChecked, dataSize);
        }
        if (info == null) {
            // Runs after bindStatus, so hiding the count here overrides the VISIBLE set there for
            // modules outside the count-visible set.
            if (!BackupConstant.getCountVisibleModules().contains(logicName)) {
                ModuleViewHolder.getNumberText(deviceInfoViewHolder).setVisibility(View.GONE);
            }
            ModuleViewBinder.bindModule(resources, deviceInfoViewHolder, sortableModule);
        } else {
            bindSummary(deviceInfoViewHolder, info);
        }
    }

    /**
     * Enables the row before checking the unclickable list, so dimHolder has the last word for
     * those modules.
     */
    public void bindCount(ModuleViewHolder deviceInfoViewHolder, SortableModule module) {
        if (deviceInfoViewHolder == null || module == null) {
            return;
        }
        int totalNum = module.getTotalNum();
        ModuleViewHolder.getNumberText(deviceInfoViewHolder).setText(NumberFormatUtil.formatNumber(totalNum));
        ModuleViewHolder.getNumberText(deviceInfoViewHolder).setVisibility(View.VISIBLE);
        setHolderEnabled(true, deviceInfoViewHolder);
        if (BackupRecordUtils.getUnclickableModules().contains(module.getLogicName())) {
            dimHolder(deviceInfoViewHolder);
        }
    }

    public void bindEmptyCount(ModuleViewHolder deviceInfoViewHolder, int count) {
        // Example: with count 0 and emptyAllowed true, the row shows a formatted 0 and stays
        // enabled; with emptyAllowed false it shows no_datas and is disabled.
        if (count <= 0 && !emptyAllowed) {
            ModuleViewHolder.getNumberText(deviceInfoViewHolder).setVisibility(View.VISIBLE);
            ModuleViewHolder.getNumberText(deviceInfoViewHolder).setText(resources.getString(StringIds2.no_datas));
            setHolderEnabled(false, deviceInfoViewHolder);
        } else {
            ModuleViewHolder.getNumberText(deviceInfoViewHolder).setText(NumberFormatUtil.formatNumber(count));
            ModuleViewHolder.getNumberText(deviceInfoViewHolder).setVisibility(View.VISIBLE);
            setHolderEnabled(true, deviceInfoViewHolder);
        }
    }

    /**
     * Like setHolderEnabled(false), but it keeps the checkbox's checked state and also fades the
     * icon to disabledAlpha.
     */
    public void dimHolder(ModuleViewHolder holder) {
        ModuleViewHolder.getNumberText(holder).setEnabled(false);
        ModuleViewHolder.getNameText(holder).setEnabled(false);
        ModuleViewHolder.getExtraInfoText(holder).setEnabled(false);
        ModuleViewHolder.getCheckBox(holder).setEnabled(false);

        ModuleViewHolder.getIconView(holder).setAlpha(disabledAlpha);
    }

    /**
     * Caches the child views of one row. The static accessors take the holder as an argument, and
     * each static setter returns the view it stored.
     */
    public static class ModuleViewHolder {
        public TextView numberText;

        public TextView nameText;

        public TextView extraInfoText;

        public CheckBox checkBox;

        public ImageView iconView;

        public View lineView;

        public static TextView getNumberText(ModuleViewHolder holder) {
            return holder.numberText;
        }

        public static TextView setNumberText(ModuleViewHolder holder, TextView text) {
            holder.numberText = text;
            return text;
        }

        public static TextView getNameText(ModuleViewHolder holder) {
            return holder.nameText;
        }

        public static TextView setNameText(ModuleViewHolder holder, TextView text) {
            holder.nameText = text;
            return text;
        }

        public static TextView getExtraInfoText(ModuleViewHolder holder) {
            return holder.extraInfoText;
        }

        public static TextView setExtraInfoText(ModuleViewHolder holder, TextView infoText) {
            holder.extraInfoText = infoText;
            return infoText;
        }

        public static CheckBox getCheckBox(ModuleViewHolder holder) {
            return holder.checkBox;
        }

        public static CheckBox setCheckBox(ModuleViewHolder holder, CheckBox checkBoxView) {
            holder.checkBox = checkBoxView;
            return checkBoxView;
        }

        public static ImageView getIconView(ModuleViewHolder holder) {
            return holder.iconView;
        }

        public static ImageView setIconView(ModuleViewHolder holder, ImageView imageView) {
            holder.iconView = imageView;
            return imageView;
        }

        public static View getLineView(ModuleViewHolder holder) {
            return holder.lineView;
        }

        public static View setLineView(ModuleViewHolder holder, View view) {
            holder.lineView = view;
            return view;
        }

        public ImageView getIconView() {
            return this.iconView;
        }

        public TextView getExtraInfoText() {
            return this.extraInfoText;
        }

        public TextView getNumberText() {
            return this.numberText;
        }

        public void setExtraInfoVisibility(int visibility) {
            ViewUtils.setVisibilitySafely(this.extraInfoText, visibility);
        }

        /**
         * Does nothing when the name view was never assigned; text must be non-null because
         * toString is called on it.
         */
        public void setNameText(CharSequence text) {
            if (this.nameText != null) {
                UiUtil.setTextBreakStrategy(nameText);
                ViewUtils.setTextSafely(this.nameText, text.toString());
            }
        }
    }

}

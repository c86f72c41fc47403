/*
 * Binds restore-selection grid rows. onCreateViewHolder inflates a card row and, when selectable,
 * removes its check box and arrow. onBindViewHolder fills in the name, icon and arrow, then sends
 * the module to one of three binders: unsupported modules get a permission hint, unchecked or
 * tip-less modules get bindSizeOnly, and checked modules go through bindSelectedItem.
 * bindSelectedItem writes the detail text, then lets updateCheckState and the selection count
 * settle the check box. Check box clicks go to the selection fragment and row clicks go to the
 * inherited click listener, while selectedCount and selectedSize carry a TV-only label from one
 * bind to the next.
 */
package app.backup.execute;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.fragment.RestoreGridSelectFragment;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.backup.model.BaseModule;
import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util.StringUtils;
import app.util.VersionConfig;
import app.util2.BackupUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Module grid adapter concrete implementation used by the restore grid.
 */
public class RestoreGridAdapter extends ModuleGridAdapter {
    // Module types whose details show the plain size text instead of counts.
    public static final List<Integer> SPECIAL_TYPES = new ArrayList();

    /**
     * Selected count cached by setSelectedText on TV for a partly selected type 508 module;
     * setUnselectedText reuses it while it is nonzero.
     */
    public int selectedCount;

    /**
     * Formatted selected size, cached together with selectedCount and shown by setUnselectedText
     * in the same TV case.
     */
    public String selectedSize;

    /**
     * When true, onCreateViewHolder hides each row's check box and arrow, and onBindViewHolder
     * never makes the arrow visible.
     */
    public boolean selectable;

    /**
     * Receives check box clicks through checkItemAndDispatch; the anonymous listeners reach it via
     * getFragment.
     */
    public RestoreGridSelectFragment fragment;

    /**
     * Creates the adapter for restore selection.
     *
     * @param activity activity hosting the grid
     * @param fragment selection fragment used for item checks
     * @param selectable whether check boxes and arrows are hidden
     */
    public RestoreGridAdapter(Activity activity, RestoreGridSelectFragment fragment, boolean selectable) {
        super(activity);
        this.activity = activity;
        this.selectable = selectable;
        this.fragment = fragment;
        // The resources come from the application instance and resolve each module's name string
        // in onBindViewHolder.
        this.resources = HwBackupBaseApplication.getInstance().getResources();
    }

    /**
     * Static accessor that lets the check box listener in bindClickListeners reach the fragment
     * from inside the anonymous class.
     */
    public static RestoreGridSelectFragment getFragment(RestoreGridAdapter adapter) {
        return adapter.fragment;
    }

    /**
     * Returns false unless hideChecks is set. Then types 507 and 508 always qualify, and 504 and
     * 506 qualify only while selectedIds lacks "doc".
     */
    public final boolean canSelectType(int type) {
        if (!this.hideChecks) {
            return false;
        }

        if (type != 507) {
            if (type != 508) {
                return this.selectedIds.contains("doc") ? false : type == 506 ||
                                                                   type ==
                                                                   504;
            }
        }

        return true;
    }

    /**
     * Returns whether one item is selected under the restore rules.
     *
     * @param module module state
     * @param checkNum selected child item count
     * @return {@code true} when the item is selected
     */
    public boolean isItemSelected(BaseModule module, int checkNum) {
        boolean flag = false;
        if (module == null) {
            return false;
        }

        // Unsupported modules are never selected, whatever their check counts.
        if (!module.isSupported()) {
            return false;
        }

        // Types 520 and 522 count as selected purely by checkNum, even when isAllChecked is false;
        // for example, checkNum 2 returns true.
        if( module.getType() == 520 ||
            module.getType() == 522 ){
            if(checkNum <= 0){
                return false;
            }else{
                return true;
            }
        }else if (module.getType() == 521) {
            // Type 521 ignores checkNum and needs a positive total size plus the expanded flag, so
            // a size of 0 or a collapsed module returns false.
            if (module.getTotalSize() <= 0 || !module.isExpanded()) {
                return false;
            }else{
                return true;
            }
        }

        // Every other supported type is selected when it is fully checked or when at least one
        // child item is checked.
        if(module.isAllChecked() || (checkNum > 0)){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items shift.
        return (long) position;
    }

    /**
     * Runs after the detail text has been written, so the disables it applies and its
     * not-supported text override what bindSelectedItem set earlier.
     */
    public final void updateCheckState(RestoreGridAdapter.ItemHolder holder, int no, int type, String details, BaseModule module) {
        // Disables the row for a disabled module, a zero total count, or a type 521 module with no
        // real size.
        if (!module.isEnabled() || no == 0 || type == 521 && module.getRealSize() <= 0) {
            holder.nameText.setEnabled(false);
            holder.detailText.setEnabled(false);
            holder.checkBox.setEnabled(false);
            if (no == 0) {
                // With no equal to 0, type 521 or disabled mode shows the plain details text; any
                // other type wraps it in an unselected label with zero counts.
                if (module.getType() == 521 || this.disabled) {
                    holder.detailText.setText(details);
                } else {
                    holder.detailText.setText(this.getQuantityLabel(StringIds.grid_activity_unselected, 0, 0, details));
                }

                return;
            }

            return;
        }

        // Every case except type 502 with tips-chat-message unsupported is fully enabled. That one
        // case falls through and is marked not supported, while its check box keeps its current
        // enabled state.
        if (type != 502 || !this.isTipsChatMsgUnsupported()) {
            holder.nameText.setEnabled(true);
            holder.detailText.setEnabled(true);
            holder.checkBox.setEnabled(true);
            return;
        }

        holder.nameText.setEnabled(false);
        holder.detailText.setEnabled(false);
        holder.detailText.setText(StringIds2.not_supported);
    }

    /**
     * Binds a row with nothing selected. The check box is unchecked and inert, and the detail
     * shows the estimated total size, wrapped in the unselected count label unless disabled mode
     * is on.
     */
    public final void bindSizeOnly(BaseModule module, int no, ItemHolder holder) {
        holder.nameText.setEnabled(false);
        holder.detailText.setEnabled(false);
        holder.checkBox.setEnabled(false);
        holder.checkBox.setChecked(false);
        holder.checkBox.setClickable(false);
        String s = Formatter.formatFileSize(this.activity, module.getEstimateTotalSize());
        if (this.disabled) {
            holder.detailText.setText(s);
        } else {
            holder.detailText.setText(this.getQuantityLabel(StringIds.grid_activity_unselected, no, no, s));
        }
    }

    /**
     * Writes the detail text in two passes: first the unselected label, then, if isItemSelected
     * holds, the selected label built from the module's total size. updateCheckState then adjusts
     * enablement, and the final block sets the checked state on its own terms, overriding the
     * earlier setChecked calls.
     */
    public final void bindSelectedItem(RestoreGridAdapter.ItemHolder holder, BaseModule module, int no, int selectedCount, int type) {
        String details = Formatter.formatFileSize(this.activity, module.getEstimateTotalSize());
        String realSize = Formatter.formatFileSize(this.activity, module.getRealSize());
        // Types 503 to 506 and 524 count as media; their unselected label uses the real size
        // rather than the estimate.
        boolean isMedia = module.getType() == 503 ||
                          module.getType() == 504 ||
                          module.getType() == 505 ||
                          module.getType() == 506 ||
                          module.getType() == 524 ? true : false;

        // In hide-checks mode a module absent from selectedIds gets the count label with its real
        // size.
        if (this.hideChecks && !this.selectedIds.contains(module.getLogicName())) {
            holder.detailText
                .setText(this.getQuantityLabel(StringIds.grid_activity_unselected, no, no, realSize));
        } else if (!SPECIAL_TYPES.contains(type) && !this.disabled) {
            if (isMedia) {
                holder.detailText
                    .setText(this.getQuantityLabel(StringIds.grid_activity_unselected, no, no, realSize));
            } else {
                this.setUnselectedText(holder, module, no, details);
            }
        } else {
            holder.detailText.setText(details);
        }

        if (isItemSelected(module, selectedCount)) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(true);
            String totalSize = Formatter.formatFileSize(this.activity, module.getTotalSize());
            if (this.hideChecks && !this.selectedIds.contains(module.getLogicName())) {
                this.setSelectedText(holder, module, no, selectedCount, totalSize);
            } else if (!SPECIAL_TYPES.contains(type) && !this.disabled) {
                // A media module whose formatted selected total differs from its estimate gets the
                // selected label joined with the media tip through details_two; when the two
                // strings match, it gets the plain selected label.
                if (isMedia && !StringUtils.isEqual(totalSize, details)) {
                    holder.detailText.setText(
                        this.activity.getString(StringIds2.details_two,
                            new Object[]{this.getQuantityLabelWithSize(StringIds.grid_activity_selected, selectedCount,
                            selectedCount, no, totalSize),
                                this.activity.getString(StringIds2.backup_media_tips)}));
                } else {
                    this.setSelectedText(holder, module, no, selectedCount, totalSize);
                }
            } else {
                holder.detailText.setText(totalSize);
            }

            UiUtil.fixTextDirection(holder.detailText);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(true);
        }

        this.updateCheckState(holder, no, type, details, module);
        // Because && binds tighter than ||, the box is checked when selectedCount is positive, or
        // when a type 521 module has a positive total size and is expanded. For example, type 521
        // with selectedCount 0 and a collapsed module stays unchecked.
        if (selectedCount > 0 ||
            (module.getType() == 521 && module.getTotalSize() > 0) &&
            module.isExpanded()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Used for unsupported modules: the check box and its container become inert, and the text
     * asks for the permission matching the type. Types without a case show the not-supported text.
     */
    public final void bindPermissionHint(BaseModule app, RestoreGridAdapter.ItemHolder holder) {
        holder.checkBox.setChecked(false);
        holder.checkBox.setClickable(false);
        holder.checkBox.setEnabled(false);
        // The container is made inert as well, so its forwarding listener cannot reach the check
        // box.
        holder.checkBoxContainer.setClickable(false);
        holder.checkBoxContainer.setEnabled(false);
        switch (app.getType()) {
            case 500:
                holder.detailText.setText(StringIds2.backup_click_apply_contacts_permission);
                break;
            case 501:
                holder.detailText.setText(StringIds2.backup_click_apply_calllog_permission);
                break;
            case 502:
                holder.detailText.setText(StringIds2.backup_click_apply_sms_permission);
                break;
            case 522:
                holder.detailText.setText(StringIds2.backup_click_apply_calendar_permission);
                break;
            case 507:
            case 525:
            case 526:
                holder.detailText.setText(StringIds2.backup_click_apply_install_app_permission);
                break;
            default:
                holder.detailText.setText(StringIds2.not_supported);
                break;
        }
    }

    /**
     * Listeners are reinstalled on every bind, so each one captures the position of the current
     * binding.
     */
    public final void bindClickListeners(int position, ItemHolder holder, View v) {
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A check box click asks the fragment to handle the item at this position,
                    // passing true as the second argument.
                    getFragment(RestoreGridAdapter.this).checkItemAndDispatch(position, true);
                }
            });

        // On non-TV devices the larger container forwards its clicks to the check box, so both
        // take one path into the fragment.
        if (!UiUtil.isTvDevice()) {
            holder.checkBoxContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.checkBox.callOnClick();
                    }
                });
        }

        // Row body clicks go to the inherited clickListener with the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position);
                }
            });
    }

    /**
     * On TV, a type 508 module with only part of its items selected caches the count and size, and
     * the label uses the selected count in all three count slots; for example, no 10 and
     * selectedCount 4 give 4, 4, 4. Every other case passes no as the third count.
     */
    public final void setSelectedText(ItemHolder holder, BaseModule app, int no, int selectedCount, String selectedSize) {
        if (UiUtil.isTvDevice() && app.getType() == 508 &&
            no != selectedCount) {
            this.selectedCount = selectedCount;
            this.selectedSize = selectedSize;
            holder.detailText.setText(this.getQuantityLabelWithSize(StringIds.grid_activity_selected, selectedCount,
                    selectedCount, selectedCount, selectedSize));
        } else {
            holder.detailText
                .setText(this.getQuantityLabelWithSize(StringIds.grid_activity_selected, selectedCount, selectedCount, no,
                    selectedSize));
        }
    }

    /**
     * On TV for type 508, when the cached count is nonzero and differs from no, the label reuses
     * the count and size cached by setSelectedText, so the row keeps showing the partial
     * selection. Otherwise it labels no items with the given details.
     */
    public final void setUnselectedText(ItemHolder holder, BaseModule app, int no, String details) {
        if (UiUtil.isTvDevice() && app.getType() == 508 &&
            no != this.selectedCount && this.selectedCount != 0) {
            holder.detailText
                .setText(this.getQuantityLabel(StringIds.grid_activity_unselected, this.selectedCount,
                    this.selectedCount, this.selectedSize));
        } else {
            holder.detailText.setText(this.getQuantityLabel(StringIds.grid_activity_unselected, no, no, details));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        // Holders of any other type are ignored, and so are positions outside items.
        ItemHolder holder = holder0 instanceof ItemHolder ? (ItemHolder) holder0 : null;

        if(holder == null) {
            return;
        }

        if (position < 0 || position >= this.items.size()) {
            return;
        }

        BaseModule module = this.items.get(position);
        // In disabled mode, each bind resets the module's enabled flag from whether its feature
        // app is installed, writing into the shared module object.
        if (this.disabled) {
            module.setEnabled(UiUtil.isFeatureAppInstalled(module.getLogicName()));
        }

        int type = module.getType();
        String text = this.resources.getString(module.getIndex());
        // Type 502 shows the chat message title in place of its own name when isOnlyChatMsg holds.
        if (type == 502 && this.isOnlyChatMsg()) {
            text = this.resources.getString(StringIds2.chat_message);
        }

        UiUtil.fixTextDirection(holder.detailText);
        UiUtil.setCheckBoxStyle(this.activity, holder.checkBox);
        this.bindClickListeners(position, holder, holder.itemView);
        holder.nameText.setText(text);
        holder.iconView.setImageResource(module.getCategory());
        BackupUtil.applyRtlMirror(holder.iconView, type);
        if (UiUtil.isTvDevice()) {
            BackupUtil.mirrorView(holder.arrowView);
        }

        // The arrow is shown only when shouldShowGridTip allows it for a supported module and the
        // grid is not selectable. In the else branch it becomes INVISIBLE and keeps its space.
        if (this.shouldShowGridTip(0, module.getType()) && module.isSupported()) {
            if (!this.selectable) {
                holder.arrowView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.arrowView.setVisibility(View.INVISIBLE);
        }

        // Unsupported modules stop here with the permission hint, so no count or size text is
        // computed for them.
        if (!module.isSupported()) {
            this.bindPermissionHint(module, holder);
            return;
        }

        // Re-enables the container, which bindPermissionHint may have disabled on a recycled
        // holder.
        holder.checkBoxContainer.setEnabled(true);
        int no = module.getTotalNum();
        int selection = module.getCheckNum();

        // Only a checked module whose tips are shown gets the selected binding; every other module
        // shows the size only, with its check box cleared.
        if (!module.isChecked() || !this.shouldShowTips(position)) {
            this.bindSizeOnly(module, no, holder);
        } else {
            this.bindSelectedItem(holder, module, no, selection, type);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.frag_filelist_restore_item, parent, false);
        HwAdvancedCardView itemLayout = itemView.findViewById(ViewIds.grid_item_id);
        UiUtil.setCardBackground(parent.getContext(), itemLayout);
        RestoreGridAdapter.ItemHolder holder = new RestoreGridAdapter.ItemHolder(itemView);
        // Hiding is done once per holder, so recycled holders keep their check box and arrow
        // hidden.
        if (this.selectable) {
            RestoreGridAdapter.ItemHolder.hideCheckAndArrow(holder);
        }

        return holder;
    }

    @Override
    public boolean shouldShowTips(int position) {
        BaseModule app = this.getItemAt(position);
        if (app == null) {
            return false;
        }

        // A missing item never shows tips, and type 507 is suppressed on a preset version before
        // the base rule is consulted.
        if (app.getType() == 507 && VersionConfig.isPresetVersion()) {
            return false;
        }

        return super.shouldShowTips(position);
    }

    /**
     * Decides whether a grid row of the given module type shows its detail arrow.
     *
     * @param position row position
     * @param type module type
     * @return {@code true} when the arrow should be shown
     */
    @Override
    public boolean shouldShowGridTip(int position, int type) {
        // canSelectType is checked first, so in hide-checks mode its types show the arrow even
        // when disabled or on a preset version.
        if (this.canSelectType(type)) {
            return true;
        }

        if (this.disabled) {
            return false;
        }

        if (type == 507 && VersionConfig.isPresetVersion()) {
            return false;
        }

        return super.shouldShowGridTip(position, type);
    }

    static {
        // Filled once at class load with three types; because the list is public and mutable,
        // anything added to it changes how bindSelectedItem labels that type.
        SPECIAL_TYPES.add(521);
        SPECIAL_TYPES.add(528);
        SPECIAL_TYPES.add(527);
    }

    /**
     * Caches the child views looked up once per inflated row, so binds do not search the view tree
     * again.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public HwTextView detailText;

        public HwTextView nameText;

        public ImageView iconView;

        public View itemView;

        public HwCheckBox checkBox;

        public View checkBoxContainer;

        public View arrowView;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameText = (HwTextView) ViewUtils.findChildView(itemView, ViewIds.tv_data_name);
            this.detailText = (HwTextView) ViewUtils.findChildView(this.itemView, ViewIds.tv_num_and_size);
            this.iconView = (ImageView) ViewUtils.findChildView(this.itemView, ViewIds.iv_modules_logo);
            this.checkBoxContainer = ViewUtils.findChildView(this.itemView, ViewIds.ll_check_box_restore);
            this.checkBox = (HwCheckBox) ViewUtils.findChildView(this.itemView, ViewIds.check_box_restore);
            this.arrowView = ViewUtils.findChildView(this.itemView, ViewIds.right_arrow_tv);
        }

        /**
         * Static entry point used by the adapter; GONE also removes the views' layout space,
         * unlike the INVISIBLE used for the arrow during binding.
         */
        public static void hideCheckAndArrow(RestoreGridAdapter.ItemHolder holder) {
            holder.hideControls();
        }

        private void hideControls() {
            this.checkBox.setVisibility(View.GONE);
            this.arrowView.setVisibility(View.GONE);
        }
    }
}

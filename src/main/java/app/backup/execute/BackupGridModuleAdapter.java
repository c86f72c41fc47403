/*
 * Binds backup modules to rows of a RecyclerView grid and keeps each row's checkbox, count and
 * size text, arrow and enabled state in step with the module's load and selection state.
 * onBindViewHolder is the entry point. It shows a permission prompt for unsupported modules, an
 * animated calculating text for modules still loading, or calls bindLoadedModule for finished
 * ones, which then uses the count, size and clickability helpers. The first setItems call starts a
 * CalcDotsRunnable on a main-looper handler that redraws the rows every half second while any
 * module is unfinished, and detachActivity cancels it. The static globalFlag is shared by every
 * instance; while it is set, rows are bound with no click listeners and disabled.
 */
package app.backup.execute;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.backup.base.fragment.BackupGridSelectFragment;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.backup.BackupRecordUtils;
import app.backup.model.BaseModule;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util2.BackupUtil;

import app.util3.LogUtil;

import java.util.List;
import java.util.function.Consumer;

/**
 * adapter class used for backup grid module with recycler view support
 */
public class BackupGridModuleAdapter extends ModuleGridAdapter {
    /**
     * Highest dot count. CalcDotsRunnable resets its counter to zero once the counter passes this
     * value, so the text cycles through zero to three dots.
     */
    private static final int CALC_DOTS_COUNT_THREE = 3;
    /**
     * Delay in milliseconds before the first animation frame and between each frame after it.
     */
    private static final int CALC_SHOW_PERIOD = 500;
    /**
     * Static, so setGlobalFlag changes it for every adapter instance at once.
     */
    public static boolean globalFlag = false;

    /**
     * Makes sure only the first setItems call starts the animation, not each list update.
     */
    public boolean initialized = false;
    /**
     * Text shown in place of the count for modules not yet finished. CalcDotsRunnable rebuilds it
     * on each frame with a run of dots appended.
     */
    public String calcText;
    /**
     * Number of dots for the next frame. CalcDotsRunnable keeps it in the range 0..3.
     */
    public int calcDotCount;
    /**
     * Alpha given to a row's logo when the row is disabled, used by both dimIcon and disableItem.
     */
    public float dimAlpha = 0.4f;
    /**
     * lastCount and lastCountText are written by bindSelectedCount for a partly selected type 508
     * module on TV devices. setCountText reads them back so that row can keep showing the
     * remembered count and size text.
     */
    public int lastCount;
    public String lastCountText;
    /**
     * Set by the checkbox container's click handler just before it forwards the click to the
     * checkbox. The checkbox handler clears it after every click.
     */
    public boolean suppressCheckClick = false;
    /**
     * Holds the pending CalcDotsRunnable frames; detachActivity removes all of them.
     */
    public Handler handler;
    public BackupGridSelectFragment fragment;

    /**
     * Instantiates a new Backup grid module adapter.
     *
     * @param activity activity
     * @param tips tips
     * @param fragment fragment
     */
    public BackupGridModuleAdapter(Activity activity, boolean tips, BackupGridSelectFragment fragment) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        tipsEnabled = tips;
        this.resources = activity.getResources();
        // Built on the activity's main looper so each animation frame runs on the UI thread.
        handler = new Handler(this.activity.getMainLooper());
        // With no fragment, setDisabled is not called during construction.
        if (fragment != null) {
            setDisabled(fragment.isMediaLoaded());
        }
    }

    /**
     * Sets items.
     *
     * @param moduleList moduleList
     */
    @Override
    public void setItems(List<BaseModule> moduleList) {
        // The list is kept by reference; refreshAll and later binds read it directly.
        items = moduleList;
        refreshAll();
        // Later calls only refresh, because the running CalcDotsRunnable keeps reposting itself.
        if (!initialized) {
            initialized = true;
            startCalcAnimation();
        }
    }

    public final void startCalcAnimation() {
        // The first text has no dots; the first frame replaces it CALC_SHOW_PERIOD milliseconds
        // later.
        calcText = activity.getString(StringIds2.clone_calc_now);
        handler.postDelayed(new CalcDotsRunnable(), CALC_SHOW_PERIOD);
    }

    /**
     * Runs the action only when the view is non-null, so applyClickability and
     * bindPermissionPrompt skip views the row layout lacks.
     */
    public final <T extends View> void applyIfPresent(T view, Consumer<T> action) {
        if (view != null) {
            action.accept(view);
        }
    }

    public final void dimIcon(ImageView logo) {
        logo.setAlpha(dimAlpha);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the item ID, so an item's ID changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are not bound, and neither are positions outside items; both
        // leave the row as it was.
        ModuleViewHolder currentHolder = (holder instanceof ModuleViewHolder) ? (ModuleViewHolder) holder : null;
        if (currentHolder != null) {
            if (position < 0 || position >= items.size()) {
                return;
            }
            // Marked non-recyclable, so each bound row keeps its own views and listeners instead
            // of being reused for another position.
            currentHolder.setIsRecyclable(false);
            final BaseModule module = items.get(position);
            // The module's index value is used as the label's string resource.
            String textLabel = resources.getString(module.getIndex());
            int moduleType = module.getType();
            if (moduleType == 502 && isOnlyChatMsg()) {
                textLabel = resources.getString(StringIds2.chat_message);
            }
            UiUtil.fixTextDirection(currentHolder.numberView);
            UiUtil.setCheckBoxStyle(activity, currentHolder.checkBox);
            // Re-enabled on each bind because the branches below may disable it again; they decide
            // the final state.
            currentHolder.checkBox.setEnabled(true);
            if (!isGlobalFlag()) {
                setupClickListeners(position, currentHolder.itemView, currentHolder);
            }
            // The module's category value is used as the logo's drawable resource.
            currentHolder.logoView.setImageResource(module.getCategory());
            BackupUtil.applyRtlMirror(currentHolder.logoView, moduleType);
            if (UiUtil.isTvDevice()) {
                BackupUtil.mirrorView(currentHolder.arrowView);
            }
            currentHolder.nameView.setText(textLabel);
            updateVisibility(currentHolder, module);
            // Unsupported modules show a permission prompt instead of counts and return early, so
            // the disable check at the end of this method is skipped for them.
            if (!module.isSupported()) {
                bindPermissionPrompt(module, currentHolder);
                return;
            }
            int moduleCount = module.getTotalNum();
            if (moduleType == 503) {
                LogUtil.logDebugArgs("BackupGridBaseModuleAdapter", "getView: module.isDataLoaded = ",
                    module.isFinished());
            }
            currentHolder.itemView.setEnabled(true);
            // Finished modules show counts and selection. Unfinished ones show calcText, which
            // each animation frame redraws, with the checkbox checked from isVisible.
            if (module.isFinished()) {
                bindLoadedModule(currentHolder, module, module.getCheckNum(), moduleCount);
            } else {
                bindMessage(currentHolder, calcText);
                currentHolder.checkBox.setChecked(module.isVisible());
                currentHolder.checkBox.setEnabled(true);
            }
            // Runs last so it overrides any enabled state set above, including the one from
            // bindLoadedModule.
            if (BackupRecordUtils.getUnclickableModules().contains(module.getLogicName()) || isGlobalFlag()) {
                disableItem(currentHolder);
            }
        }
    }

    /**
     * Updates the visibility of views in the module view holder.
     *
     * @param holder The view holder containing the views.
     * @param module The module providing visibility information.
     */
    public void updateVisibility(ModuleViewHolder holder, BaseModule module) {
        // In header mode the checkbox is removed from the layout entirely.
        if (showHeader) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        // The arrow shows only when four things all hold: not in header mode, the module is
        // finished, it has at least one item, and shouldShowGridTip agrees. Otherwise it is made
        // INVISIBLE, not GONE, so it keeps its space.
        boolean shouldShowArrow = !showHeader && module.isFinished();
        shouldShowArrow = shouldShowArrow && module.getTotalNum() > 0;
        shouldShowArrow = shouldShowArrow && shouldShowGridTip(module.getTotalNum(), module.getType());
        if (shouldShowArrow) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * extraParam is the checked count. Null and unsupported modules are never selectable. Types
     * 520 and 522 need at least one checked item. Type 521 needs a non-zero total size and the
     * expanded flag. Other types need either all items checked or at least one checked. For
     * example, type 520 with a count of 0 gives false even when isAllChecked is true.
     */
    private boolean isModuleSelectable(BaseModule module, int extraParam) {
        if (module == null || !module.isSupported()) {
            return false;
        }
        if (module.getType() == 520 || module.getType() == 522) {
            return extraParam > 0 ? true : false;
        } else if (module.getType() == 521) {
            return module.getTotalSize() > 0 && module.isExpanded() ? true : false;
        }
        if (module.isAllChecked() || extraParam > 0) {
            return true;
        }
        return false;
    }

    /**
     * Binds a loaded module to the module view holder.
     *
     * @param holder The view holder to bind the module to.
     * @param module The module to bind.
     * @param checkNum The number of checked items.
     * @param totalNum The total number of items.
     */
    public void bindLoadedModule(ModuleViewHolder holder, BaseModule module, int checkNum, int totalNum) {
        // A module needing confirmation shows the cannot-back-up message with an unchecked,
        // disabled checkbox. Clickability and the unclickable-module check are skipped for it.
        if (module.isRequiresConfirm()) {
            bindMessage(holder, resources.getString(StringIds2.backup_app_lock_cannot_backup));
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
            return;
        }
        // The text set first is the unselected label. It may be replaced below when the row is
        // checked, and again by setSizeText when totalNum is 0.
        holder.numberView.setVisibility(View.VISIBLE);
        String estimateSize = Formatter.formatFileSize(this.activity, module.getEstimateTotalSize());
        String totalSize = Formatter.formatFileSize(this.activity, module.getTotalSize());
        // Formatted zero size, used only when the module has no items.
        String size = Formatter.formatFileSize(this.activity, 0L);
        if (module.getType() == 521) {
            holder.numberView.setText(estimateSize);
        } else {
            // The estimated size, not the total size, goes into the unselected label here.
            setCountText(holder, module, totalNum, estimateSize);
        }
        // && binds tighter than ||, so this reads (expanded && selectable) || ((tipsEnabled ||
        // includeEmptyModules) && !chatHidden && expanded).
        if (module.isExpanded() && isModuleSelectable(module, checkNum) || (tipsEnabled || includeEmptyModules)
                && !chatHidden && module.isExpanded()) {
            // Checked rows stay enabled; applyClickability below can still disable them.
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(true);
            // media module types, which get the media tips when only part of their size is selected
            boolean mediaFlag = (module.getType() == 503)
                    || (module.getType() == 504)
                    || (module.getType() == 505)
                    || (module.getType() == 506)
                    || (module.getType() == 524);
            // Type 521 shows only its estimated size. Non-media types, and media types whose
            // checked size equals their total size, show the plain selected count. A media module
            // with only part of its size checked gets the selected label joined with
            // backup_media_tips through details_two.
            if (module.getType() == 521) {
                holder.numberView.setText(estimateSize);
            } else if (!mediaFlag || module.getTotalSize() == module.getCheckedSize()) {
                bindSelectedCount(holder, module, checkNum, totalNum, totalSize);
            } else {
                holder.numberView.setText(activity.getString(StringIds2.details_two,
                    getQuantityLabelWithSize(StringIds.grid_activity_selected, checkNum, checkNum, totalNum, totalSize),
                    this.activity.getString(StringIds2.backup_media_tips)));
                UiUtil.fixTextDirection(holder.numberView);
            }
        } else {
            // Unselected rows are unchecked but left enabled so they can still be ticked.
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(true);
        }
        // Runs after the checked state is set, so its enable or disable decision overrides the
        // setEnabled(true) calls above.
        applyClickability(holder, module, totalNum);
        // With no items the count text becomes a zero label: a count of 0 with the formatted size
        // of 0 bytes, or only that size for type 521.
        if (totalNum == 0) {
            setSizeText(holder, module, size);
        }
        if (BackupRecordUtils.getUnclickableModules().contains(module.getLogicName())) {
            disableItem(holder);
        }
    }

    /**
     * Shows a message in place of the module count and greys out the texts.
     *
     * @param holder holder
     * @param message message
     */
    public void bindMessage(ModuleViewHolder holder, String message) {
        // Only the texts change here; each caller sets the checkbox state itself.
        holder.numberView.setVisibility(View.VISIBLE);
        holder.numberView.setText(message);
        holder.nameView.setEnabled(false);
        holder.numberView.setEnabled(false);
    }

    public final void setCountText(ModuleViewHolder holder, BaseModule module, int totalNum, String totalSize) {
        // On a TV device, for type 508, when lastCount is non-zero and differs from totalNum, the
        // remembered count and text are shown instead. For example, if bindSelectedCount stored 3
        // for a module of 10, a later call with totalNum 10 shows 3 with the stored size text.
        // Otherwise the label shows totalNum with the given size.
        if (UiUtil.isTvDevice() && module.getType() == 508
                && totalNum != lastCount && lastCount != 0) {
            holder.numberView.setText(getQuantityLabel(StringIds.grid_activity_unselected,
                lastCount, lastCount, lastCountText));
        } else {
            holder.numberView.setText(getQuantityLabel(StringIds.grid_activity_unselected,
                totalNum, totalNum, totalSize));
        }
    }

    public final void bindSelectedCount(ModuleViewHolder holder, BaseModule module, int checkNum, int totalNum,
            String totalSize) {
        // For a partial selection of type 508 on a TV device, checkNum and the size are stored for
        // setCountText, and checkNum is also passed where the total count normally goes.
        if (UiUtil.isTvDevice() && module.getType() == 508 && checkNum != totalNum) {
            lastCount = checkNum;
            lastCountText = totalSize;
            holder.numberView.setText(getQuantityLabelWithSize(StringIds.grid_activity_selected,
                checkNum, checkNum, checkNum, totalSize));
        } else {
            holder.numberView.setText(getQuantityLabelWithSize(StringIds.grid_activity_selected,
                checkNum, checkNum, totalNum, totalSize));
        }
        UiUtil.fixTextDirection(holder.numberView);
    }

    public final void setSizeText(ModuleViewHolder holder, BaseModule module, String size) {
        // Type 521 shows the bare size; other types show the unselected label with a count of
        // zero.
        if (module.getType() == 521) {
            holder.numberView.setText(size);
        } else {
            holder.numberView.setText(getQuantityLabel(StringIds.grid_activity_unselected, 0, 0, size));
        }
    }

    public final void applyClickability(ModuleViewHolder holder, BaseModule module, int count) {
        // Rows stay active when tips show (or empty modules are included) with chat visible, or
        // when the module is enabled and has items.
        boolean enableCondition = ((tipsEnabled || includeEmptyModules) && !chatHidden)
            || (module.isEnabled() && count != 0);
        // The disable branch also dims the logo and makes the checkbox container unclickable. The
        // enable branch only re-enables the name, number, checkbox and row view, and leaves the
        // logo alpha and the container's clickable flag as they were.
        if (!enableCondition) {
            applyIfPresent(holder.nameView, view -> disableNameText(view));
            applyIfPresent(holder.numberView, view -> disableDetailText(view));
            applyIfPresent(holder.checkBox, box -> disableCheckBox(box));
            applyIfPresent(holder.logoView, logo -> dimIcon(logo));
            applyIfPresent(holder.itemView, view -> disableView(view));
            applyIfPresent(holder.checkBoxContainer, view -> makeViewUnclickable(view));
        } else {
            applyIfPresent(holder.nameView, view -> enableNameText(view));
            applyIfPresent(holder.numberView, view -> enableDetailText(view));
            applyIfPresent(holder.checkBox, box -> enableCheckBox(box));
            applyIfPresent(holder.itemView, view -> enableView(view));
        }
    }

    /**
     * Disables the specified item in the list by disabling its views,
     * dimming its logo and greying out its checkbox.
     *
     * @param holder The view holder of the item to disable.
     */
    public void disableItem(ModuleViewHolder holder) {
        // Only enabled states change here; clickable flags stay as they were, and the checkbox
        // handler in setupClickListeners reads those flags.
        holder.nameView.setEnabled(false);
        holder.numberView.setEnabled(false);
        holder.checkBox.setEnabled(false);
        holder.logoView.setAlpha(dimAlpha);
        holder.itemView.setEnabled(false);
        holder.checkBoxContainer.setEnabled(false);
    }

    public final boolean hasUnloadedModules() {
        // Returns true at the first unfinished module. An empty list gives false, which ends the
        // animation chain.
        for (BaseModule module : items) {
            if (!module.isFinished()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each listener captures position at bind time. newView is not read.
     */
    public void setupClickListeners(final int position, final View newView, final ModuleViewHolder holder) {
        // 注：在setOnClickListener,在上边会把setEnabled设为true。
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click forwarded through the container has the suppress flag set and skips this
                // block. A direct click on a checkbox that is disabled but still clickable flips
                // its checked state for modules in the unclickable set.
                if (!view.isEnabled() && view.isClickable() && !isSuppressCheckClick()) {
                    // 走到这个方法点击无效，说明是置灰的状态，根据模块是否需要存储模块选项点击是否有效
                    if (BackupRecordUtils.getUnclickableModules().contains(items.get(position).getLogicName())) {
                        final HwCheckBox checkBox = (HwCheckBox) view;
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                }
                // Cleared before the fragment is notified, so the next direct click is not treated
                // as forwarded. The fragment hears about every checkbox click, whichever branch
                // ran.
                setSuppressCheckClick(false);
                getFragment().onModuleClicked(position);
            }
        });
        // On TV devices the container gets no listener, so only the checkbox and the row handle
        // clicks.
        if (!UiUtil.isTvDevice()) {
            holder.checkBoxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set before callOnClick, which calls the checkbox's listener
                    // directly.
                    setSuppressCheckClick(true);
                    holder.checkBox.callOnClick();
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                // Row clicks are dropped when no clickListener is set.
                if (clickListener != null) {
                    clickListener.onItemClick(views, position);
                }
            }
        });
    }

    public void bindPermissionPrompt(BaseModule module, ModuleViewHolder holder) {
        // 无权限时，设置checkbox为不可选中状态,取消组件的clickable属性，否则CheckBox会无法点击
        applyIfPresent(holder.checkBox, box -> resetCheckBox(box));
        applyIfPresent(holder.checkBoxContainer, view -> resetView(view));
        holder.checkBox.setChecked(false);
        holder.checkBox.setEnabled(false);
        holder.checkBox.setClickable(false);
        holder.checkBoxContainer.setClickable(false);
        holder.checkBoxContainer.setEnabled(false);

        // setText with a resource ID loads that string. Types without a case keep whatever number
        // text was bound earlier.
        int moduleType = module.getType();
        switch (moduleType) {
            case 500:
                holder.numberView.setText(StringIds2.backup_click_apply_contacts_permission);
                break;
            case 502:
                holder.numberView.setText(StringIds2.backup_click_apply_sms_permission);
                break;
            case 501:
                holder.numberView.setText(StringIds2.backup_click_apply_calllog_permission);
                break;
            case 522:
                holder.numberView.setText(StringIds2.backup_click_apply_calendar_permission);
                break;
            case 507:
                holder.numberView.setText(StringIds2.backup_click_apply_install_app_permission);
                break;
            default:
                break;
        }
    }

    public static class ModuleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides RecyclerView.ViewHolder's own itemView field; the constructor points it at the
         * same view.
         */
        public View itemView;
        public View checkBoxContainer;
        public HwTextView numberView;
        public HwTextView nameView;
        public HwCheckBox checkBox;
        public ImageView logoView;
        public View arrowView;

        public ModuleViewHolder(View view) {
            super(view);
            itemView = view;
            checkBoxContainer = ViewUtils.findChildView(view, ViewIds.ll_check_box);
            checkBox = (HwCheckBox) ViewUtils.findChildView(view, ViewIds.check_box);
            logoView = (ImageView) ViewUtils.findChildView(view, ViewIds.iv_modules_logo);
            nameView = (HwTextView) ViewUtils.findChildView(view, ViewIds.tv_data_name);
            arrowView = ViewUtils.findChildView(view, ViewIds.right_arrow_ll);
            numberView = (HwTextView) ViewUtils.findChildView(view, ViewIds.tv_data_number);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so RecyclerView adds the view itself while parent still supplies
        // its layout params.
        View itemView = inflater.inflate(LayoutRes.frag_filelist_select_all_item, parent, false);
        HwAdvancedCardView mCardView = itemView.findViewById(ViewIds.card_view);
        Context context = parent.getContext();
        UiUtil.setCardBackground(context, mCardView);
        ModuleViewHolder holder = new ModuleViewHolder(itemView);
        return holder;
    }

    public static void makeViewUnclickable(View view) {
        view.setClickable(false);
    }

    private BackupGridSelectFragment getFragment() {
        return fragment;
    }

    private int getCalcDotCount() {
        return calcDotCount;
    }

    private int setCalcDotCount(int calcDotCount) {
        this.calcDotCount = calcDotCount;
        return calcDotCount;
    }

    private int advanceCalcDotCount() {
        // Post-increment, so it returns the value from before the increment; the runnable does not
        // use the result.
        return this.calcDotCount++;
    }

    private boolean isSuppressCheckClick() {
        return suppressCheckClick;
    }

    private boolean setSuppressCheckClick(boolean suppressCheckClick) {
        this.suppressCheckClick = suppressCheckClick;
        return suppressCheckClick;
    }

    /**
     * is GlobalFlag state
     *
     * @return global flag
     */
    public boolean isGlobalFlag() {
        // Instance getter for the static flag, so it returns the same value for every adapter.
        return globalFlag;
    }

    /**
     * set GlobalFlag state
     *
     * @param globalFlag globalFlag
     */
    public static void setGlobalFlag(boolean globalFlag) {
        BackupGridModuleAdapter.globalFlag = globalFlag;
    }

    @Override
    public void detachActivity() {
        if (this.handler != null) {
            // A null token removes every pending callback and message, which stops the animation
            // chain.
            this.handler.removeCallbacksAndMessages(null);
        }
        super.detachActivity();
    }

    public static void enableView(View view) {
        view.setEnabled(true);
    }

    /**
     * Also clears the clickable flag. enableView sets only the enabled flag back, so a view passed
     * through here stays unclickable afterwards.
     */
    public static void disableView(View view) {
        view.setEnabled(false);
        view.setClickable(false);
    }

    public static void enableNameText(HwTextView view) {
        view.setEnabled(true);
    }

    public static void disableNameText(HwTextView view) {
        view.setEnabled(false);
    }

    public static void enableDetailText(HwTextView view) {
        view.setEnabled(true);
    }

    public static void disableDetailText(HwTextView view) {
        view.setEnabled(false);
    }

    public static void enableCheckBox(HwCheckBox checkBox) {
        checkBox.setEnabled(true);
    }

    /**
     * Like disableView, this clears clickable, which enableCheckBox does not restore.
     */
    public static void disableCheckBox(HwCheckBox checkBox) {
        checkBox.setEnabled(false);
        checkBox.setClickable(false);
    }

    /**
     * resetCheckBox and resetView are used by bindPermissionPrompt to lock the checkbox and its
     * container.
     */
    public static void resetCheckBox(HwCheckBox checkBox) {
        checkBox.setChecked(false);
        checkBox.setEnabled(false);
        checkBox.setClickable(false);
    }

    public static void resetView(View view) {
        view.setClickable(false);
        view.setEnabled(false);
    }

    /**
     * is to show the circle dot after calc for next module time printer
     */
    public class CalcDotsRunnable implements Runnable {
        @Override
        public void run() {
            // Builds the frame's text from the current dot count, then advances the counter.
            // Counts 0, 1, 2 and 3 give no dots, one, two and three dots. The counter then reaches
            // 4, which exceeds three, so it is reset to 0.
            StringBuilder calcText = new StringBuilder(activity.getString(StringIds2.clone_calc_now));
            for (int index = getCalcDotCount(); index > 0; index--) {
                calcText.append(".");
            }
            BackupGridModuleAdapter.this.calcText = calcText.toString();
            advanceCalcDotCount();
            if (getCalcDotCount() > CALC_DOTS_COUNT_THREE) {
                setCalcDotCount(0);
            }
            // The next frame is posted only when there is at least one item and some module is
            // unfinished. The loop breaks after its first pass, so each frame does at most one
            // refresh and one repost.
            final int itemCount = getItemCount();
            for (int index = 0; index < itemCount; index++) {
                if (hasUnloadedModules()) {
                    refreshView();
                    handler.postDelayed(new CalcDotsRunnable(), CALC_SHOW_PERIOD);
                    break;
                }
            }
        }
    }
}

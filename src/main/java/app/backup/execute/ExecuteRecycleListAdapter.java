/*
 * Feeds a RecyclerView with one card per backup or restore entry, and collapses entries of state
 * 507 and 508 into one group card each. setModules rebuilds the rows: modules holds the cards in
 * display order, and moduleGroups holds, at the same index, the child entries behind each card.
 * Each group card gets its summed size and counters from refreshGroupModule, which uses
 * countGroupStates and the shared counter fields. onBindViewHolder sends group cards (item state
 * 510 or 518) through bindItemContent, which checks the suspended, canceled and failed flags.
 * Every other card goes through bindByType, keyed on getItemCount. Callers set these flags and
 * operationType, which choose between backup and restore texts.
 */
package app.backup.execute;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.ids.AnimationIds;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.backup.model2.BackupItem;
import app.backup3.LocaleUtil;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util.RuntimePermissionUtils;
import app.util2.BackupUtil;
import app.util2.BaseUtil;
import app.util3.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each row position indexes both modules and moduleGroups, so the two lists must grow and shrink
 * together.
 */
public class ExecuteRecycleListAdapter extends RecyclerView.Adapter<ExecuteRecycleListAdapter.ExecuteViewHolder> {
    private static final String TAG = "ExecuteRecycleListAdapter";
    /**
     * Rows in display order; its size is the item count, and index i pairs with moduleGroups index
     * i.
     */
    public List<BackupItem> modules;
    /**
     * Ordinary rows get an empty child list here. Group rows get the appModules or systemModules
     * list object itself, so entries added to those lists later show up here too.
     */
    public List<List<BackupItem>> moduleGroups;
    /**
     * The value 113 selects the backup texts, and any other value selects the restore texts.
     */
    public int operationType;
    /**
     * Both lists are replaced with new ones by resetGroups and filled by addAppModule and
     * addSystemModule.
     */
    public List<BackupItem> appModules;
    public List<BackupItem> systemModules;
    /**
     * Only read through isAllDone here; when true, pending, special and group-progress rows show
     * the failed state instead.
     */
    public boolean allDone = false;
    public boolean canceled;
    /**
     * Row positions of the two group cards, used by refreshGroupModule to find their child lists.
     */
    public int systemGroupIndex;
    public int appGroupIndex;
    /**
     * Scratch counters shared by both groups: resetCounters clears them for each group, so after
     * refreshGroups they hold the system group's counts.
     */
    public int appNormalCount;
    public int appItemCount;
    public int appWaitCount;
    /**
     * Sum of getTimestamp over the 507 entries; setModules writes it back to the group row, whose
     * timestamp is later formatted as a file size.
     */
    public long appTotalSize;
    public BackupItem appGroupModule;
    public BackupItem systemGroupModule;
    public long systemTotalSize;
    /**
     * Guards that make the add methods create each group row only once per setModules call.
     */
    public boolean systemGroupAdded;
    public boolean appGroupAdded;
    public Context context;
    /**
     * Left null when the constructor gets a null context, and then every bind method that reads a
     * string from it throws NullPointerException.
     */
    public Resources resources;
    public boolean failed = false;
    /**
     * Read by bindAppState: when true, restored app rows show the plain completed text instead of
     * the installed-version text.
     */
    public boolean showCompleted = true;
    /**
     * While true, bindItemContent returns at once, so group rows keep whatever their recycled
     * views last showed.
     */
    public boolean suspended = false;

    public ExecuteRecycleListAdapter(Context context, int operationType) {
        this.modules = new ArrayList<>();
        this.moduleGroups = new ArrayList<>();
        this.context = context;
        this.operationType = operationType;
        if (context != null) {
            this.resources = context.getResources();
        }
        // Checked once here, so a permission granted later takes effect only in a new adapter.
        showCompleted = RuntimePermissionUtils.hasInstallPermission(this.context);
    }

    /**
     * A null list is logged and ignored, which keeps the previous rows. Example: entries A
     * (another state), B and C (507), D (508) give rows [A, app group, system group] and
     * moduleGroups [[], [B, C], [D]]. appGroupIndex is 1, and systemGroupIndex is 3 - 2 + 1 = 2.
     */
    public void setModules(List<BackupItem> modules) {
        if (modules == null) {
            LogUtil.logError(TAG, "modules should not be null");
            return;
        }
        // resetGroups clears only the grouping flags, the group lists and the size totals, so the
        // old rows are cleared here before the new ones are added.
        resetGroups();
        this.modules.clear();
        this.moduleGroups.clear();
        int size = modules.size();
        for (int index = 0; index < size; index++) {
            BackupItem modelBean = modules.get(index);
            // Null entries take no row, so they never reach the bind methods.
            if (modelBean == null) {
                LogUtil.logError(TAG, "setData: module == null");
                continue;
            }
            int state = modelBean.getState();
            // 507 entries are collected under the app data card, 508 entries under the system settings card
            switch (state) {
                case 507: {
                    addAppModule(index, modelBean, state);
                    break;
                }
                case 508: {
                    addSystemModule(index, modelBean, state);
                    break;
                }
                default: {
                    this.modules.add(modelBean);
                    // The empty child list keeps moduleGroups aligned with modules for rows that
                    // have no children.
                    this.moduleGroups.add(new ArrayList<BackupItem>());
                }
            }
        }
        // Totals are written only after the loop, once every member's size has been added.
        if (this.appGroupModule != null) {
            this.appGroupModule.setTimestamp(this.appTotalSize);
        }
        if (this.systemGroupModule != null) {
            this.systemGroupModule.setTimestamp(this.systemTotalSize);
        }
        // The counters need the complete child lists, so they run after the loop;
        // refreshGroupModule skips a group row that is still null.
        refreshGroupModule(this.appGroupModule, this.appGroupIndex);
        refreshGroupModule(this.systemGroupModule, this.systemGroupIndex);
        notifyDataSetChanged();
    }

    /**
     * Recomputes both group rows from the current child states. It doesn't notify the list, so the
     * rows redraw only when the adapter is notified separately.
     */
    public void refreshGroups() {
        refreshGroupModule(this.appGroupModule, this.appGroupIndex);
        refreshGroupModule(this.systemGroupModule, this.systemGroupIndex);
    }

    @Override
    public int getItemCount() {
        return this.modules.size();
    }

    public boolean isAllDone() {
        return allDone;
    }

    /**
     * getType is used as a string resource and getPriority as a drawable resource. Group rows
     * built by createGroupModule carry state 510 or 518 and take bindItemContent; all other rows
     * take bindByType.
     */
    @Override
    public void onBindViewHolder(ExecuteViewHolder holder, int position) {
        BackupItem module = this.modules.get(position);
        if (module == null) {
            LogUtil.logError(TAG, "getGroupView: module == null.");
            return;
        }
        holder.rootView.setClickable(false);
        holder.moduleName.setText(this.resources.getString(module.getType()));
        holder.moduleLogo.setImageResource(module.getPriority());
        int state = module.getState();
        BackupUtil.applyRtlMirror(holder.moduleLogo, state);
        if (state == 518 || state == 510) {
            bindItemContent(holder, module);
        } else {
            bindByType(holder, module);
        }
        // Only the last row hides its divider; the branch sets visibility both ways because
        // holders are recycled between positions.
        if (position >= getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every row uses one layout, and the view type argument is ignored. When
     * WidgetBuilder.isEmui50() is true, progressBar_app is used as the progress view. Otherwise
     * iv_progress_bar is used, and showProgressBar animates that view by hand.
     */
    @Override
    public ExecuteViewHolder onCreateViewHolder(ViewGroup parent, int tpyes) {
        final View childView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.act_exe_activity_list_item, parent, false);
        HwAdvancedCardView cardView = childView.findViewById(ViewIds.card_view);
        UiUtil.setCardBackground(parent.getContext(), cardView);
        ExecuteViewHolder holder = new ExecuteViewHolder(childView);
        holder.moduleContainer = ViewUtils.findChildView(childView, ViewIds.module);
        holder.moduleName = (HwTextView) ViewUtils.findChildView(childView, ViewIds.module_tx);
        UiUtil.fixTextDirection(holder.moduleName);
        holder.moduleLogo = (ImageView) ViewUtils.findChildView(childView, ViewIds.module_logo);
        if (WidgetBuilder.isEmui50()) {
            holder.progressBar = childView.findViewById(ViewIds.progressBar_app);
        } else {
            holder.progressBar = childView.findViewById(ViewIds.iv_progress_bar);
        }
        holder.detailText = (HwTextView) ViewUtils.findChildView(childView, ViewIds.module_print);
        UiUtil.fixTextDirection(holder.detailText);
        holder.actionButton = (HwButton) ViewUtils.findChildView(childView, ViewIds.install_button);
        holder.progressText = (HwTextView) ViewUtils.findChildView(childView, ViewIds.progress_tx);
        holder.divider = ViewUtils.findChildView(childView, ViewIds.ll_item_left_divider);

        // The holder is stored on the view as its tag. The module and detail views are made
        // visible once here, and later binds do not hide them.
        childView.setTag(holder);
        holder.moduleContainer.setVisibility(View.VISIBLE);
        holder.detailText.setVisibility(View.VISIBLE);
        return holder;
    }

    /**
     * Chooses the row's look from getItemCount: 10 pending, 11 in progress, 12 finished and 14
     * special. Other values leave the recycled views as they were last bound.
     */
    public final void bindByType(ExecuteViewHolder holder, BackupItem module) {
        switch (module.getItemCount()) {
            case 10:
                bindPendingState(holder, module);
                break;
            case 11:
                bindAppGroup(holder, module);
                break;
            case 12:
                bindMergeState(holder, module);
                break;
            case 14:
                bindSpecialState(holder, module);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a resource id, which bindPendingState passes to setText(int).
     */
    public final int getPendingText() {
        return StringIds2.execute_pending;
    }

    /**
     * On the path where WidgetBuilder.isEmui50() is false, it starts a linear animation only if
     * the view has no animation and no tag. The tag then marks it as started, so repeated binds do
     * not restart it. The isEmui50 path only changes visibility and reports it through
     * onVisibilityAggregated.
     */
    public final void showProgressBar(View progressView) {
        if (progressView == null) {
            LogUtil.logError(TAG, "showProgressBar progressView null pointer");
            return;
        }
        if (!WidgetBuilder.isEmui50() && progressView.getAnimation() == null
                && progressView.getTag() == null) {
            Animation operatingAnim = AnimationUtils.loadAnimation(this.context, AnimationIds.animation_progress_bar);
            if (operatingAnim == null) {
                LogUtil.logError(TAG, "showProgressBar operatingAnim null pointer");
                return;
            }
            LinearInterpolator linear = new LinearInterpolator();
            operatingAnim.setInterpolator(linear);
            progressView.startAnimation(operatingAnim);
            // The animation is stored as the tag, which is the marker the check above tests and
            // hideProgressBar clears.
            progressView.setTag(operatingAnim);
        }
        progressView.setVisibility(View.VISIBLE);
        if (WidgetBuilder.isEmui50()) {
            progressView.onVisibilityAggregated(true);
        }
    }

    /**
     * Clearing the tag lets the next showProgressBar start the animation again on the non-isEmui50
     * path.
     */
    public final void hideProgressBar(View progressView) {
        if (progressView == null) {
            return;
        }
        if (!WidgetBuilder.isEmui50()) {
            progressView.clearAnimation();
            progressView.setTag(null);
        }
        progressView.setVisibility(View.GONE);
        if (WidgetBuilder.isEmui50()) {
            progressView.onVisibilityAggregated(false);
        }
    }

    /**
     * Resets the grouping flags, lists and totals only. appGroupModule, systemGroupModule and both
     * indexes stay until the add methods replace them.
     */
    public final void resetGroups() {
        this.appGroupAdded = false;
        this.systemGroupAdded = false;
        this.appModules = new ArrayList<>();
        this.systemModules = new ArrayList<>();
        this.appTotalSize = 0;
        this.systemTotalSize = 0;
    }

    /**
     * countGroupStates only adds to these counters, so they must be cleared before each group is
     * counted.
     */
    public final void resetCounters() {
        this.appNormalCount = 0;
        this.appItemCount = 0;
        this.appWaitCount = 0;
    }

    /**
     * Read at bind time only; the caller has to refresh the list for rows to change.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    /**
     * The first 507 entry adds the group row and records its row position as appGroupIndex. Every
     * 507 entry adds its size and joins appModules. appModules is the same list object stored in
     * moduleGroups, so later additions show up there too.
     */
    public final void addAppModule(int index, BackupItem module, int state) {
        if (!this.appGroupAdded) {
            this.appGroupModule = createGroupModule(state);
            this.modules.add(this.appGroupModule);
            this.moduleGroups.add(this.appModules);
            // The row just added is the last one, so its position is the last index of moduleGroups.
            this.appGroupIndex = this.moduleGroups.size() - 1;
            this.appGroupAdded = true;
        }
        // Every member adds its size here, including the first one that created the group row.
        this.appTotalSize += module.getTimestamp();
        this.appModules.add(module);
    }

    /**
     * Works like addAppModule, except that the group's row position comes from updateSystemIndex
     * rather than from the size of moduleGroups.
     */
    public final void addSystemModule(int index, BackupItem module, int state) {
        if (!this.systemGroupAdded) {
            this.systemGroupModule = createGroupModule(state);
            this.modules.add(this.systemGroupModule);
            this.moduleGroups.add(this.systemModules);
            updateSystemIndex(this.appModules, index);
            this.systemGroupAdded = true;
        }
        this.systemTotalSize += module.getTimestamp();
        this.systemModules.add(module);
    }

    /**
     * Converts the input index of the first 508 entry into a row position. It counts each earlier
     * input entry as one row, except that the 507 entries seen so far count as one. Example: 507
     * entries at inputs 1 and 2 and the first 508 entry at input 3 give 3 - 2 + 1 = 2.
     */
    public final void updateSystemIndex(List<BackupItem> appModules, int index) {
        if (appModules.isEmpty()) {
            this.systemGroupIndex = index;
        } else {
            this.systemGroupIndex = index - appModules.size() + 1;
        }
    }

    /**
     * Builds a group row whose item state (510 or 518) is what onBindViewHolder checks to route
     * group rows to bindItemContent. Any other state returns an empty BackupItem.
     */
    public final BackupItem createGroupModule(int state) {
        int nameResource;
        int iconResource;
        int itemState;
        switch (state) {
            case 507: {
                nameResource = StringIds2.apps_datas;
                iconResource = DrawableIds.ic_list_app_data;
                itemState = 510;
                break;
            }
            case 508: {
                nameResource = StringIds2.system_settings;
                iconResource = DrawableIds.ic_list_system_data;
                itemState = 518;
                break;
            }
            default: {
                return new BackupItem();
            }
        }
        return new BackupItem(nameResource, 10, itemState, iconResource);
    }

    /**
     * Returns early for a null group or an index past moduleGroups. finalState becomes 12 when
     * every child counted as done (size == appItemCount), 10 when nothing is waiting or done, and
     * otherwise 11. Example: child states [12, 12, 11] give done 2 and waiting 1, so the result is
     * 11. An empty group has size 0 and done 0, so it gets 12.
     */
    public void refreshGroupModule(BackupItem group, int groupIndex) {
        if (group == null) {
            return;
        }
        if (groupIndex >= this.moduleGroups.size()) {
            return;
        }
        int size = this.moduleGroups.get(groupIndex).size();
        resetCounters();
        countGroupStates(groupIndex);
        int finalState = 11;
        if (this.appWaitCount < 1 && this.appItemCount < 1 || size == this.appItemCount) {
            finalState = 10;
        }
        if (size == this.appItemCount) {
            finalState = 12;
        }
        // The group receives its child count, the enabled-done count, the done count and the
        // computed state.
        group.setCounters(size, this.appNormalCount, this.appItemCount, finalState);
        LogUtil.logDebugArgs(TAG, "refreshAppGroupModule final state: ", group.getItemCount());
    }

    /**
     * Reads each child's getItemCount. Values 11 and 14 count as waiting, 12 counts as done, and
     * done entries that are enabled also count as normal. Other values such as 10 are not counted.
     * The children come from setModules, which skips null entries.
     */
    public final void countGroupStates(int groupIndex) {
        if (this.moduleGroups == null) {
            return;
        }
        if (groupIndex < 0 || groupIndex >= this.moduleGroups.size()) {
            return;
        }
        int size = this.moduleGroups.get(groupIndex).size();
        for (int index = 0; index < size; index++) {
            BackupItem module = this.moduleGroups.get(groupIndex).get(index);
            int state = module.getItemCount();
            if (state == 14) {
                this.appWaitCount += 1;
            }
            if (state == 12) {
                if (module.isEnabled()) {
                    this.appNormalCount += 1;
                    this.appItemCount += 1;
                } else {
                    this.appItemCount += 1;
                }
            }
            if (state == 11) {
                this.appWaitCount += 1;
            }
        }
    }

    /**
     * seq picks the plural form and number and name fill its arguments; it returns null when there
     * is no context.
     */
    private String getQuantityText(int id, int seq, int number, String name) {
        if (this.context != null) {
            return this.context.getResources().getQuantityString(id, seq, Integer.valueOf(number), name);
        }
        return null;
    }

    /**
     * Entries whose package is in BackupConstant.getCountableModules() show a progress line with two counts. Other
     * entries show only the backing up or restoring text. Operation type 113 selects the backup
     * texts, and any other value selects the restore texts.
     */
    public final void bindBackupRestoreText(ExecuteViewHolder holder, BackupItem module) {
        if (operationType == 113) {
            if (!BackupConstant.getCountableModules().contains(module.getPackageName())) {
                holder.detailText.setText(this.resources.getString(StringIds2.backuping));
            } else {
                String text;
                // Outside "ar", getDataSize is passed before getTotal. In "ar" the order is
                // swapped, and both go into the same executing_num_progress format.
                if (!"ar".equals(LocaleUtil.getCurrentLanguage())) {
                    text = String.format(Locale.ROOT, resources.getString(StringIds2.executing_num_progress),
                            resources.getString(StringIds2.text_backuping_data), module.getDataSize(), module.getTotal());
                } else {
                    text = String.format(Locale.ROOT, resources.getString(StringIds2.executing_num_progress),
                            resources.getString(StringIds2.text_backuping_data), module.getTotal(), module.getDataSize());
                }

                holder.detailText.setText(text);
            }
        } else if (!BackupConstant.getCountableModules().contains(module.getPackageName())) {
            holder.detailText.setText(this.resources.getString(StringIds2.restoring));
        } else {
            String text;
            if (!"ar".equals(LocaleUtil.getCurrentLanguage())) {
                text = String.format(Locale.ROOT, resources.getString(StringIds2.executing_num_progress),
                        resources.getString(StringIds2.text_restoring_data), module.getDataSize(), module.getTotal());
            } else {
                text = String.format(Locale.ROOT, resources.getString(StringIds2.executing_num_progress),
                        resources.getString(StringIds2.text_restoring_data), module.getTotal(), module.getDataSize());
            }
            holder.detailText.setText(text);
        }
    }

    /**
     * Binds group rows. suspended is checked first, then canceled, then failed, and only then the
     * row's own state. Only state 11 keeps the progress bar showing; every other path falls
     * through and hides it.
     */
    public final void bindItemContent(ExecuteViewHolder holder, BackupItem module) {
        if (this.suspended) {
            return;
        }
        if (this.canceled) {
            bindBackupState(holder, module);
        } else if (this.failed) {
            // After a failure, a finished group still shows its size result instead of the failed
            // text.
            if (module.getItemCount() == 12) {
                holder.progressText.setVisibility(View.VISIBLE);
                bindCompletedSize(holder, module);
            } else {
                bindFailedState(holder, module);
            }
        } else if (module.getItemCount() == 10) {
            bindPendingState(holder, module);
        } else if (module.getItemCount() == 11) {
            bindBackupProgressText(holder, module);
            showProgressBar(holder.progressBar);
            // Returns early so the hideProgressBar call below does not undo the bar that was just
            // shown.
            return;
        } else if (module.getItemCount() == 12) {
            holder.progressText.setVisibility(View.VISIBLE);
            bindCompletedSize(holder, module);
        } else {
            LogUtil.logDebug(TAG, "nothing to do");
        }
        hideProgressBar(holder.progressBar);
    }

    /**
     * Shows the fail icon and the canceled message with the progress bar hidden, whatever the
     * row's counts are.
     */
    public final void bindCanceledState(ExecuteViewHolder holder) {
        hideProgressBar(holder.progressBar);
        holder.progressText.setVisibility(View.VISIBLE);
        holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
        holder.detailText.setText(resources.getString(StringIds2.canceled_msg));
    }

    /**
     * Canceled wins over failed. When failed or all done, a row still waiting is shown as
     * unfinished rather than pending.
     */
    public final void bindPendingState(ExecuteViewHolder holder, BackupItem module) {
        holder.actionButton.setVisibility(View.GONE);
        if (this.canceled) {
            bindCanceledState(holder);
        } else if (this.failed || isAllDone()) {
            bindFailedState(holder, module);
        } else {
            holder.detailText.setText(getPendingText());
            holder.progressText.setVisibility(View.GONE);
            hideProgressBar(holder.progressBar);
        }
    }

    /**
     * Used for canceled group rows. In backup mode every such row shows canceled. In restore mode,
     * rows already at state 12 keep their completed-size result.
     */
    public final void bindBackupState(ExecuteViewHolder holder, BackupItem module) {
        if (operationType == 113) {
            bindCanceledState(holder);
        } else {
            if (module.getItemCount() != 12) {
                bindCanceledState(holder);
                return;
            }
            hideProgressBar(holder.progressBar);
            holder.progressText.setVisibility(View.VISIBLE);
            bindCompletedSize(holder, module);
        }
    }

    /**
     * Builds the same count line as bindBackupRestoreText, with the count order depending on the
     * language. It does not check getCountableModules first.
     */
    public final void bindBackupProgressText(ExecuteViewHolder holder, BackupItem module) {
        String backupOrRestore;
        String allOrRemaining = "";
        if (operationType == 113) {
            backupOrRestore = resources.getString(StringIds2.text_backuping_data);
        } else {
            backupOrRestore = resources.getString(StringIds2.text_restoring_data);
        }
        if (!"ar".equals(LocaleUtil.getCurrentLanguage())) {
            allOrRemaining = String.format(Locale.ROOT, resources.getString(StringIds2.executing_num_progress),
                    backupOrRestore, module.getDataSize(),
                    module.getTotal());
        } else {
            allOrRemaining = String.format(Locale.ROOT, resources.getString(StringIds2.executing_num_progress),
                    backupOrRestore, module.getTotal(),
                    module.getDataSize());
        }
        holder.detailText.setText(allOrRemaining);
    }

    /**
     * In-progress rows start with the progress bar shown. For state 507, the text depends on
     * isCompleted. For other states, the count text can be replaced on state 521 by the canceled
     * or unfinished text. bindFailedState then overrides everything when all done, or when failed
     * with any state other than 521.
     */
    public final void bindAppGroup(ExecuteViewHolder holder, BackupItem module) {
        showProgressBar(holder.progressBar);
        holder.progressText.setVisibility(View.GONE);
        int state = module.getState();
        if (state == 507) {
            if (!module.isCompleted()) {
                if (this.operationType == 113) {
                    holder.detailText.setText(StringIds2.text_backuping_app);
                } else {
                    holder.detailText.setText(StringIds2.text_restoring_app);
                }
            } else {
                if (this.operationType == 113) {
                    holder.detailText.setText(resources.getString(StringIds2.text_backuping_data));
                } else {
                    holder.detailText.setText(resources.getString(StringIds2.text_restoring_data));
                }
            }

        } else {
            bindBackupRestoreText(holder, module);
            if (canceled && state == 521) {
                holder.progressBar.setVisibility(View.GONE);
                if (WidgetBuilder.isEmui50()) {
                    holder.progressBar.onVisibilityAggregated(false);
                }
                holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.detailText.setText(StringIds2.canceled_msg);
            } else if (failed && state == 521) {
                holder.progressBar.setVisibility(View.GONE);
                if (WidgetBuilder.isEmui50()) {
                    holder.progressBar.onVisibilityAggregated(false);
                }
                holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.detailText.setText(StringIds2.unfinish_text);
            } else {
                LogUtil.logDebug(TAG, "do nothing");
            }
            // This runs last, so its text and icon replace whatever the branches above set.
            if (isAllDone() || (failed && state != 521)) {
                bindFailedState(holder, module);
            }
        }

    }

    /**
     * Used for special rows that are neither canceled nor all done. Only state 507 keeps a
     * progress bar, shown with the app text; the others hide it and show the data text.
     */
    public final void bindSystemState(ExecuteViewHolder holder, BackupItem moduleInfos) {
        holder.progressText.setVisibility(View.GONE);
        int state = moduleInfos.getState();
        if (state == 507) {
            showProgressBar(holder.progressBar);
            if (operationType == 113) {
                holder.detailText.setText(StringIds2.text_backuping_app);
            } else {
                holder.detailText.setText(StringIds2.text_restoring_app);
            }
        } else {
            hideProgressBar(holder.progressBar);
            holder.progressText.setVisibility(View.GONE);
            if (operationType == 113) {
                holder.detailText.setText(StringIds2.text_backuping_data);
            } else {
                holder.detailText.setText(StringIds2.text_restoring_data);
            }
        }
    }

    /**
     * Canceled takes priority over all done; otherwise the row's own state is shown.
     */
    public final void bindSpecialState(ExecuteViewHolder holder, BackupItem module) {
        if (this.canceled) {
            bindCanceledState(holder);
        } else {
            if (isAllDone()) {
                bindFailedState(holder, module);
            } else {
                bindSystemState(holder, module);
            }
        }
    }

    /**
     * Counts show only when 0 < progress < total. Example: total 10 and progress 4 give the
     * completed text 4, then the unfinished text 6. Zero progress, or progress reaching the total,
     * shows the unfinished text alone.
     */
    public final void bindFailedState(ExecuteViewHolder holder, BackupItem module) {
        hideProgressBar(holder.progressBar);
        holder.progressText.setVisibility(View.VISIBLE);
        holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
        if (module.getTotal() > 0 && module.getProgress() > 0 && module.getTotal() > module.getProgress()) {
            String completedText = resources.getString(StringIds2.completed_msg);
            String progress = BaseUtil.formatNumber(module.getProgress());
            String unfinishText = resources.getString(StringIds2.unfinish_text);
            String total = BaseUtil.formatNumber(module.getTotal() - module.getProgress());
            holder.detailText.setText(completedText + " " + progress + "  " + unfinishText + " " + total);
        } else {
            String unfinishText = resources.getString(StringIds2.unfinish_text);
            holder.detailText.setText(unfinishText);
        }
    }

    /**
     * When getDataSize equals getProgress, it shows the plural count with the size from
     * getTimestamp and the confirm icon. Otherwise, positive progress shows the completed and
     * remaining counts, with remaining taken as getTotal minus getProgress. Zero progress shows
     * unfinished; both of these use the fail icon.
     */
    public final void bindCompletedSize(ExecuteViewHolder holder, BackupItem module) {
        LogUtil.logInfoArgs(TAG, "module.getType = ", Integer.valueOf(module.getState()), " : module.getCompleted = ",
            Integer.valueOf(module.getDataSize()), " : module.getSuccess = ",
            Integer.valueOf(module.getProgress()), " : module.getIsNormal = ",
            Boolean.valueOf(module.isEnabled()));
        if (module.getDataSize() == module.getProgress()) {
            String sizeText = Formatter.formatFileSize(context, module.getTimestamp());
            holder.detailText.setText(getQuantityText(StringIds.grid_activity_unselected, module.getProgress(),
                    module.getProgress(), sizeText));
            holder.progressText.setBackgroundResource(DrawableIds.ic_comfirm_tv);
        } else if (module.getProgress() > 0) {
            holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
            String completedText = resources.getString(StringIds2.completed_msg);
            String progress = BaseUtil.formatNumber(module.getProgress());
            String unfinishText = resources.getString(StringIds2.unfinish_text);
            String totalRemain = BaseUtil.formatNumber(module.getTotal() - module.getProgress());
            holder.detailText.setText(completedText + " " + progress + "  " + unfinishText + " " + totalRemain);
        } else {
            String unfinishText = resources.getString(StringIds2.unfinish_text);
            holder.detailText.setText(unfinishText);
            holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
        }
    }

    /**
     * Finished rows hide the progress bar and show the status icon. State 507 rows use the app
     * rules and all others use the normal-module rules.
     */
    public final void bindMergeState(ExecuteViewHolder holder, BackupItem module) {
        hideProgressBar(holder.progressBar);
        holder.progressText.setVisibility(View.VISIBLE);
        int state = module.getState();
        if (state == 507) {
            bindModuleState(holder, module, state);
        } else {
            bindNormalState(holder, module, state);
        }
    }

    /**
     * Enabled rows in backup mode show completed, or canceled, and enabled rows in restore mode go
     * to bindAppState. Rows that are not enabled show the canceled text in backup mode, or
     * unfinished with no icon. In restore mode they show unfinished, plus the fail icon when
     * canceled.
     */
    public final void bindModuleState(ExecuteViewHolder holder, BackupItem modelBean, int moduleState) {
        if (modelBean.isEnabled()) {
            if (operationType == 113) {
                holder.actionButton.setVisibility(View.GONE);
                if (this.canceled) {
                    holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                    holder.detailText.setText(StringIds2.canceled_msg);
                } else {
                    holder.progressText.setBackgroundResource(DrawableIds.ic_comfirm_tv);
                    holder.detailText.setText(StringIds2.completed_msg);
                }
            } else {
                bindAppState(holder, modelBean);
            }
        } else if (operationType == 113) {
            holder.actionButton.setVisibility(View.GONE);
            if (this.canceled) {
                holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                holder.detailText.setText(StringIds2.canceled_msg);
            } else {
                holder.detailText.setText(StringIds2.unfinish_text);
                holder.progressText.setVisibility(View.GONE);
            }
        } else {
            bindWaitingState(holder);
            if (this.canceled) {
                holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
            } else {
                holder.progressText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the action button and shows the unfinished text.
     */
    public final void bindWaitingState(ExecuteViewHolder holder) {
        holder.actionButton.setVisibility(View.GONE);
        holder.detailText.setText(StringIds2.unfinish_text);
    }

    /**
     * With showCompleted set, the row shows completed. Otherwise isVisible chooses the
     * installed-version text with the confirm icon, or the completed text with no icon.
     */
    public final void bindAppState(ExecuteViewHolder holder, BackupItem modelBean) {
        holder.actionButton.setVisibility(View.GONE);
        if (this.showCompleted) {
            holder.progressText.setBackgroundResource(DrawableIds.ic_comfirm_tv);
            holder.detailText.setText(StringIds2.completed_msg);

        } else {
            if (modelBean.isVisible()) {
                holder.progressText.setVisibility(View.VISIBLE);
                // The text is cleared so that only the background icon shows in the status view.
                holder.progressText.setText("");
                holder.progressText.setBackgroundResource(DrawableIds.ic_comfirm_tv);
                holder.detailText.setText(StringIds2.installed_apk_version);
            } else {
                holder.progressText.setVisibility(View.GONE);
                holder.detailText.setText(StringIds2.completed_msg);
            }
        }
    }

    /**
     * Enabled rows show their size result, except canceled rows in backup mode, which show
     * canceled. For rows that are not enabled, bindCompletedText picks the text. The icon is
     * hidden unless the row was canceled, and a canceled row in backup mode shows canceled
     * instead.
     */
    public final void bindNormalState(ExecuteViewHolder holder, BackupItem modelBean, int moduleState) {
        holder.actionButton.setVisibility(View.GONE);
        if (modelBean.isEnabled()) {
            if (operationType == 113) {
                if (this.canceled) {
                    holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                    holder.detailText.setText(StringIds2.canceled_msg);
                } else {
                    bindNormalSize(holder, modelBean);
                }
            } else {
                bindNormalSize(holder, modelBean);
            }
        } else if (operationType == 113) {
            if (this.canceled) {
                holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                holder.detailText.setText(StringIds2.canceled_msg);
            } else {
                holder.progressText.setVisibility(View.GONE);
                bindCompletedText(holder, modelBean);
            }
        } else {
            bindCompletedText(holder, modelBean);
            if (this.canceled) {
                holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
            } else {
                holder.progressText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts appear only for packages in BackupConstant.getCountableModules() with a positive total. All done shows
     * the completed count alone (total 5, progress 5 reads completed 5). A partial result shows
     * completed and remaining counts, and zero progress shows unfinished.
     */
    public final void bindCompletedText(ExecuteViewHolder holder, BackupItem module) {
        if (BackupConstant.getCountableModules().contains(module.getPackageName()) && module.getTotal() > 0) {
            if (module.getTotal() - module.getProgress() == 0) {
                String completedText = resources.getString(StringIds2.completed_msg);
                String progress = BaseUtil.formatNumber(module.getProgress());
                holder.detailText.setText(completedText + " " + progress);
            } else if (module.getProgress() > 0) {
                String completedText = resources.getString(StringIds2.completed_msg);
                String progress = BaseUtil.formatNumber(module.getProgress());
                String unfinishText = resources.getString(StringIds2.unfinish_text);
                String totalReamin = BaseUtil.formatNumber(module.getTotal() - module.getProgress());
                holder.detailText.setText(completedText + " " + progress + "  " + unfinishText + " " + totalReamin);
            } else {
                String unfinishText = resources.getString(StringIds2.unfinish_text);
                holder.detailText.setText(unfinishText);
            }
        } else {
            holder.detailText.setText(resources.getString(StringIds2.unfinish_text));
        }
    }

    /**
     * Packages in BackupConstant.getCountableModules() get the plural count string with the formatted size. Other
     * packages get the plain completed text.
     */
    public final void bindNormalSize(ExecuteViewHolder holder, BackupItem module) {
        holder.progressText.setBackgroundResource(DrawableIds.ic_comfirm_tv);
        if (BackupConstant.getCountableModules().contains(module.getPackageName())) {
            // The progress count both selects the plural form and fills in the number shown before
            // the formatted size.
            final int progress = module.getProgress();
            String strForamte = Formatter.formatFileSize(context, module.getTimestamp());
            holder.detailText.setText(getQuantityText(StringIds.grid_activity_unselected, progress,
                    progress, strForamte));
        } else {
            holder.detailText.setText(resources.getString(StringIds2.completed_msg));
        }
    }

    /**
     * Like setCanceled, this only takes effect when the rows are bound again.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Only rootView is set in the constructor; onCreateViewHolder fills the other views right
     * after creating the holder.
     */
    public static class ExecuteViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public HwTextView detailText;
        public HwTextView progressText;
        public HwTextView moduleName;
        public ImageView moduleLogo;
        public HwButton actionButton;
        public View progressBar;
        public View moduleContainer;
        public View divider;

        public ExecuteViewHolder(View view) {
            super(view);
            this.rootView = view;
        }
    }
}

/*
 * Drives the list of apps offered for restore, where each row is either a category title or an app
 * card, chosen by the item's type in getItemViewType and onCreateViewHolder. For app rows,
 * onBindViewHolder wires the click to onItemClick and, except on TV, fills a state hint through
 * bindStateTips from install state, the version comparison held in getProgress, and the row's
 * selection flags. On TV the same decision runs in bindDetail, which appends the hint to the size
 * text through the shared sizeBuilder. isAllSelected and isAllCheckedInSet compare the selection
 * against itemTotal, set by setItemTotal, minus rows that cannot be picked. onSelectionChanged
 * counts selected rows and reports the number to the listener.
 */
package com.huawei.android.backup.base.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.UiBaseUtils;
import app.callback.CountCallback;
import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.util3.LogUtil;
import app.backup.model.AppModule;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class RestoreAppSelectAdapter extends BaseAppModuleMultiChoiceAdapter {
    /**
     * Holds the formatted size of the row bound last on TV; bindDetail creates it anew for each
     * row and the append methods extend it, so it is only meaningful right after bindDetail.
     */
    public StringBuilder sizeBuilder;
    /**
     * Built on first use by showImpactDialog and reused on later calls.
     */
    public AlertDialog impactDialog = null;
    /**
     * Row total used by both all-selected checks; it stays 0 until setItemTotal is called.
     */
    public int itemTotal;
    public boolean allowRestore = true;

    public RestoreAppSelectAdapter(Bundle args, Activity activity) {
        super(args, activity);
        // Replaces the field's default with the value from BackupServiceUtils at construction.
        allowRestore = BackupServiceUtils.isRestoreAllowed();
    }

    /**
     * Returns true only when at least one row is selected and the selected count equals itemTotal
     * minus the rows that can't be chosen: apps already marked backup-selected, failed apps when
     * UiUtil.isHarmonyOsFeatureEnabled is false, type 507 with zero size, unavailable apps, and
     * ark-unsupported apps in combine mode. Example: itemTotal 10 with 3 such rows is all-selected
     * at exactly 7 selected; 0 selected never counts.
     */
    @Override
    public boolean isAllSelected() {
        // items that can never be selected are left out of the total
        int unavailable = 0;
        for (AppModule app : appList) {
            boolean noSizeApp = app.getType() == 507 && app.getRealSize() == 0L;
            boolean unsupportedItem = isCombineMode() && UiUtil.isArkAppUnsupported(app);
            if (app.isBackupSelected() || (app.isFailed()
                && !UiUtil.isHarmonyOsFeatureEnabled()) || noSizeApp || !UiUtil.isAppAvailable(app)
                || unsupportedItem) {
                unavailable++;
            }
        }
        // The selected count comes from getSuperCount here, while isAllCheckedInSet runs the same
        // test against getCheckedSetSize.
        int selectionCount = getSuperCount();
        return selectionCount > 0 && selectionCount == itemTotal - unavailable;
    }

    @Override
    public boolean isCombineMode() {
        return true;
    }

    /**
     * Uses the same exclusion rule as isAllSelected but measures the checked set; a change to the
     * rule has to be made in both methods.
     */
    @Override
    public boolean isAllCheckedInSet() {
        int unavailable = 0;
        for (AppModule app : appList) {
            boolean noSizeApp = app.getType() == 507 && app.getRealSize() == 0L;
            boolean unsupportedItem = this.isCombineMode() && UiUtil.isArkAppUnsupported(app);
            if (app.isBackupSelected() || (app.isFailed()
                && !UiUtil.isHarmonyOsFeatureEnabled()) || noSizeApp || !UiUtil.isAppAvailable(app)
                || unsupportedItem) {
                unavailable++;
            }
        }
        int selectionCount = getCheckedSetSize();
        return selectionCount > 0 && selectionCount == this.itemTotal - unavailable;
    }

    @Override
    public int getItemViewType(final int position) {
        // The item's type doubles as the view type; onCreateViewHolder maps 509 to the title
        // layout and every other value to an app card.
        return getItem(position).getType();
    }

    public String getVersionMatchText() {
        return resources.getString(StringIds2.version_match);
    }

    public String getInstalledHighText() {
        return resources.getString(StringIds2.installed_version_high);
    }

    public String getInstalledLowText() {
        return resources.getString(StringIds2.installed_low);
    }

    /**
     * The low-version alert embeds the installed_low text as its format argument.
     */
    public String getInstalledLowAlert() {
        return resources.getString(StringIds2.installed_low_alert,
            resources.getString(StringIds2.installed_low));
    }

    public String getNotInstalledAlert() {
        return resources.getString(StringIds2.not_installed_alert);
    }

    /**
     * The impact notice and the data-only notice below both embed the installed_version_high text.
     */
    public String getRestoreImpactNotice() {
        return resources.getString(StringIds2.restore_impact_notice,
            resources.getString(StringIds2.installed_version_high));
    }

    /**
     * Click handler for the state hint set in bindMessageAppState; it opens the impact dialog.
     */
    public final void onImpactClick(View view) {
        showImpactDialog();
    }

    public String getRestoreDataOnlyNotice() {
        return resources.getString(StringIds2.restore_data_only_notice,
            resources.getString(StringIds2.installed_version_high));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The superclass binds first; the bounds check afterwards keeps appList.get from throwing
        // for positions outside the list.
        super.onBindViewHolder(holder, position);
        if (position < 0 || position >= appList.size()) {
            return;
        }

        final AppModule app = appList.get(position);
        boolean selected = false;
        boolean preselected = false;

        if (holder instanceof TitleHolder) {
            // Title rows only get a name, taken from the item's index used as a string resource
            // id.
            AppViewHolder titleHolder = (AppViewHolder) holder;
            UiUtil.fixTextDirection(titleHolder.nameText);
            if (titleHolder.nameText != null) {
                titleHolder.nameText.setText(this.resources.getString(app.getIndex()));
            }
        } else if (holder instanceof AppHolder) {
            AppHolder appHolder = (AppHolder) holder;
            // Both flags are read per position and passed on to bindItemView and the state-hint
            // methods.
            selected = isChecked(position);
            preselected = isPreselected(position);
            // The listener captures this bind's position; rebinding a recycled holder replaces it
            // with the new one.
            appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestoreAppSelectAdapter.this.onItemClick(position);
                }
            });
            this.bindItemView(appHolder, app, position, selected, preselected);
            // On TV the hint is skipped here because bindDetail writes it into the size text
            // instead.
            if (!UiUtil.isTvDevice()) {
                boolean validApp = app.getRealSize() != 0L;
                if (validApp && UiUtil.isAppAvailable(app)) {
                    bindStateTips(app, selected, preselected, appHolder);
                }
            }

            // Runs after bindStateTips, so a zero-size or unavailable app always ends with a
            // hidden hint, whatever bindStateTips set.
            if (app.getRealSize() == 0L || !UiUtil.isAppAvailable(app)) {
                LogUtil.logInfo("RestoreAppSelectAdapter", "set stateTips to GONE");
                appHolder.stateText.setVisibility(View.GONE);
            }
            // Rows whose title equals this fixed package string leave the extra text view
            // untouched only while preselected; every other row hides it.
            boolean wechatApp = "com.tencent.mm".equals(app.getTitle());

            if (wechatApp && preselected) {
                LogUtil.logInfo("RestoreAppSelectAdapter", "after 20181122, now show this.");
            } else {
                ViewUtils.setVisibilitySafely(appHolder.wechatText, View.GONE);
            }
        }
    }

    @Override
    public void onItemDeselected(int position) {
        // Deselecting a row just unchecks it.
        setItemChecked(position, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        // Must match the 509 type that getItemViewType returns for title items.
        if (viewType == 509) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                LayoutRes.frag_app_list_title, parent, false);
            holder = new TitleHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                LayoutRes.frag_app_list_item, parent, false);
            // App cards get their card background styled with the parent's context before the
            // holder is created.
            HwAdvancedCardView cardView = view.findViewById(ViewIds.list_item);
            UiUtil.setCardBackground(parent.getContext(), cardView);
            holder = new AppHolder(view);
        }
        return holder;
    }

    public final void showImpactDialog() {
        // The dialog is built once and then reused, so later calls only show it again.
        if (impactDialog != null) {
            impactDialog.show();
        } else {
            // The dialog can't be dismissed by back or an outside touch; its single button has no
            // listener, so pressing it just closes the dialog.
            impactDialog =
                new AlertDialog.Builder(activity)
                    .setTitle(resources.getString(StringIds2.dialog_title))
                    .setMessage(resources.getString(StringIds2.app_restore_impact_notice))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(StringIds2.know_btn), null)
                    .create();
            impactDialog.show();
        }
    }

    public final void bindStateTips(final AppModule item, boolean isPreSelected, boolean isSelected,
        AppHolder holder) {
        // Clearing the listener first matters because holders are recycled and bindMessageAppState
        // may have left a click handler on this view.
        holder.stateText.setOnClickListener(null);
        holder.stateText.setClickable(false);
        if (UiUtil.isAppInstalled(activity, item.getPackageName())) {
            holder.stateText.setVisibility(View.VISIBLE);
            // An installed app already marked backup-selected shows not supported and gets no
            // version hint.
            if (item.isBackupSelected()) {
                holder.stateText.setText(resources.getString(StringIds2.not_supported));
                return;
            }
            // 1: installed version is higher, 0: same version, -1: installed version is lower
            int versionMatchResult = item.getProgress();
            // 1 goes to the message-app or high-version hint, 0 shows the version-match text in
            // grey, and -1 goes to bindDefaultState; any other value leaves the text as it was.
            switch (versionMatchResult) {
                case 1:
                    boolean messageApp = "com.tencent.mm".equals(item.getTitle());
                    if (messageApp) {
                        bindMessageAppState(isPreSelected, isSelected, holder);
                    } else {
                        bindHighVersionState(isPreSelected, isSelected, holder);
                    }
                    break;
                case 0:
                    holder.stateText.setText(getVersionMatchText());
                    ColorDrawable gryDrawable = (ColorDrawable) activity.getResources()
                                                    .getDrawable(
                                                        DrawableIds.android_color_textcolorsecondary,
                                                        activity.getTheme());
                    holder.stateText.setTextColor(gryDrawable.getColor());
                    break;
                case -1:
                    bindDefaultState(item, isPreSelected, isSelected, holder);
                    break;
                default:
                    break;
            }
        } else if (item.getFileCount() == 0) {
            updateNotInstalledState(isPreSelected, isSelected, holder);
        } else {
            bindNotInstalledStatus(isPreSelected, isSelected, holder);
        }
    }

    /**
     * Preselected rows get the data-only notice in the emphasis color; others get the
     * installed-high text in the theme's secondary grey.
     */
    public final void bindHighVersionState(boolean isPreSelected, boolean isSelected, AppHolder holder) {
        if (isPreSelected) {
            holder.stateText.setText(getRestoreDataOnlyNotice());
            holder.stateText.setTextColor(resources.getColor(ColorRes.emui_color_8));
        } else {
            holder.stateText.setText(getInstalledHighText());
            ColorDrawable grayDrawable = (ColorDrawable) activity.getResources()
                                             .getDrawable(DrawableIds.android_color_textcolorsecondary,
                                                 activity.getTheme());
            holder.stateText.setTextColor(grayDrawable.getColor());
        }
    }

    public final void bindMessageAppState(boolean isPreSelected, boolean isSelected, AppHolder holder) {
        if (isPreSelected) {
            holder.stateText.setText(getRestoreImpactNotice());
            holder.stateText.setTextColor(resources.getColor(ColorRes.emui_color_8));
            // Only this branch makes the hint clickable, and the click opens the impact dialog.
            holder.stateText.setOnClickListener(view -> this.onImpactClick(view));
        } else {
            // grey hint text
            holder.stateText.setText(getInstalledHighText());
            Drawable drawable = activity.getResources().getDrawable(
                DrawableIds.android_color_textcolorsecondary, activity.getTheme());
            if (drawable instanceof ColorDrawable) {
                ColorDrawable grayDrawable = (ColorDrawable) drawable;
                holder.stateText.setTextColor(grayDrawable.getColor());
            }
            // the hint is not clickable in this state
            holder.stateText.setOnClickListener(null);
            holder.stateText.setClickable(false);
        }
    }

    public final void bindDefaultState(AppModule item, boolean isPreSelected, boolean isSelected,
        AppHolder holder) {
        // With zero files, only selected-and-not-preselected shows the low-version alert in the
        // emphasis color. With files, no flag set shows the plain low text and either flag shows
        // the signature-conflict message. Example: 5 files, isSelected false, isPreSelected true
        // gives the conflict message.
        if (item.getFileCount() == 0) {
            if (isSelected && !isPreSelected) {
                holder.stateText.setText(getInstalledLowAlert());
                holder.stateText.setTextColor(resources.getColor(ColorRes.emui_color_8));
            } else {
                holder.stateText.setText(getInstalledLowText());
                ColorDrawable greyDrawable = (ColorDrawable) activity.getResources()
                                                 .getDrawable(DrawableIds
                                                                  .android_color_textcolorsecondary,
                                                     activity.getTheme());
                holder.stateText.setTextColor(greyDrawable.getColor());
            }
        } else {
            if (!isSelected && !isPreSelected) {
                holder.stateText.setText(getInstalledLowText());
                ColorDrawable greyDrawable = (ColorDrawable) activity.getResources()
                                                 .getDrawable(DrawableIds
                                                                  .android_color_textcolorsecondary,
                                                     activity.getTheme());
                holder.stateText.setTextColor(greyDrawable.getColor());
            } else {
                holder.stateText.setText(UiBaseUtils.getSignatureConflictMessage(resources));
                holder.stateText.setTextColor(resources.getColor(ColorRes.emui_color_8));
            }
        }
    }

    public final void updateNotInstalledState(boolean isPreSelected, boolean isSelected,
        AppHolder holder) {
        // The not-installed alert appears only for rows that are selected and not preselected;
        // every other row hides the hint.
        if (isSelected && !isPreSelected) {
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText(getNotInstalledAlert());
            holder.stateText.setTextColor(resources.getColor(ColorRes.emui_color_8));
        } else {
            holder.stateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectAllAvailable() {
        // Calling onSelectionChanged afterwards makes the listener receive the count after the
        // bulk selection.
        super.selectAllAvailable();
        onSelectionChanged();
    }

    @Override
    public void onSelectionChanged() {
        // Scans every position with isAnySelected; for example, 3 selected rows out of 8 reports
        // 3. With no listener set, the count is dropped.
        int selectedCount = 0;
        final int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            final boolean selected = isAnySelected(i);
            if (selected) {
                selectedCount++;
            }
        }

        CountCallback callback = listener;
        if (callback != null) {
            callback.onCount(selectedCount);
        }
    }

    @Override
    public void bindDetail(TextView text, AppModule item, boolean isPreSelected,
        boolean isSelected) {
        if (text == null || item == null) {
            return;
        }
        String detailText = Formatter.formatFileSize(
            HwBackupBaseApplication.getInstance(), item.getRealSize());
        text.setText(detailText);
        // Off TV the text keeps only the size, and the hint goes to stateText through
        // bindStateTips.
        if (!UiUtil.isTvDevice()) {
            return;
        }
        // A fresh builder per call keeps a previous row's hint from carrying over; bindStateText
        // and the append methods must run after this line.
        sizeBuilder = new StringBuilder(detailText);
        bindStateText(item, isPreSelected, isSelected, text);
    }

    public final void bindStateText(AppModule item, boolean isPreSelected, boolean isSelected,
        TextView stateText) {
        // Follows the same decision tree as bindStateTips, but each case appends a space and the
        // hint to sizeBuilder, so the row reads as the size followed by the hint.
        if (UiUtil.isAppInstalled(activity, item.getPackageName())) {
            if (item.isBackupSelected()) {
                stateText.setText(sizeBuilder.append(" ")
                                      .append(resources.getString(StringIds2.not_supported))
                                      .toString());
                return;
            }
            int versionMatchResult = item.getProgress();
            switch (versionMatchResult) {
                case 1:
                    appendHighVersionText(isPreSelected, isSelected, stateText);
                    break;
                case 0:
                    stateText.setText(sizeBuilder.append(" ").append(getVersionMatchText()));
                    break;
                case -1:
                    appendDefaultStateText(item, isPreSelected, isSelected, stateText);
                    break;
                default:
                    break;
            }
        } else if (item.getFileCount() == 0) {
            appendNotInstalledText(isPreSelected, isSelected, stateText);
        } else {
            appendSizeLabel(isPreSelected, isSelected, stateText);
        }
    }

    public final void appendDefaultStateText(AppModule item, boolean isPreSelected, boolean isSelected,
        TextView stateText) {
        // Same case split as bindDefaultState, but the text is appended to the size instead of
        // getting its own color.
        if (item.getFileCount() == 0) {
            if (isSelected && !isPreSelected) {
                stateText.setText(sizeBuilder.append(" ").append(getInstalledLowAlert()));
            } else {
                stateText.setText(sizeBuilder.append(" ").append(getInstalledLowText()));
            }
        } else {
            if (!isSelected && !isPreSelected) {
                stateText.setText(sizeBuilder.append(" ").append(getInstalledLowText()));
            } else {
                stateText.setText(sizeBuilder.append(" ").append(
                    UiBaseUtils.getSignatureConflictMessage(resources)));
            }
        }
    }

    public final void appendHighVersionText(boolean isPreSelected, boolean isSelected,
        TextView stateText) {
        if (isPreSelected) {
            stateText.setText(sizeBuilder.append(" ").append(
                getRestoreDataOnlyNotice()));
        } else {
            stateText.setText(sizeBuilder.append(" ").append(getInstalledHighText()));
        }
    }

    public final void appendNotInstalledText(boolean isPreSelected, boolean isSelected,
        TextView stateText) {
        // Otherwise nothing is appended and the text keeps the size alone, as bindDetail set it.
        if (isSelected && !isPreSelected) {
            stateText.setText(sizeBuilder.append(" ").append(getNotInstalledAlert()));
        }
    }

    public final void appendSizeLabel(boolean isPreSelected, boolean isSelected, TextView sizeText) {
        // With neither flag set, the text stays the size alone.
        if (isSelected || isPreSelected) {
            sizeText.setText(sizeBuilder.append(" ")
                                 .append(UiBaseUtils.getSignatureConflictMessage(resources)));
        }
    }

    public final void bindNotInstalledStatus(boolean isPreSelected, boolean isSelected,
        AppHolder holder) {
        // A not-installed app that has files shows the signature-conflict message when selected or
        // preselected; otherwise the hint is hidden.
        if (isSelected || isPreSelected) {
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText(UiBaseUtils.getSignatureConflictMessage(resources));
            holder.stateText.setTextColor(resources.getColor(ColorRes.emui_color_8));
        } else {
            holder.stateText.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called with the full row count before isAllSelected or isAllCheckedInSet gives
     * meaningful answers.
     */
    public void setItemTotal(final int itemTotal) {
        this.itemTotal = itemTotal;
    }

    public static class AppHolder extends AppViewHolder {
        public AppHolder(View view) {
            super(view);
        }
    }

    public static class TitleHolder extends AppViewHolder {
        public TitleHolder(View itemView) {
            super(itemView);
            // Title rows look up their name view by the cata_name id inside the inflated layout.
            nameText = (HwTextView) ViewUtils.findChildView(itemView, ViewIds.cata_name);
        }
    }
}

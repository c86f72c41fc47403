/*
 * Binds rows for special data modules in a multi-choice list. bindModule picks the count line from
 * isAllChecked, then delegates to bindSummary when the module carries a ModuleInfo; otherwise it
 * builds the name, icon and extra hint itself. bindSummary switches on info.getSize() to choose
 * the title layout. The extra hint comes from bindSpecialItemState for enabled modules and from
 * bindUnsupportedState otherwise. isEnabled and selectAll share one rule: a row is usable when it
 * has items and is enabled, or when it is all-checked.
 */
package com.huawei.android.backup.base.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import app.backup.UiBaseUtils;
import app.backup3.BackupConfig;
import app.backup.execute.ModuleMultiChoiceAdapter;
import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.StringIds2;
import app.backup.model.BaseModule;
import app.backup.model.SortableModule;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupConstant;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SpecialDataAdapter extends ModuleMultiChoiceAdapter {
    /**
     * Stays null when the application context isn't an Application instance.
     */
    public Application application = null;
    /**
     * Logic names that get the cover-data warning in bindSpecialItemState; initSpecialTypes fills
     * it once from the constructor.
     */
    public Set<String> specialTypes = new HashSet<String>();

    public SpecialDataAdapter(Bundle args, Activity activity) {
        super(activity);
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        if (context instanceof Application) {
            application = (Application) context;
        }
        initSpecialTypes();
    }

    public final void initSpecialTypes() {
        specialTypes.add("alarm");
        specialTypes.add("weather");
        specialTypes.add("HWlanucher");
    }

    public String getUnloginAlert(String valueOf) {
        return resources.getString(StringIds2.unlogin_alert, valueOf);
    }

    public String getNotSupportedText() {
        return resources.getString(StringIds2.not_supported);
    }

    /**
     * bind special item state
     *
     * @param holder  viewholder
     * @param current SortableModule
     */
    public void bindSpecialItemState(ModuleViewHolder holder, SortableModule current) {
        if (holder == null || current == null) {
            return;
        }
        // Modules in specialTypes get a warning in the emphasis color, wifiConfig gets the
        // wifi-open hint, and all other modules hide the extra line.
        if (specialTypes.contains(current.getLogicName())) {
            holder.setExtraInfoVisibility(View.VISIBLE);
            holder.getExtraInfoText().setText(
                resources.getString(StringIds2.cover_data));
            holder.getExtraInfoText().setTextColor(
                resources.getColor(ColorRes.emui_color_8));
        } else if ("wifiConfig".equals(current.getLogicName())) {
            String extraInfo;
            // The hint embeds the wlan term on isOptbRom devices or when the default locale's
            // language is German, and the wifi term otherwise.
            if (UiBaseUtils.isOptbRom() || "de".equals(Locale.getDefault().getLanguage())) {
                extraInfo = resources
                          .getString(StringIds2.restore_wifi_open_hint, resources.getString(StringIds2.wlan));
            } else {
                extraInfo = resources
                          .getString(StringIds2.restore_wifi_open_hint, resources.getString(StringIds2.wifi));
            }
            holder.setExtraInfoVisibility(View.VISIBLE);
            holder.getExtraInfoText().setText(extraInfo);
        } else {
            holder.setExtraInfoVisibility(View.GONE);
        }
    }

    public void bindUnsupportedState(ModuleViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.setExtraInfoVisibility(View.VISIBLE);
        holder.getExtraInfoText().setText(getNotSupportedText());
        holder.getExtraInfoText().setTextColor(resources.getColor(ColorRes.emui_color_gray_5));
        // Besides showing not supported in grey, the row itself is disabled.
        setHolderEnabled(false, holder);
    }

    public final void bindUnloginState(ModuleViewHolder holder, final String summary) {
        // With showDetails on, the unlogin alert wraps the summary in the emphasis color and the
        // line is made visible. Otherwise the plain summary is shown in secondary grey and the
        // visibility is left as the caller set it.
        if (showDetails) {
            holder.getExtraInfoText().setText(getUnloginAlert(summary));
            holder.getExtraInfoText().setTextColor(
                resources.getColor(ColorRes.emui_color_8));
            holder.setExtraInfoVisibility(View.VISIBLE);
        } else {
            Drawable drawable = activity.getResources().getDrawable(
                DrawableIds.android_color_textcolorsecondary, activity.getTheme());
            if (drawable instanceof ColorDrawable) {
                ColorDrawable grayDrawable = (ColorDrawable) drawable;
                holder.getExtraInfoText().setTextColor(grayDrawable.getColor());
            }
            holder.getExtraInfoText().setText(summary);
        }
    }

    public final void bindDetailState(ModuleViewHolder holder, SortableModule.ModuleInfo info,
        String displayTitle, final String rawSummary) {
        // With a label, the row shows the label as its name and the summary below it, in the
        // unlogin form when the info isn't selected. Without a label, the summary becomes the name
        // and the extra line is hidden.
        if (displayTitle != null) {
            holder.setNameText(displayTitle);
            holder.setExtraInfoVisibility(View.VISIBLE);
            if (!info.isSelected()) {
                bindUnloginState(holder, rawSummary);
            } else {
                Drawable drawable = activity.getResources().getDrawable(
                    DrawableIds.android_color_textcolorsecondary, activity.getTheme());
                if (drawable instanceof ColorDrawable) {
                    ColorDrawable grayDrawable = (ColorDrawable) drawable;
                    holder.getExtraInfoText().setTextColor(grayDrawable.getColor());
                }
                holder.getExtraInfoText().setText(rawSummary);
            }
        } else {
            holder.setNameText(rawSummary);
            holder.setExtraInfoVisibility(View.GONE);
        }
    }

    @Override
    public void bindSummary(ModuleViewHolder holder, SortableModule.ModuleInfo info) {
        if (holder == null || info == null) {
            return;
        }
        holder.getIconView().setImageDrawable(info.getIcon());
        String displayTitle;
        // The size value selects the layout here: 0 shows the string whose resource id is
        // info.getPriority(), 1 and 3 append the formatted numbers 1 and 2 to that string, and 2
        // defers to bindDetailState with label and name. Any other value only sets the icon.
        switch (info.getSize()) {
            case 0:
                displayTitle = resources.getString(info.getPriority());
                holder.setNameText(displayTitle);
                holder.setExtraInfoVisibility(View.GONE);
                break;
            case 1:
                displayTitle = resources.getString(info.getPriority());
                StringBuilder wifiBuilder = new StringBuilder();
                wifiBuilder.append(displayTitle).append(NumberFormatUtil.formatNumber(Integer.valueOf(1)));
                holder.setNameText(wifiBuilder);
                holder.setExtraInfoVisibility(View.GONE);
                break;
            case 2:
                bindDetailState(holder, info, info.getLabel(), info.getName());
                break;
            case 3:
                displayTitle = resources.getString(info.getPriority());
                StringBuilder talkBackBuilder = new StringBuilder();
                talkBackBuilder.append(displayTitle).append(NumberFormatUtil.formatNumber(Integer.valueOf(2)));
                holder.setNameText(talkBackBuilder);
                holder.setExtraInfoVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        BaseModule item = getItem(position);
        if (item == null) {
            return false;
        }
        // An all-checked module stays enabled even with a zero count or a disabled flag.
        return (item.getTotalNum() > 0 && item.isEnabled()) || item.isAllChecked();
    }

    /**
     * bind item name and summary(count or size or state)
     *
     * @param holder ModuleViewHolder
     * @param module SortableModule
     */
    @Override
    public void bindModule(ModuleViewHolder holder, SortableModule module) {
        if (module == null || holder == null) {
            return;
        }
        SortableModule.ModuleInfo info = module.getInfo();
        int totalNum = module.getTotalNum();
        // All-checked modules get bindCount; the rest get bindEmptyCount with the module's total.
        if (module.isAllChecked()) {
            bindCount(holder, module);
        } else {
            bindEmptyCount(holder, totalNum);
        }

        if (info != null) {
            bindSummary(holder, info);
        } else {
            // Modules outside getCountModules have their number text hidden.
            if (!BackupConstant.getCountModules().contains(
                module.getLogicName())) {
                holder.getNumberText().setVisibility(View.GONE);
            }
            // The name comes from UiUtil.getAppLabelOrDefault, with the module's index string as
            // the fallback.
            String backupTitle = UiUtil.getAppLabelOrDefault(module.getLogicName(),
                resources.getString(module.getIndex()));
            holder.setNameText(backupTitle);
            // Modules with an entry in getModuleAppMap get their icon from UiUtil.getAppIcon using
            // that entry and the category drawable, unless they are exclusive items. Exclusive and
            // unmapped modules use the category resource directly.
            String installedState = BackupConstant.getModuleAppMap().get(module.getLogicName());
            if (installedState != null) {
                if (!BackupConfig.isExclusiveItem(module.getLogicName())) {
                    Drawable drawable = UiUtil.getAppIcon(installedState,
                        resources.getDrawable(module.getCategory()));
                    holder.getIconView().setImageDrawable(drawable);
                } else {
                    holder.getIconView().setImageResource(module.getCategory());
                }
            } else {
                holder.getIconView().setImageResource(module.getCategory());
            }
            if (module.isEnabled()) {
                bindSpecialItemState(holder, module);
            } else {
                bindUnsupportedState(holder);
            }
        }
    }

    @Override
    public void selectAll() {
        int count = getCount();
        for (int position = 0; position < count; position++) {
            BaseModule item = getItem(position);
            if (item != null) {
                if (item.getTotalNum() > 0 && item.isEnabled()
                    && !isSelected(position)) {
                    selectedIds.add((long) position);
                }
                // A row is also added when it is all-checked, even with no items or a disabled
                // flag; isSelected is checked again before this second add.
                if (item.isAllChecked() && !isSelected(position)) {
                    selectedIds.add((long) position);
                }
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }
}

/*
 * Holds static helpers that fill a row of ModuleMultiChoiceAdapter with its name, icon and
 * extra-info line. bindInfo handles modules that carry a ModuleInfo and picks the layout from the
 * info's size value; bindTitle is its two-line case. bindModule handles the other modules. It
 * prefers an app's label and icon when the logic name maps to a package, and picks an extra-info
 * hint for three specific logic names. Each method returns without touching the row when any
 * argument is null.
 */
package app.backup.execute;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.backup.UiBaseUtils;
import app.backup.model.SortableModule;
import app.backup3.BackupConfig;
import app.ids.StringIds2;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;

import com.huawei.android.backup.service.utils.BackupConstant;

import java.util.Locale;

public class ModuleViewBinder {
    /**
     * With a label, the label becomes the title and the name moves to the extra line; without one,
     * the name is the title and the extra line is hidden.
     */
    public static void bindTitle(ModuleMultiChoiceAdapter.ModuleViewHolder holder, SortableModule.ModuleInfo info) {
        if (holder == null || info == null) {
            return;
        }
        String label = info.getLabel();
        if (label != null) {
            holder.setNameText(label);
            holder.getExtraInfoText().setText(info.getName());
            holder.setExtraInfoVisibility(View.VISIBLE);
        } else {
            holder.setNameText(info.getName());
            holder.setExtraInfoVisibility(View.GONE);
        }
    }

    public static void bindInfo(Resources resources, ModuleMultiChoiceAdapter.ModuleViewHolder holder,
                                SortableModule.ModuleInfo info) {
        if (holder == null || info == null || resources == null) {
            return;
        }

        holder.getIconView().setImageDrawable(info.getIcon());
        // Size 0 shows the priority string alone; sizes 1 and 3 append the formatted number 1 or 2
        // to it; size 2 uses bindTitle. Any other value sets only the icon and leaves the texts as
        // they were.
        int size = info.getSize();
        if (size == 0) {
            holder.setNameText(resources.getString(info.getPriority()));
            holder.setExtraInfoVisibility(View.GONE);
        } else if (size == 1) {
            holder.setNameText(resources.getString(info.getPriority())
                    + NumberFormatUtil.formatNumber(1));
            holder.setExtraInfoVisibility(View.GONE);
        } else if (size == 2) {
            bindTitle(holder, info);
        } else if (size == 3) {
            holder.setNameText(resources.getString(info.getPriority())
                    + NumberFormatUtil.formatNumber(2));
            holder.setExtraInfoVisibility(View.GONE);
        }
    }

    public static void bindModule(Resources resources, ModuleMultiChoiceAdapter.ModuleViewHolder holder,
                                  SortableModule sortableModule) {
        if (resources == null || holder == null || sortableModule == null) {
            return;
        }
        String logicName = sortableModule.getLogicName();
        // Uses an app label for the logic name when UiUtil finds one, otherwise the module's own
        // string resource.
        String name = UiUtil.getAppLabelOrDefault(logicName, resources.getString(sortableModule.getIndex()));
        holder.setNameText(name);
        String packageName = BackupConstant.getModulePackageMap().get(logicName);
        // Exclusive items and logic names without a package use the category resource directly;
        // others ask UiUtil for the app icon, with the category drawable as the fallback.
        if (packageName != null && !BackupConfig.isExclusiveItem(logicName)) {
            Drawable drawable = UiUtil.getAppIcon(packageName,
                    resources.getDrawable(sortableModule.getCategory()));
            holder.getIconView().setImageDrawable(drawable);
        } else {
            holder.getIconView().setImageResource(sortableModule.getCategory());
        }
        if ("wifiConfig".equals(logicName)) {
            String hint;
            // The WLAN wording is used when isOptbRom is true or the default language is German;
            // otherwise the Wi-Fi wording is used.
            if (UiBaseUtils.isOptbRom() || "de".equals(Locale.getDefault().getLanguage())) {
                hint = resources.getString(StringIds2.wifi_open_hint, resources.getString(StringIds2.wlan));
            } else {
                hint = resources.getString(StringIds2.wifi_open_hint, resources.getString(StringIds2.wifi));
            }
            holder.getExtraInfoText().setText(hint);
            holder.setExtraInfoVisibility(View.VISIBLE);
        } else if ("phoneManager".equals(logicName)) {
            holder.getExtraInfoText().setText(resources.getString(StringIds2.privacy_manage));
            holder.setExtraInfoVisibility(View.VISIBLE);
        } else if ("sns".equals(logicName)) {
            holder.getExtraInfoText().setText(resources.getString(StringIds2.Social_messagestr));
            holder.setExtraInfoVisibility(View.VISIBLE);
        } else {
            // Any other logic name shows the cannot-back-up notice only when the module requires
            // confirmation; otherwise the extra line is hidden.
            if (sortableModule.isRequiresConfirm()) {
                holder.getExtraInfoText().setText(resources.getString(StringIds2.backup_app_lock_cannot_backup));
                holder.setExtraInfoVisibility(View.VISIBLE);
            } else {
                holder.setExtraInfoVisibility(View.GONE);
            }
        }
    }
}

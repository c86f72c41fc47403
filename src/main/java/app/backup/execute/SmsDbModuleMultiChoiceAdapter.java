/*
 * Shows SMS-related modules as list rows, each with a checkbox for the position's selection, a
 * display name and a count-with-size label. getView inflates a row once and keeps its child views
 * in an SmsViewHolder stored as the view's tag. It then sets the checkbox from isSelected and
 * calls bindModule. bindModule maps the logic names "rcs" and "sms" to string resources and
 * disables rows whose module has no items.
 */
package app.backup.execute;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.util3.LogUtil;

import app.backup.model.SortableModule;

import app.ui.UiUtil;
import app.ui.ViewUtils;

/**
 * class is used for SMS database module adapter with selectable choices
 */
public class SmsDbModuleMultiChoiceAdapter extends SelectableModuleAdapter {
    /**
     * SmsDbModuleMultiChoiceAdapter
     *
     * @param activity Activity
     */
    public SmsDbModuleMultiChoiceAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmsViewHolder holder;
        // A new row is inflated only when there is no view to reuse; a reused view gives back its
        // holder through the tag.
        if (convertView == null) {
            // Inflated with a null root, so no parent layout params are applied at inflate time.
            convertView = LayoutInflater.from(activity).inflate(LayoutRes.frag_sms_item, null);
            holder = new SmsViewHolder();
            SmsViewHolder.setCheckBox(holder, (CheckBox) ViewUtils.findChildView(convertView, ViewIds.expend_cb));
            SmsViewHolder.setNameView(holder, (TextView) ViewUtils.findChildView(convertView, ViewIds.module_name));
            SmsViewHolder.setCountView(holder, (TextView) ViewUtils.findChildView(convertView, ViewIds.module_num));
            UiUtil.fixTextDirection(SmsViewHolder.getCountView(holder));
            UiUtil.setCheckBoxStyle(activity, SmsViewHolder.getCheckBox(holder));
            convertView.setTag(holder);
        } else {
            holder = (SmsViewHolder) convertView.getTag();
        }
        // The position is used as the selection ID, widened from int to long.
        if (isSelected(position)) {
            SmsViewHolder.getCheckBox(holder).setChecked(true);
        } else {
            SmsViewHolder.getCheckBox(holder).setChecked(false);
        }
        // Made non-clickable so it shows the selection without handling taps itself.
        SmsViewHolder.getCheckBox(holder).setClickable(false);
        // Positions outside modules keep the name and count the reused view showed before.
        if (modules != null && position >= 0 && position < modules.size()) {
            // set module name and count
            bindModule(holder, modules.get(position));
        }
        return convertView;
    }

    /**
     * getQuantityText
     *
     * @param resId resId
     * @param quantity quantity
     * @param number number
     * @param formatArgs formatArgs
     * @return String
     */
    public String getQuantityText(int resId, int quantity, int number, String formatArgs) {
        // Returns null when there is no activity to resolve resources.
        if (activity == null) {
            return null;
        }
        // quantity picks the plural form by the locale's rules, and number and formatArgs fill the
        // format. For example, a quantity of 1 and a quantity of 5 can select different forms.
        return activity.getResources().getQuantityString(resId, quantity, number, formatArgs);
    }

    /**
     * bindModule
     * 设置module的checkbox，名字，数量
     *
     * @param holder holder
     * @param module module
     */
    public void bindModule(SmsViewHolder holder, SortableModule module) {
        if (module == null) {
            LogUtil.logInfo("SmsDbModuleMultiChoiceAdapter", "module is null");
            return;
        }

        String displayName;
        String logicName = module.getLogicName();
        // Only "rcs" and "sms" get translated names; any other logic name is shown as it is.
        if ("rcs".equals(logicName)) {
            displayName = activity.getResources().getString(StringIds2.chat_message);
        } else if ("sms".equals(logicName)) {
            displayName = activity.getResources().getString(StringIds2.sms_mms);
        } else {
            LogUtil.logDebug("SmsDbModuleMultiChoiceAdapter", "do nothing");
            displayName = logicName;
        }

        // Checked after the name is worked out, so a null holder still logs the debug line for
        // other logic names.
        if (holder == null) {
            LogUtil.logInfo("SmsDbModuleMultiChoiceAdapter", "holder is null");
            return;
        }
        holder.setName(displayName);

        // set module count
        final int totalNum = module.getTotalNum();
        long realSize = module.getRealSize();
        // A count of zero or less forces the size to 0 and disables the row. For example, totalNum
        // 0 with realSize 4096 is shown as a count of 0 with the formatted size of 0 bytes.
        if (totalNum > 0) {
            setHolderEnabled(true, holder);
        } else {
            realSize = 0;
            setHolderEnabled(false, holder);
        }
        String countDesc = getQuantityText(StringIds.grid_activity_unselected, totalNum, totalNum,
            Formatter.formatFileSize(activity, realSize));
        holder.setCount(countDesc);
    }

    /**
     * 根据totalNum是否有数量判断是否可以点击
     *
     * @param enabled enabled
     * @param holder holder
     */
    public void setHolderEnabled(boolean enabled, SmsViewHolder holder) {
        if (holder != null) {
            holder.setEnabled(enabled);
        }
    }

    /**
     * class is used for sms view holder
     */
    public static class SmsViewHolder {
        public TextView countView;

        public TextView nameView;

        public CheckBox checkBox;

        /**
         * set checkbox
         *
         * @param smsViewHolder smsViewHolder
         * @param checkBox checkBox
         * @return Checkbox
         */
        public static CheckBox setCheckBox(SmsViewHolder smsViewHolder,
                CheckBox checkBox) {
            // The static setters store the view in the holder and return the view they were given.
            smsViewHolder.checkBox = checkBox;
            return checkBox;
        }

        /**
         * set name view
         *
         * @param smsViewHolder smsViewHolder
         * @param nameView nameView
         * @return TextView
         */
        public static TextView setNameView(SmsViewHolder smsViewHolder,
                TextView nameView) {
            smsViewHolder.nameView = nameView;
            return nameView;
        }

        /**
         * get count view
         *
         * @param smsViewHolder smsViewHolder
         * @return TextView
         */
        public static TextView getCountView(SmsViewHolder smsViewHolder) {
            return smsViewHolder.countView;
        }

        /**
         * set count view
         *
         * @param smsViewHolder smsViewHolder
         * @param countView countView
         * @return TextView
         */
        public static TextView setCountView(SmsViewHolder smsViewHolder,
                TextView countView) {
            smsViewHolder.countView = countView;
            return countView;
        }

        /**
         * get check box
         *
         * @param smsViewHolder smsViewHolder
         * @return Checkbox
         */
        public static CheckBox getCheckBox(SmsViewHolder smsViewHolder) {
            return smsViewHolder.checkBox;
        }

        /**
         * setName
         *
         * @param name name
         */
        public void setName(String name) {
            // Text is set through ViewUtils.setTextSafely rather than on nameView directly.
            ViewUtils.setTextSafely(nameView, name);
        }

        /**
         * setCount
         *
         * @param count count
         */
        public void setCount(String count) {
            ViewUtils.setTextSafely(countView, count);
        }

        /**
         * setEnabled
         *
         * @param enabled enabled
         */
        public void setEnabled(boolean enabled) {
            // Each view is null-checked separately, so a row missing any of them is still enabled
            // or disabled for the rest.
            if (countView != null) {
                countView.setEnabled(enabled);
            }
            if (nameView != null) {
                nameView.setEnabled(enabled);
            }
            if (checkBox != null) {
                checkBox.setEnabled(enabled);
            }
        }
    }
}

/*
 * Shows a list of media groups (ModuleGroup), one card row per group with a check box, icon,
 * title, count and arrow. setItems copies the given list into the adapter's own list, clears the
 * selection, rebuilds it from each group's level and redraws. In getView the check boxes also
 * follow the level, not the SelectableAdapter selection. Taps on the check area go to the
 * fragment's toggleItem and taps on the data area go to its onMediaItemClick, both with the row
 * position. The integer mode picks one of three row layouts and whether the video icon shows.
 */
package app.backup.execute;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.backup.model.ModuleGroup;

import com.huawei.android.common.fragment.MediaModuleSelectFragment;
import com.huawei.cp3.widget.custom.imageview.RoundImageView;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;

import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.cache.BitmapLoader;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util.StringUtils;
import app.util2.BaseUtil;

public class ParentMediaAdapter extends SelectableAdapter {
    public Activity activity;
    /**
     * Set through setArrowHidden. It is read when a row is inflated and again on every bind for
     * groups whose priority is not 5.
     */
    public boolean arrowHidden;
    /**
     * Starts as an empty list, and setItems clears and refills this same list instance.
     */
    public List<ModuleGroup> items;
    /**
     * Numeric row kind set through setMode. It picks the row layout and whether the video icon
     * shows.
     */
    public int mode;

    /**
     * Receives both kinds of row taps: toggleItem from the check area and onMediaItemClick from
     * the data area.
     */
    public MediaModuleSelectFragment fragment;
    public Resources resources;

    public ParentMediaAdapter(Activity activity, MediaModuleSelectFragment fragment) {
        this.items = new ArrayList<>();
        arrowHidden = false;
        this.activity = activity;
        this.fragment = fragment;
        this.resources = activity.getResources();
    }

    /**
     * Clears only the SelectableAdapter selection; the group list is left as it is.
     */
    public void resetAdapter() {
        clearSelection();
    }
    /**
     * Listener for the check layout click
     * 点击事件
     */
    public class ParentClickListener implements View.OnClickListener {
        /**
         * Fixed when the listener is created. bindClickListeners creates a new listener on every
         * bind, so a recycled row reports its current position.
         */
        private int position;

        public ParentClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            fragment.toggleItem(getItem(position), position);
        }
    }

    /**
     * Create a new {@link View} to hold an item in the data set.
     */
    public View createParentView(ViewGroup parentView) {
        View view;
        // Modes 504 and 513 use frag_parent_audio_item, modes 506 and 515 use
        // frag_doc_parent_item, and every other mode uses frag_media_parent_item.
        if (mode == 504 || mode == 513) {
            view = activity.getLayoutInflater().inflate(LayoutRes.frag_parent_audio_item, null);
        } else if (mode == 506 || mode == 515) {
            view = activity.getLayoutInflater().inflate(LayoutRes.frag_doc_parent_item, null);
        } else {
            view = activity.getLayoutInflater().inflate(LayoutRes.frag_media_parent_item, null);
        }
        // The card background is styled from the parent's context, and this step is skipped when
        // no parent is given.
        HwAdvancedCardView cardView = (HwAdvancedCardView) view.findViewById(ViewIds.card_view);
        if (parentView != null) {
            UiUtil.setCardBackground(parentView.getContext(), cardView);
        }
        return view;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public ModuleGroup getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the first group whose root path matches, or null for an empty path or no match.
     */
    public ModuleGroup findItemByPath(String selectedPath) {
        ModuleGroup currentItem = null;
        for (int i = 0, count = getCount(); i < count; i++) {
            currentItem = getItem(i);
            if (currentItem == null) {
                continue;
            }
            // The empty-path check sits inside the loop, so an empty path scans every group and
            // still returns null. Null groups are skipped, and the first match wins.
            if (!TextUtils.isEmpty(selectedPath) && StringUtils.isEqual(currentItem.getRootPath(), selectedPath)) {
                return currentItem;
            }
        }
        return null;
    }

    @Override
    public boolean isEnabled(int position) {
        ModuleGroup item = getItem(position);
        if (item == null) {
            return false;
        }

        // A group with a count of 0 is disabled, as is a position with no group.
        boolean enabled = item.getCount() == 0 ? false : true;
        return enabled;
    }

    /**
     * Title of a group: camera album and screenshot groups use fixed strings.
     *
     * @param module module
     * @return String
     */
    public String getItemTitle(ModuleGroup module) {
        String title = "";
        if (module == null) {
            return title;
        }

        int index = module.getPriority();

        // Priorities 2 and 3 use fixed strings. For example, a group with priority 3 gets the
        // screen_shot string whatever its own name is.
        switch (index) {
            case 2:
                title = resources.getString(StringIds2.camera_album);
                break;
            case 3:
                title = resources.getString(StringIds2.screen_shot);
                break;
            default:
                title = module.getName();
                break;
        }

        return title;
    }

    public String getItemSubTitle(ModuleGroup module) {
        String title = "";
        if (module == null) {
            return title;
        }
        int index = module.getPriority();
        // Unlike getItemTitle, only priority 2 is replaced here; a priority 3 group keeps its own
        // name.
        if (index == 2) {
            title = resources.getString(StringIds2.camera_album);
        } else {
            title = module.getName();
        }

        return title;
    }

    /**
     * Makes the selection match isItemChecked for every row, both setting and clearing flags, so
     * the result does not depend on what was selected before.
     */
    public void updateAllChecks() {
        for (int i = 0, count = getCount(); i < count; i++) {
            if (isItemChecked(i)) {
                setSelected(i, true);
            } else {
                setSelected(i, false);
            }
        }
    }

    public boolean isItemChecked(int position) {
        ModuleGroup item = getItem(position);
        if (item == null) {
            return false;
        }
        // Checked means a nonzero level: level 4 is checked, level 0 is not.
        boolean checked = item.getLevel() == 0 ? false : true;
        return checked;
    }
    public void refreshView() {
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    @Override
    public void notifySelectionChanged() {
        // Reports a total of 0 to the listener, if one is set.
        int total = 0;
        if (listener != null) {
            listener.onCount(total);
        }
    }
    /**
     * Finds the arrow view, stores it in the holder, and applies arrowHidden. getView calls it
     * once for each newly inflated row.
     */
    public final void bindArrow(ParentItemHolder holder, View view) {
        ParentItemHolder.setArrowView(holder, (TextView) ViewUtils.findChildView(view, ViewIds.tv_arrow));

        if (arrowHidden) {
            ParentItemHolder.getArrowView(holder).setVisibility(View.GONE);
        } else {
            ParentItemHolder.getArrowView(holder).setVisibility(View.VISIBLE);
        }
    }

    public void setArrowHidden(boolean arrowHidden) {
        this.arrowHidden = arrowHidden;
    }

    public void setItems(List<ModuleGroup> list) {
        // The caller's list is copied, so later changes to it do not reach the adapter, and a null
        // list leaves the adapter empty. The redraw comes last, so both the rows and the count
        // callback see the rebuilt selection.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        resetAdapter();
        updateAllChecks();
        refreshView();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParentItemHolder holder;
        View view;

        if (convertView == null) {
            view = createParentView(parent);
            holder = new ParentItemHolder();

            // Each view is looked up once per inflated row and stored in the holder; on reuse the
            // holder comes back from the view's tag.
            ParentItemHolder.setIconView(holder, (ImageView) ViewUtils.findChildView(view, ViewIds.sys_app_icon));
            ParentItemHolder.setDataInfo(holder, (RelativeLayout) ViewUtils.findChildView(view, ViewIds.data_info));
            ParentItemHolder.setCheckBox(holder, (CheckBox) ViewUtils.findChildView(view, ViewIds.expend_cb));
            ParentItemHolder.setCheckLayout(holder, (LinearLayout) ViewUtils.findChildView(view, ViewIds.cb_layout));
            ParentItemHolder.setTitleView(holder, (TextView) ViewUtils.findChildView(view, ViewIds.module_name));
            ParentItemHolder.setNumView(holder, (TextView) ViewUtils.findChildView(view, ViewIds.module_num));
            ParentItemHolder.setVideoIcon(holder, ViewUtils.findChildView(view, ViewIds.video_icon));
            ParentItemHolder.setLineView(holder, ViewUtils.findChildView(view, ViewIds.ll_line));

            // 基础颜色统一
            UiUtil.setCheckBoxStyle(activity, ParentItemHolder.getCheckBox(holder));
            // Arrow visibility is applied when the row is inflated, and again below for each group
            // the row is bound to.
            bindArrow(holder, view);

            // A missing video icon view is skipped; when present, it shows only in mode 505.
            if (ParentItemHolder.getVideoIcon(holder) != null) {
                if (mode == 505) {
                    ParentItemHolder.getVideoIcon(holder).setVisibility(View.VISIBLE);
                } else {
                    ParentItemHolder.getVideoIcon(holder).setVisibility(View.GONE);
                }
            }

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ParentItemHolder) view.getTag();
        }

        // The check box follows the group's level. Listeners are bound again because a reused row
        // may now stand for another position.
        ParentItemHolder.getCheckBox(holder).setChecked(isItemChecked(position));
        bindClickListeners(position, holder);

        ModuleGroup item = items.get(position);
        // Round icons go through bindIcon, which can replace the path with an empty one. Other
        // icon views load straight from the root path. getTotal is passed as the type argument and
        // also selects the title in bindTitleCount.
        if (ParentItemHolder.getIconView(holder) instanceof RoundImageView) {
            ParentItemHolder.setRoundIcon(holder, (RoundImageView) ParentItemHolder.getIconView(holder));
            bindIcon(position, holder, item);
        } else {
            BitmapLoader.getInstance()
                .load(item.getRootPath(), position, ParentItemHolder.getIconView(holder), item.getTotal(), false);
        }

        bindTitleCount(holder, item);

        // Hides the divider under the last row only; with 5 groups, only position 4 loses its
        // line.
        if (position >= getCount() - 1) {
            ParentItemHolder.getLineView(holder).setVisibility(View.GONE);
        } else {
            ParentItemHolder.getLineView(holder).setVisibility(View.VISIBLE);
        }

        // Priority 5 groups show neither the count nor the arrow. Other groups get both back, as a
        // recycled row may come from a priority 5 group.
        if (item.getPriority() == 5) {
            ParentItemHolder.getNumView(holder).setVisibility(View.GONE);
            ParentItemHolder.getArrowView(holder).setVisibility(View.GONE);
        } else {
            ParentItemHolder.getNumView(holder).setVisibility(View.VISIBLE);
            ParentItemHolder.getArrowView(holder).setVisibility(arrowHidden ? View.GONE : View.VISIBLE);
        }

        return view;
    }

    /**
     * Each bind replaces both listeners, so taps always carry the row's present position.
     */
    public final void bindClickListeners(int position, ParentItemHolder holder) {
        if (ParentItemHolder.getCheckLayout(holder) != null) {
            ParentItemHolder.getCheckLayout(holder).setOnClickListener(new ParentClickListener(position));
        }
        if (ParentItemHolder.getDataInfo(holder) != null) {
            // The lambda captures position, so the fragment receives the tapped view together with
            // the row index.
            ParentItemHolder.getDataInfo(holder).setOnClickListener(view -> fragment.onMediaItemClick(view, position));
        }
    }

    public final void bindIcon(int position, ParentItemHolder holder, ModuleGroup item) {
        // A group whose root path contains the hiddenAlbum bins segment is loaded with an empty
        // path instead of its own. A null root path takes the normal branch.
        if (item.getRootPath() != null && item.getRootPath().contains("/Pictures/hiddenAlbum/bins/")) {
            BitmapLoader.getInstance().load("", position, ParentItemHolder.getRoundIcon(holder), item.getTotal(), false);
        } else {
            BitmapLoader.getInstance()
                .load(item.getRootPath(), position, ParentItemHolder.getRoundIcon(holder), item.getTotal(), false);
        }
    }
    public void bindTitleCount(ParentItemHolder holder, ModuleGroup item) {
        if (holder == null || item == null) {
            return;
        }

        // getTotal works as the group's type here: 503 and 512 use getItemTitle, 505 and 514 use
        // getItemSubTitle, 5061 to 5066 use fixed strings, and any other value uses the group
        // name.
        final int moduleType = item.getTotal();
        int fileCount;
        int displayNum;

        // Set title based on module type
        switch (moduleType) {
            case 503:
            case 512:
                ParentItemHolder.getTitleView(holder).setText(getItemTitle(item));
                break;

            case 505:
            case 514:
                ParentItemHolder.getTitleView(holder).setText(getItemSubTitle(item));
                break;

            case 5061:
                ParentItemHolder.getTitleView(holder).setText(resources.getString(StringIds2.excel_file));
                break;
            case 5062:
                ParentItemHolder.getTitleView(holder).setText(resources.getString(StringIds2.word_file));
                break;
            case 5063:
                ParentItemHolder.getTitleView(holder).setText(resources.getString(StringIds2.ppt_file));
                break;
            case 5064:
                ParentItemHolder.getTitleView(holder).setText(resources.getString(StringIds2.pdf_file));
                break;
            case 5065:
                ParentItemHolder.getTitleView(holder).setText(resources.getString(StringIds2.zip_file));
                break;
            case 5066:
                ParentItemHolder.getTitleView(holder).setText(resources.getString(StringIds2.settings_others));
                break;

            default:
                ParentItemHolder.getTitleView(holder).setText(item.getName());
                break;
        }

        // Set item count
        fileCount = item.getCount();
        // A positive level takes precedence over the file count: level 3 with count 40 shows 3,
        // and level 0 with count 40 shows 40. Both go through BaseUtil.formatNumber.
        int level = item.getLevel();
        if (level > 0) {
            displayNum = level;
            ParentItemHolder.getNumView(holder).setText(BaseUtil.formatNumber(Integer.valueOf(displayNum)));
        } else {
            displayNum = fileCount;
            ParentItemHolder.getNumView(holder).setText(BaseUtil.formatNumber(Integer.valueOf(displayNum)));
        }
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
    /**
     * Holds the views of one row. The field names do not match the accessors: the title text view
     * is stored in arrowView, the icon in titleView, and the arrow in arrowTextView. Use the
     * accessors rather than the fields directly.
     */
    public static class ParentItemHolder {
        public ImageView titleView;
        public CheckBox checkBox;
        public LinearLayout checkLayout;
        public TextView numView;
        public TextView arrowView;
        /**
         * Set in getView only when the icon is a RoundImageView; otherwise it stays null.
         */
        public RoundImageView roundIcon;
        public View videoIcon;
        public TextView arrowTextView;
        public View lineView;
        /**
         * The data area, whose click goes to the fragment's onMediaItemClick when the view exists.
         */
        public RelativeLayout dataInfo;

        // 静态访问器方法
        public static TextView getTitleView(ParentItemHolder holder) {
            return holder.arrowView;
        }

        public static TextView setTitleView(ParentItemHolder holder, TextView view) {
            holder.arrowView = view;
            return view;
        }

        public static TextView getNumView(ParentItemHolder holder) {
            return holder.numView;
        }

        public static TextView getArrowView(ParentItemHolder holder) {
            return holder.arrowTextView;
        }

        public static TextView setArrowView(ParentItemHolder holder, TextView view) {
            holder.arrowTextView = view;
            return view;
        }

        public static TextView setNumView(ParentItemHolder holder, TextView view) {
            holder.numView = view;
            return view;
        }

        public static ImageView getIconView(ParentItemHolder holder) {
            return holder.titleView;
        }

        public static ImageView setIconView(ParentItemHolder holder, ImageView view) {
            holder.titleView = view;
            return view;
        }

        public static RelativeLayout getDataInfo(ParentItemHolder holder) {
            return holder.dataInfo;
        }

        public static RelativeLayout setDataInfo(ParentItemHolder holder, RelativeLayout view) {
            holder.dataInfo = view;
            return view;
        }

        public static CheckBox getCheckBox(ParentItemHolder holder) {
            return holder.checkBox;
        }

        public static CheckBox setCheckBox(ParentItemHolder holder, CheckBox view) {
            holder.checkBox = view;
            return view;
        }

        public static LinearLayout getCheckLayout(ParentItemHolder holder) {
            return holder.checkLayout;
        }

        public static LinearLayout setCheckLayout(ParentItemHolder holder, LinearLayout view) {
            holder.checkLayout = view;
            return view;
        }

        public static View getVideoIcon(ParentItemHolder holder) {
            return holder.videoIcon;
        }

        public static View setVideoIcon(ParentItemHolder holder, View view) {
            holder.videoIcon = view;
            return view;
        }

        public static View getLineView(ParentItemHolder holder) {
            return holder.lineView;
        }

        public static View setLineView(ParentItemHolder holder, View view) {
            holder.lineView = view;
            return view;
        }

        public static RoundImageView getRoundIcon(ParentItemHolder holder) {
            return holder.roundIcon;
        }

        public static RoundImageView setRoundIcon(ParentItemHolder holder, RoundImageView view) {
            holder.roundIcon = view;
            return view;
        }
    }
}

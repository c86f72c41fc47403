/*
 * Shows a list or grid of media items (CollatedModule), with a check state for each row kept by
 * SelectableAdapter. setItems replaces the list, clears the selection, preselects every item whose
 * isExpanded is true, and redraws. getView then inflates or reuses a row, binds its check boxes
 * from that selection, requests the icon from BitmapLoader, and fills in name and size text. The
 * integer mode picks the row kind: modes 503, 505, 512 and 514 get the grid item when layoutType
 * is 113, and all other cases get the list item. Clicks on the check area and on grid icons go to
 * one shared listener, and each of those views carries its row position as an Integer tag.
 */
package app.backup.execute;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.backup.model.CollatedModule;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.widget.CheckableImageView;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import java.util.List;

import app.bitmap.cache.BitmapLoader;
import app.ui.UiUtil;
import app.ui.ViewUtils;

public class LeafMediaAdapter extends SelectableAdapter {
    public Activity activity;
    public List<CollatedModule> items;
    public View.OnClickListener clickListener;
    /**
     * Row kind set through setMode. The numeric values compared below choose the layout, how check
     * state is shown, and whether the video icon appears.
     */
    public int mode;
    /**
     * Only the value 113 lets the grid modes inflate grid rows in createItemView; any other value
     * gives them list rows.
     */
    public int layoutType;
    public Resources resources;

    /**
     * Created once, on the first getView in mode 503 or 505, and kept after that.
     */
    public UiUtil.GridConfig layoutConfig;
    /**
     * Side lengths in pixels for landscape (small) and portrait (large) grid icons. Both stay -1
     * until initLayoutConfig reads them, and adjustIconSize ignores any size that is not positive.
     */
    public int smallIconSize = -1;
    public int largeIconSize = -1;

    public LeafMediaAdapter(Activity activity) {
        this.activity = activity;
        this.resources = activity.getResources();
    }
    /**
     * Selects every row whose item reports isExpanded and skips null items. setItems calls this
     * right after clearing the selection, so the new list starts from these flags alone.
     */
    private void checkPreselected() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (getItem(i) != null && getItem(i).isExpanded()) {
                setSelected(i, true);
            }
        }
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so a fresh adapter draws no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Main view creation and recycling.
     * 主视图创建和回收
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs before any icon sizing, so adjustIconSize sees the grid sizes both here on reuse
        // and inside createItemView.
        initLayoutConfig();
        LeafItemHolder holder;
        View view;

        if (convertView == null) {
            holder = new LeafItemHolder();
            view = createItemView(holder,parent);
        } else {
            // A reused row keeps the holder it was built with. Its icon size is applied again for
            // the current orientation.
            holder = (LeafItemHolder) convertView.getTag();
            adjustIconSize(holder);
            view = convertView;
        }

        // Puts the current position on the check area, which sends its clicks to clickListener.
        // The tag is rewritten on every bind because a recycled row may have held another
        // position.
        setViewTag(LeafItemHolder.getCheckLayout(holder), position);

        // Handle different mode types
        if (LeafItemHolder.getIconView(holder) != null && LeafItemHolder.getCheckBox(holder) != null) {
            // In modes 504 and 506 only the check box shows the selection. The divider line is
            // hidden on the last row, e.g. position 9 of 10 items, since 9 >= 10 - 1.
            if (mode == 504 || mode == 506) {
                boolean isSelected = isSelected(position);
                LeafItemHolder.getCheckBox(holder).setChecked(isSelected);

                if (position >= getCount() - 1) {
                    LeafItemHolder.getLineView(holder).setVisibility(View.GONE);
                } else {
                    LeafItemHolder.getLineView(holder).setVisibility(View.VISIBLE);
                }
            } else {
                // Other modes also tag the icon with its position, since grid icons carry
                // clickListener. A CheckableImageView icon shows the same checked state as the
                // box.
                LeafItemHolder.getIconView(holder).setTag(Integer.valueOf(position));
                boolean isSelected = isSelected(position);
                if (isSelected) {
                    LeafItemHolder.getCheckBox(holder).setChecked(true);
                    if (LeafItemHolder.getIconView(holder) instanceof CheckableImageView) {
                        ((CheckableImageView) LeafItemHolder.getIconView(holder)).setChecked(true);
                    }
                } else {
                    LeafItemHolder.getCheckBox(holder).setChecked(false);
                    if (LeafItemHolder.getIconView(holder) instanceof CheckableImageView) {
                        ((CheckableImageView) LeafItemHolder.getIconView(holder)).setChecked(false);
                    }
                }
            }

            // The icon is requested from the shared BitmapLoader by display name, row position and
            // item type. The name and size text are bound after that.
            CollatedModule item = items.get(position);
            BitmapLoader.getInstance()
                    .load(item.getDisplayName(), position, LeafItemHolder.getIconView(holder), item.getType(), false);

            bindItemText(holder, item);
        }

        return view;
    }
    /**
     * Initialize layout configuration
     */
    public final void initLayoutConfig() {
        // Only modes 503 and 505 read the grid config, and only once. In modes 512 and 514 the
        // sizes stay at -1 unless they were set earlier, so adjustIconSize leaves those icons at
        // their inflated size.
        if (mode == 503 || mode == 505) {
            if (layoutConfig == null) {
                layoutConfig = UiUtil.getGridConfig(activity);
                smallIconSize = layoutConfig.getItemHeight();
                largeIconSize = layoutConfig.getItemWidth();
            }
        }
    }

    public void resetItems() {
        clearSelection();
    }

    // Method to toggle item selection
    public void toggleItem(int position) {
        // Positions at or past the end are ignored. Otherwise the selection flips and the rows
        // redraw at once.
        if (position < getCount()) {
            setSelected(position, !isSelected(position));
            refreshView();
        }
    }

    /**
     * Creates the appropriate view based on mode type.
     *
     * @return Inflated view with proper ViewHolder.
     */
    public View createItemView(LeafItemHolder holder, ViewGroup parentView) {
        // Four modes count as grid, but they still get list rows unless layoutType is 113.
        boolean isGrid = (mode == 503 || mode == 512) || (mode == 505 || mode == 514);

        View view;
        if (!isGrid || layoutType != 113) {
            // List rows take their card background from the parent's context. The music drawable
            // fills the icon before getView issues the BitmapLoader request.
            view = activity.getLayoutInflater().inflate(LayoutRes.frag_leaf_media_list_item, null);
            HwAdvancedCardView cardView = (HwAdvancedCardView) view.findViewById(ViewIds.card_view);
            if (parentView != null) {
                UiUtil.setCardBackground(parentView.getContext(), cardView);
            }
            // 设置 holder 的各控件
            LeafItemHolder.setIconView(holder, (ImageView) ViewUtils.findChildView(view, ViewIds.sys_app_icon));
            LeafItemHolder.setCheckBox(holder, (CheckBox) ViewUtils.findChildView(view, ViewIds.expend_cb));
            LeafItemHolder.setCheckLayout(holder, ViewUtils.findChildView(view, ViewIds.cb_layout));
            LeafItemHolder.setNameView(holder, (TextView) ViewUtils.findChildView(view, ViewIds.module_name));
            LeafItemHolder.setNumView(holder, (TextView) ViewUtils.findChildView(view, ViewIds.module_num));
            LeafItemHolder.setLineView(holder, ViewUtils.findChildView(view, ViewIds.item_line));
            LeafItemHolder.getIconView(holder).setImageDrawable(resources.getDrawable(DrawableIds.ic_list_music));
            // 基础颜色统一
            UiUtil.setCheckBoxStyle(activity, LeafItemHolder.getCheckBox(holder));
            // 统一将 view 的 Tag 设置为 holder
            view.setTag(holder);
        } else {
            // Grid rows never set the name, size or line views, so those holder fields stay null;
            // bindItemText checks for this. The mode 504/506 branch of getView uses the line view,
            // and it always gets a list row because those modes are not grid modes.
            view = activity.getLayoutInflater().inflate(LayoutRes.frag_leaf_media_grid_item, null);
            LeafItemHolder.setIconView(holder, (ImageView) ViewUtils.findChildView(view, ViewIds.sys_app_icon));
            adjustIconSize(holder);
            // In grid rows the icon itself is clickable, and getView stores the row position as
            // its tag.
            LeafItemHolder.getIconView(holder).setOnClickListener(clickListener);
            LeafItemHolder.setCheckBox(holder, (CheckBox) ViewUtils.findChildView(view, ViewIds.expend_cb));
            LeafItemHolder.setVideoIconView(holder, (ImageView) ViewUtils.findChildView(view, ViewIds.video_icon));
            // The video icon shows only in modes 505 and 514.
            if (mode == 505 || mode == 514) {
                LeafItemHolder.getVideoIconView(holder).setVisibility(View.VISIBLE);
            } else {
                LeafItemHolder.getVideoIconView(holder).setVisibility(View.GONE);
            }
            LeafItemHolder.setCheckLayout(holder, ViewUtils.findChildView(view, ViewIds.cb_layout));
            view.setTag(holder);
        }

        // 通用：设置 CheckLayout 的点击监听
        LeafItemHolder.getCheckLayout(holder).setOnClickListener(clickListener);

        Resources resources = activity.getResources();
        // Looks up the check box drawable by name in another package. getIdentifier returns 0 when
        // the drawable is absent, and the box then keeps the style set earlier.
        int resid = resources.getIdentifier("btn_check_emui_ignore", "drawable", "androidhwext");
        if (resid != 0) {
            Drawable drawable = resources.getDrawable(resid, activity.getTheme());
            LeafItemHolder.getCheckBox(holder).setButtonDrawable(drawable);
        }

        return view;
    }

    @Override
    public CollatedModule getItem(int position) {
        // Out-of-range positions and a null list give null instead of throwing.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    public void refreshView() {
        // Redraws the rows, then reports the selection change.
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * Sets adapter items and updates selection state.
     * 设置适配器项并更新选择状态
     */
    public void setItems(List<CollatedModule> items) {
        // The list is kept by reference. Clearing before preselecting means no flag from the old
        // list survives.
        this.items = items;
        resetItems();
        checkPreselected();
        refreshView();
    }

    /**
     * Sets layout type for grid/list differentiation.
     */
    public void setLayoutType(int type) {
        this.layoutType = type;
    }

    /**
     * Adjusts the grid icon size to the current orientation.
     */
    public final void adjustIconSize(LeafItemHolder holder) {
        // Only the four grid modes resize icons; list rows keep their layout size.
        if (mode != 503 && mode != 505 && mode != 512 && mode != 514) {
            return;
        }

        if (holder == null || LeafItemHolder.getIconView(holder) == null) {
            return;
        }

        ViewGroup.LayoutParams params = LeafItemHolder.getIconView(holder).getLayoutParams();
        // Portrait uses the config item width as the icon side, landscape its item height, as the
        // fragment's grid columns do.
        if (UiUtil.isPortrait(activity)) {
            // Example: with item width 200 and item height 150, the portrait icon becomes 200 by
            // 200 and the landscape icon 150 by 150. Null layout params leave the icon alone.
            if (largeIconSize > 0 && params != null) {
                params.width = largeIconSize;
                params.height = largeIconSize;
                LeafItemHolder.getIconView(holder).setLayoutParams(params);
            }
        } else {
            if (smallIconSize > 0 && params != null) {
                params.width = smallIconSize;
                params.height = smallIconSize;
                LeafItemHolder.getIconView(holder).setLayoutParams(params);
            }
        }
    }

    /**
     * Binds item text (name and size) using provided ViewHolder.
     */
    public void bindItemText(LeafItemHolder holder, CollatedModule item) {
        if (holder == null || item == null) {
            return;
        }

        if (LeafItemHolder.getNameView(holder) != null) {
            LeafItemHolder.getNameView(holder).setText(item.getName());
        }

        if (LeafItemHolder.getNumView(holder) != null) {
            // getRealSize is passed as a byte count and shown as a locale-formatted size with
            // units, using the application context.
            String sizeText = Formatter.formatFileSize(HwBackupBaseApplication.getInstance(), item.getRealSize());
            LeafItemHolder.getNumView(holder).setText(sizeText);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A null view, as on rows that lack that view, is skipped.
     */
    public final void setViewTag(View view, int position) {
        if (view != null) {
            view.setTag(Integer.valueOf(position));
        }
    }

    // 视图持有者内部类
    public static class LeafItemHolder {
        /**
         * Holder stored as the row view's tag. The static accessors read and write its fields, and
         * each setter returns the view it stored.
         */
        public ImageView icon;
        public CheckBox checkBox;
        public View checkLayout;
        public TextView numView;
        public TextView nameView;
        public ImageView videoIcon;
        public View lineView;

        // 静态访问器方法
        public static TextView getNameView(LeafItemHolder holder) {
            return holder.nameView;
        }

        public static TextView setNameView(LeafItemHolder holder, TextView view) {
            holder.nameView = view;
            return view;
        }

        public static TextView getNumView(LeafItemHolder holder) {
            return holder.numView;
        }

        public static TextView setNumView(LeafItemHolder holder, TextView view) {
            holder.numView = view;
            return view;
        }

        public static ImageView getIconView(LeafItemHolder holder) {
            return holder.icon;
        }

        public static ImageView setIconView(LeafItemHolder holder, ImageView view) {
            holder.icon = view;
            return view;
        }

        public static CheckBox getCheckBox(LeafItemHolder holder) {
            return holder.checkBox;
        }

        public static CheckBox setCheckBox(LeafItemHolder holder, CheckBox view) {
            holder.checkBox = view;
            return view;
        }

        public static ImageView getVideoIconView(LeafItemHolder holder) {
            return holder.videoIcon;
        }

        public static ImageView setVideoIconView(LeafItemHolder holder, ImageView view) {
            holder.videoIcon = view;
            return view;
        }

        public static View getCheckLayout(LeafItemHolder holder) {
            return holder.checkLayout;
        }

        public static View setCheckLayout(LeafItemHolder holder, View view) {
            holder.checkLayout = view;
            return view;
        }

        public static View getLineView(LeafItemHolder holder) {
            return holder.lineView;
        }

        public static View setLineView(LeafItemHolder holder, View view) {
            holder.lineView = view;
            return view;
        }
    }
}

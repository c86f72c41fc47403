/*
 * Supplies a ListView-style list of four media categories (photo, music, video, document). Each
 * row has a title, an icon chosen by position and a bottom divider. When both selectMode and
 * hideLastItem are set, the list doubles to eight rows whose second half repeats the titles and
 * icons, and the divider under the fourth row is hidden. Rows are recycled through a
 * RecordViewHolder stored in the view tag.
 */
package com.huawei.android.backup.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.ui.ViewUtils;

public class MediaBackupRecordAdapter extends BaseAdapter {

    public Context context;
    /**
     * Stays null when the constructor receives a null context, which makes getCount return 0.
     */
    public String[] titles = null;
    public boolean selectMode = false;
    public boolean hideLastItem = false;

    public MediaBackupRecordAdapter(Context c) {

        context = c;
        if (context == null) {
            return;
        }
        titles = new String[]{
                this.context.getResources().getString(StringIds2.item_photo),
                this.context.getResources().getString(StringIds2.media_music),
                this.context.getResources().getString(StringIds2.item_video),
                this.context.getResources().getString(StringIds2.doc)
        };
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Example: with both flags on, the 4 titles give 8 rows; with either flag off, 4 rows.
     */
    @Override
    public int getCount() {
        if (titles != null) {
            if (hideLastItem && selectMode) {
                return titles.length * 2;
            } else {
                return titles.length;
            }
        } else {
            return 0;
        }
    }

    /**
     * Positions past the first block wrap back once, so position 6 of the doubled list returns
     * titles[2].
     */
    @Override
    public Object getItem(int position) {
        if (titles != null) {
            if (position < titles.length) {
                return titles[position];
            } else {
                return titles[position - titles.length];
            }
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (titles != null) {
            // Each row's id is its position, so the repeated block gets ids 4 to 7.
            return position;
        }
        return 0;
    }

    public final void hideSubtitle(int position, RecordViewHolder viewHolder) {
        if (viewHolder != null && viewHolder.subtitleView != null) {
            viewHolder.subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the divider only at position titles.length - 1 (that is, 3) when both flags are on,
     * which is under the last row of the first block in the doubled list. Every other row sets it
     * visible, which also restores recycled views.
     */
    public final void bindDivider(int position, RecordViewHolder viewHolder) {
        LinearLayout bottomLine;
        if (viewHolder == null || viewHolder.bottomLine == null) {
            return;
        }
        if (hideLastItem && selectMode && (position == titles.length - 1)) {
            bottomLine = viewHolder.bottomLine;
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine = viewHolder.bottomLine;
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder viewHolder;
        View view;
        // New rows inflate the layout and cache their child views in the tag; recycled rows read
        // the holder back from convertView.
        if (convertView == null) {
            viewHolder = new RecordViewHolder();
            view = View.inflate(context, LayoutRes.item_media_backuprecord_listview, null);
            viewHolder.titleView = (TextView) ViewUtils.findChildView(view, ViewIds.mediabackup_record_tv);
            viewHolder.iconView = (ImageView) ViewUtils.findChildView(view, ViewIds.mediabackup_record_iv);
            viewHolder.subtitleView = (TextView)ViewUtils.findChildView(view, ViewIds.subtitle_tx);
            viewHolder.bottomLine = (LinearLayout) ViewUtils.findChildView(view, ViewIds.bottom_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder) convertView.getTag();
            view = convertView;
        }
        // The subtitle is hidden on every row.
        hideSubtitle(position, viewHolder);
        bindDivider(position, viewHolder);
        if (position >= titles.length) {
            viewHolder.titleView.setText(titles[position - titles.length]);
        } else {
            viewHolder.titleView.setText(titles[position]);
        }

        // Icons follow the position modulo 4, so the repeated block gets the same icons; position
        // 5, for example, shows the music icon. Only negative positions reach the default branch.
        switch (position % 4) {
            case 0:
                viewHolder.iconView.setBackground(context.getResources().getDrawable(DrawableIds.ic_file_picture));
                break;
            case 1:
                viewHolder.iconView.setBackground(context.getResources().getDrawable(DrawableIds.ic_file_music));
                break;
            case 2:
                viewHolder.iconView.setBackground(context.getResources().getDrawable(DrawableIds.ic_file_video));
                break;
            case 3:
                viewHolder.iconView.setBackground(context.getResources().getDrawable(DrawableIds.ic_file_more));
                break;
            default:
                viewHolder.iconView.setBackground(context.getResources().getDrawable(DrawableIds.media_backup_list));
                break;
        }
        return view;
    }

    /**
     * Does not notify the adapter's observers; the list picks up the new count only when it is
     * refreshed.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setHideLastItem(boolean hideLastItem) {
        this.hideLastItem = hideLastItem;
    }

    public static class RecordViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;
        public LinearLayout bottomLine;
    }
}

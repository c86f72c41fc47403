/*
 * Lists external backup media, an SD card and USB or server storage, as selectable rows.
 * buildMediumList queries storage paths and appends a MediumItem per medium to the inherited
 * mediums list: type 3 for the SD card, only when SD support is on, and type 4 for USB. Each item
 * carries an availability text, a tip, an icon and an enabled flag. OuterMediumAdapter renders one
 * cached row per position and attaches an ItemClickListener, which opens data selection for
 * enabled rows or AddShareFolderActivity for a disabled type-8 row, and reports every click.
 * onInitViews clears the list and cache and rebuilds them.
 */
package com.huawei.android.backup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupConstant;

import model.MediumItem;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.navigation.BackupReportUtils;
import app.notify.BackupMateNotifier;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util.BackupMateUtils;
import app.util.SafeActivityUtils;
import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

import java.util.HashMap;

public class BopdOuterMediumSelectionActivity extends OuterMediumSelectionBaseActivity {
    /**
     * Passed as the "key_title_name" extra when opening the share-folder screen; nothing in this
     * class changes it from "".
     */
    public String titleName = "";

    /**
     * Created on first use and reused on later initViews calls.
     */
    public BackupMateNotifier outerMediumHelper = null;

    /**
     * One adapter instance is kept for the activity's lifetime.
     */
    public BaseAdapter adapter = new OuterMediumAdapter();

    @Override
    public String getExtraTitle() {
        return getString(StringIds2.external_storage_title);
    }

    @Override
    public void onInitViews() {
        // The cache must be cleared with the list: rows are keyed by position, so without this a
        // rebuilt list would show stale rows.
        mediums.clear();
        if (adapter instanceof OuterMediumAdapter) {
            ((OuterMediumAdapter) adapter).viewCache.clear();
        }
        buildMediumList();
    }

    public void addMedium(MediumItem item) {
        mediums.add(item);
    }

    @Override
    public void initData2() {
        if (this.actionBar == null) {
            actionBar = this.getActionBar();
        }
        String title = getExtraTitle();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * A null context returns before any helper is created; otherwise one helper is made and
     * reused, and the notification is cleared on each call.
     */
    private void initOuterMediumHelper(Context context) {
        if (context == null) {
            return;
        }
        if (outerMediumHelper == null) {
            outerMediumHelper = new BackupMateNotifier(context);
        }
        outerMediumHelper.clearNotification2(1000);
    }

    public final void buildMediumList() {
        // Index 1 is treated as the SD card and index 2 as USB, so the array needs at least three
        // entries. A null entry becomes a disabled row.
        String[] paths = StorageVolumeUtil.getStoragePathsWithInternal(
            getApplicationContext());

        // If the device does not support SD card, do not add SD card option
        if (BackupConstant.isSupportSdCard()) {
            // add sdcard
            if (paths[1] != null) {
                int status = app.util.StorageVolumeUtil.getBackupDevStat(0);
                LogUtil.logInfoArgs("BopdOuterMediumSelectionActivity", "SD is exist, will check Status. Status = ",
                    status);
                // Status 2 or 3 gives a disabled SD exception row; any other status shows the free
                // space and is enabled.
                if (status == 2 || status == 3) {
                    addMedium((new MediumItem(3, getString(StringIds2.sd_exception),
                                getString(StringIds2.medium_type_sd_tip),
                                DrawableIds.icon_sdcard, false))
                            .withTypeName(getString(StringIds2.medium_type_sdcard)));
                } else {
                    // The available byte count is turned into a localized size string, then
                    // wrapped in the available_space text.
                    String size = Formatter.formatFileSize(this,
                        app.util.StorageVolumeUtil.getStorageAvailableSize(paths[1]));
                    String s1 = getString(StringIds2.available_space, size);
                    addMedium((new MediumItem(3, s1, getString(StringIds2.backup_restore_data),
                                    DrawableIds.icon_sdcard, true))
                            .withTypeName(getString(StringIds2.medium_type_sdcard)));
                }
            } else {
                addMedium((new MediumItem(3, getString(StringIds2.sd_disable),
                        getString(StringIds2.medium_type_sd_tip),
                            DrawableIds.icon_sdcard, false))
                    .withTypeName(getString(StringIds2.medium_type_sdcard)));
            }
        }

        // add usb
        if (paths[2] != null) {
            String size = Formatter.formatFileSize(this,
                app.util.StorageVolumeUtil.getStorageAvailableSize(paths[2]));
            String s1 = getString(StringIds2.available_space, size);

            // With a Mate device attached, the USB row uses the server icon and a title from
            // UiUtil.getFirstNotifyTitle; its type stays 4.
            if (BackupMateUtils.hasHwMateDev(getApplicationContext())) {
                String notifyTitle = UiUtil
                    .getFirstNotifyTitle(getApplicationContext());
                addMedium((new MediumItem(4, s1, getString(StringIds2.backup_restore_data),
                                DrawableIds.icon_server, true))
                        .withTypeName(notifyTitle));
            } else {
                addMedium((new MediumItem(4, s1, getString(StringIds2.backup_restore_data),
                                DrawableIds.icon_usb, true)).withTypeName(getString(
                            StringIds2.medium_type_usb)));
            }
        } else {
            addMedium((new MediumItem(4, getString(StringIds2.notconnected),
                        getString(StringIds2.medium_type_usb_tip),
                            DrawableIds.icon_usb, false))
                .withTypeName(getString(StringIds2.medium_type_usb)));
        }
    }

    @Override
    public void initViews() {
        initOuterMediumHelper(HwBackupBaseApplication.getInstance());
        setContentView(LayoutRes.outermedium_selection_activity);
        listView = (ListView) ViewUtils.findActivityView(this, ViewIds.listview_outermedium);
        // The same adapter instance survives later initViews() calls; onInitViews clears its
        // viewCache.
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The views are rebuilt only on tablets whose orientation is unlocked; otherwise the
        // existing rows are kept.
        if ((isOrientationUnlocked) && (UiUtil.isPad(this))) {
            initViews();
            onInitViews();
        }
    }

    @Override
    public void onLayoutReady() {
    }

    /**
     * Holds the row position captured at bind time; each bind creates a new listener.
     */
    public class ItemClickListener implements View.OnClickListener {
        public int position;

        public ItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            if (isItemEnabled(position)) {
                // Only type 4 with a Mate device present opens data selection with the third
                // argument true.
                if (getItemType(position) == 4
                    && BackupMateUtils.hasHwMateDev(getApplicationContext())) {
                    openDataSelection(getItemType(position), getItemName(position),
                            true);
                } else {
                    openDataSelection(getItemType(position), getItemName(position),
                            false);
                }
            } else if (getItemType(position) == 8) {
                Intent intent = new Intent(BopdOuterMediumSelectionActivity.this,
                    AddShareFolderActivity.class);
                intent.putExtra("key_title_name", titleName);
                SafeActivityUtils.startActivitySafely(BopdOuterMediumSelectionActivity.this,
                    intent, "BopdOuterMediumSelectionActivity");
            }
            // Reported on every click, including disabled rows that do nothing.
            BackupReportUtils.reportOpenEvent(BopdOuterMediumSelectionActivity.this,
                    325, getItemType(position));
        }
    }

    public class OuterMediumAdapter extends BaseAdapter {
        /**
         * Keyed by position and emptied only by onInitViews; getView ignores convertView and
         * relies on this cache instead.
         */
        public HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

        @Override
        public int getCount() {
            return mediums != null ? mediums.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns a fresh Object rather than null.
            if (position >= 0 && position < mediums.size()) {
                return mediums.get(position);
            } else {
                return new Object();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // use viewCache avoid repeat draw
            if (viewCache.containsKey(position)) {
                view = viewCache.get(position);
                // Cached rows carry their holder as a tag, set in createViewHolder.
                holder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater()
                    .inflate(LayoutRes.item_listview_outer, null);
                holder = createViewHolder(view);
                viewCache.put(position, view);
            }

            // All row content is set again on each bind, because cached rows are reused for the
            // same position.
            holder.nameText.setPadding(0, 0, 0, 0);
            holder.logo.setBackgroundResource(getItemIcon(position));
            holder.nameText.setText(getItemName(position));

            TextView tipText = (TextView) ViewUtils
                .findChildView(view, ViewIds.tv_outer_tip);

            int type = getItemType(position);
            TextView space = (TextView) ViewUtils
                .findChildView(view, ViewIds.tv_alarm);
            space.setText(getItemSummary(position));

            // A disabled row shows its tip. Types other than 8 also hide the summary, dim to 0.6
            // and disable the root; type 8 stays clickable so the listener can open the
            // share-folder screen.
            if (!isItemEnabled(position)) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(getItemTip(position));
                if (type != 8) {
                    space.setVisibility(View.GONE);
                    UiUtil.setViewAlpha(view, 0.6F);
                    holder.rootLayout.setEnabled(false);
                } else {
                    holder.rootLayout.setEnabled(true);
                }
            } else {
                tipText.setVisibility(View.GONE);
                if (type != 8) {
                    space.setVisibility(View.VISIBLE);
                }
                // Restores full opacity in case this cached row was dimmed earlier.
                UiUtil.setViewAlpha(view, 1.0F);
                holder.rootLayout.setEnabled(true);
            }

            holder.rootLayout.setOnClickListener(new ItemClickListener(position));

            // Example: with 2 items, position 1 hides its divider and position 0 shows it.
            if (position >= getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return view;
        }

        public final ViewHolder createViewHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.logo = (ImageView) ViewUtils
                .findChildView(convertView, ViewIds.outer_logo);
            holder.rootLayout = ViewUtils
                .findChildView(convertView, ViewIds.rl_p1);
            holder.nameText = (TextView) ViewUtils
                .findChildView(convertView, ViewIds.tv_outer_name);
            holder.divider = ViewUtils
                .findChildView(convertView, ViewIds.ll_outer_diver);
            convertView.setTag(holder);
            return holder;
        }

        public class ViewHolder {
            public ImageView logo;

            public View rootLayout;

            public TextView nameText;

            public View divider;
        }
    }
}

/*
 * Builds the list of external backup targets (SD card, USB or paired device, and a network shared
 * folder) and shows it in a ListView through an inner adapter. loadMediums reloads the saved
 * shared-folder settings and takes a fresh storage path snapshot. It then appends one item per
 * medium in a fixed order, with a scan entry after the shared folder item. The adapter reads the
 * inherited mediums list and caches one view per position, so onInitViews must clear both together
 * before reloading. Each click first passes a storage-permission check. It then either opens the
 * matching backup screen through openBackupTarget or opens AddShareFolderActivity when the shared
 * folder is not fully set up.
 */
package com.huawei.android.backup.base.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;

import app.util.BackupMateUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.crypto.EncryptManager;

import app.notify.BackupMateNotifier;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

import app.backup.AccessibilityUtils;
import app.backup.ShareFolderUtil;

import app.crypto2.ServiceTokenUtils;

import app.navigation.BackupReportUtils;

import model.MediumItem;

import java.util.HashMap;

public class OuterMediumSelectionActivity extends OuterMediumSelectionBaseActivity {
    /**
     * Created by the first showLoadingDialog call that gets a non-null context, and reused on
     * later calls.
     */
    public BackupMateNotifier loadingDialog = null;
    /**
     * Built in the constructor, before the activity has a window; it only reads mediums when the
     * list asks for rows, so the list may be empty or refilled at any time.
     */
    public BaseAdapter adapter;

    public OuterMediumSelectionActivity() {
        this.adapter = new MediumAdapter();
    }

    @Override
    public String getExtraTitle() {
        return getString(StringIds2.external_storage_title);
    }

    @Override
    public void onInitViews() {
        // The view cache must be cleared with the list because cached views are keyed by position.
        // After a reload a position may hold a different medium type, and a stale scan-entry view
        // could then be shown for a normal item, or the reverse.
        this.mediums.clear();
        if (this.adapter instanceof MediumAdapter) {
            ((MediumAdapter) this.adapter).viewCache.clear();
        }
        loadMediums();
    }

    @Override
    public void initData2() {
        // The action bar is fetched here only if none is set yet; a null title or a missing action
        // bar leaves the title unchanged.
        if (this.actionBar == null) {
            this.actionBar = getActionBar();
        }
        String extraTitle = getExtraTitle();
        if (extraTitle != null && this.actionBar != null) {
            this.actionBar.setTitle(extraTitle);
        }
    }

    public void addMediumItem(MediumItem item) {
        this.mediums.add(item);
    }

    @Override
    public void initViews() {
        // showLoadingDialog does nothing when the application instance is null.
        showLoadingDialog(HwBackupBaseApplication.getInstance());
        setContentView(LayoutRes.outermedium_selection_activity);
        this.listView = (ListView) ViewUtils.findActivityView(this, ViewIds.listview_outermedium);
        // The adapter already exists, so rows appear as soon as onInitViews fills mediums,
        // whichever of the two runs first.
        this.listView.setAdapter(this.adapter);
        // 0 is a fully transparent color, so no solid cache color is drawn behind rows while
        // scrolling.
        this.listView.setCacheColorHint(0);
        LogUtil.enableFileLogging(true, this);
    }

    private void showLoadingDialog(Context context) {
        if (context != null) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new BackupMateNotifier(context);
            }
            this.loadingDialog.clearNotification2(1000);
        }
    }

    /**
     * Returns false while the authority dialog is shown. Both click listeners stop there, so
     * nothing opens until the user grants storage access in settings and clicks again.
     */
    public final boolean checkPermissions() {
        if (RuntimePermissionUtils.hasStoragePermissions(this)) {
            LogUtil.logInfo("OuterMediumSelectionActivity", "Has all the necessary permissions");
            return true;
        }
        LogUtil.logInfo("OuterMediumSelectionActivity", "Necessary permissions are not authorized.");
        showAuthorityDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.logInfo("OuterMediumSelectionActivity", "onClick Jump to permission settingsPage.");
                OuterMediumSelectionActivity.this.jumpToPermissionSettings();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.logError("OuterMediumSelectionActivity", "Cancel the permission request!Keep this page.");
            }
        });
        return false;
    }

    /**
     * Copies four saved shared-folder values from preferences into ShareFolderUtil; a missing key
     * reads as an empty string. Server name, login token and Wi-Fi BSSID go through
     * ServiceTokenUtils.decodeToken, each with its own label, while the folder name is used as
     * stored. It must run before addSharedFolderItem and checkShareConfigured, which read only the
     * ShareFolderUtil copies.
     */
    public final void restoreShareConfig() {
        ShareFolderUtil.setServerName(
                ServiceTokenUtils.decodeToken(ShareFolderUtil.getPrefs().getString("ServerName", ""), "server_name"));
        ShareFolderUtil.setMountFolderName(ShareFolderUtil.getPrefs().getString("fileName", ""));
        ShareFolderUtil.setAutoLoginToken(ServiceTokenUtils
                .decodeToken(ShareFolderUtil.getPrefs().getString("share_folder_auto_login_token", ""), "server_key"));
        ShareFolderUtil.setShareWifiBssid(
                ServiceTokenUtils.decodeToken(ShareFolderUtil.getPrefs().getString("WifiBssid", ""), "share_ssid"));
    }

    /**
     * True only when login token, server name and folder name are all non-empty; the Wi-Fi BSSID
     * is not tested. For example, a saved token and folder with an empty server name gives false,
     * so a click on the shared folder opens AddShareFolderActivity instead of the backup screen.
     */
    public final boolean checkShareConfigured() {
        return (TextUtils.isEmpty(ShareFolderUtil.getAutoLoginToken()) || TextUtils.isEmpty(ShareFolderUtil.getServerName()) || TextUtils.isEmpty(ShareFolderUtil.getMountFolderName())) ? false : true;
    }

    public final void jumpToPermissionSettings() {
        // A false result only gets logged; the user stays on this page.
        if (!RuntimePermissionUtils.openAppPermissionSettings(this, 104)) {
            LogUtil.logError("OuterMediumSelectionActivity", "Jump to permission settingsPage error!");
        }
    }

    /**
     * Order matters here. restoreShareConfig must come before addSharedFolderItem, and
     * setStoragePaths must come before addSdCardItem and addUsbItem, which index the new snapshot
     * at 1 and 2. Items are appended as SD, USB, shared folder, scan entry, which updateDivider
     * relies on. The fresh snapshot also stops the base class path watch from seeing the old
     * difference as a change.
     */
    public final void loadMediums() {
        // The flag starts as true on every reload; addSharedFolderItem may switch it to false.
        setBackupFlag(true);
        restoreShareConfig();
        setStoragePaths(StorageVolumeUtil.getStoragePathsWithInternal(getApplicationContext()));
        addSdCardItem();
        addUsbItem();
        addSharedFolderItem();
    }

    public final void setBackupFlag(boolean isShareFolder) {
        if (isShareFolder) {
            EncryptManager.setVersion(1);
        } else {
            EncryptManager.setVersion(0);
        }
    }

    public final void addSharedFolderItem() {
        // A non-zero result marks sharing disabled, and neither the shared folder item nor the
        // scan entry is added.
        if (ShareFolderUtil.initSambaTask() == 0) {
            String sharedFolderName;
            ShareFolderUtil.setEnabled(true);
            sharedFolderName = ShareFolderUtil.getMountFolderName();
            // With a folder name but no token, the flag switches to false and the saved values are
            // read again, so the check below sees the re-read token.
            if (TextUtils.isEmpty(ShareFolderUtil.getAutoLoginToken()) && !TextUtils.isEmpty(sharedFolderName)) {
                setBackupFlag(false);
                restoreShareConfig();
            }
            // The item is enabled only with both a token and a folder name. For example, an empty
            // token after the re-read gives a disabled placeholder named by home_nas_name, while
            // both values set give an enabled item named after the folder.
            if (TextUtils.isEmpty(ShareFolderUtil.getAutoLoginToken()) || TextUtils.isEmpty(sharedFolderName)) {
                addMediumItem(new MediumItem(8,
                        getString(StringIds2.share_device_no), getString(StringIds2.medium_type_sharedfile_tip),
                        DrawableIds.icon_cloud, false).setName(getString(StringIds2.home_nas_name)));
            } else {
                addMediumItem(new MediumItem(8, sharedFolderName,
                        getString(StringIds2.medium_type_sharedfile_tip),
                        DrawableIds.icon_cloud, true).setName(sharedFolderName));
            }
            // Type 0 is the "scan shared folder" entry shown below the shared folder item
            addMediumItem(new MediumItem(0, "", "", 0, false));
            return;
        }
        ShareFolderUtil.setEnabled(false);
    }

    public final void addSdCardItem() {
        // Devices without SD support get no SD row at all, so the USB item becomes the first row.
        if (!BackupConstant.isSupportSdCard()) {
            return;
        }
        // Index 1 of the snapshot is read as the SD card path; a null entry yields the disabled
        // sd_disable item.
        if (getStoragePaths()[1] != null) {
            int sdState = app.util.StorageVolumeUtil.getBackupDevStat(0);
            LogUtil.logInfoArgs("OuterMediumSelectionActivity", "SD is exist, will check Status. Status = ", Integer.valueOf(sdState));
            // States 2 and 3 from getBackupDevStat(0) give a disabled item with the sd_exception
            // text. Any other state gives an enabled item showing the card's free space, formatted
            // by Formatter.formatFileSize.
            if (sdState == 2 || sdState == 3) {
                addMediumItem(new MediumItem(3,
                        getString(StringIds2.sd_exception), getString(StringIds2.medium_type_sd_tip),
                        DrawableIds.icon_sdcard, false).setName(getString(StringIds2.medium_type_sdcard)));
            } else {
                addMediumItem(new MediumItem(3,
                        getString(StringIds2.available_space, Formatter.formatFileSize(this, app.util.StorageVolumeUtil.getStorageAvailableSize(getStoragePaths()[1]))), getString(StringIds2.backup_restore_data),
                        DrawableIds.icon_sdcard, true).setName(getString(StringIds2.medium_type_sdcard)));
            }
        } else {
            addMediumItem(new MediumItem(3,
                    getString(StringIds2.sd_disable), getString(StringIds2.medium_type_sd_tip),
                    DrawableIds.icon_sdcard, false).setName(getString(StringIds2.medium_type_sdcard)));
        }
    }

    /**
     * Every call adds exactly one item of type 4. Index 2 of the snapshot is read as the USB path.
     * When it is present, hasHwMateDev chooses between the server icon named by
     * UiUtil.getFirstNotifyTitle and the plain USB icon and name; a null path gives a disabled
     * notconnected item.
     */
    public final void addUsbItem() {
        if (getStoragePaths()[2] != null) {
            String usbSummary = getString(StringIds2.available_space, Formatter.formatFileSize(this, app.util.StorageVolumeUtil.getStorageAvailableSize(getStoragePaths()[2])));
            if (BackupMateUtils.hasHwMateDev(getApplicationContext())) {
                addMediumItem(new MediumItem(4, usbSummary,
                        getString(StringIds2.backup_restore_data), DrawableIds.icon_server, true)
                        .setName(UiUtil.getFirstNotifyTitle(getApplicationContext())));
                return;
            } else {
                addMediumItem(new MediumItem(4, usbSummary,
                        getString(StringIds2.backup_restore_data), DrawableIds.icon_usb, true).setName(
                        getString(StringIds2.medium_type_usb)));
                return;
            }
        }
        addMediumItem(new MediumItem(4,
                getString(StringIds2.notconnected), getString(StringIds2.medium_type_usb_tip),
                DrawableIds.icon_usb, false).setName(getString(StringIds2.medium_type_usb)));
    }

    @Override
    public void onLayoutReady() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen is rebuilt only when the orientation is unlocked on a pad. initViews sets a
        // new content view, and onInitViews refills the list and clears the view cache, so no row
        // from the old layout is reused.
        if (this.isOrientationUnlocked && UiUtil.isPad(this)) {
            initViews();
            onInitViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base onResume has already rebuilt mediums through onInitViews, and this makes the
        // attached list redraw with them. It is skipped until initViews has attached the list.
        if (this.listView != null && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Captures the row position at bind time; createItemView sets a new listener on every bind, so
     * the position matches the current list.
     */
    public class ItemClickListener implements View.OnClickListener {
        public int position = 0;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // When permission is missing the click ends here, and no report event is sent.
            if (OuterMediumSelectionActivity.this.checkPermissions()) {
                if (OuterMediumSelectionActivity.this.isItemEnabled(this.position)) {
                    // For an enabled shared folder, the NAS backup screen opens only when
                    // checkShareConfigured also finds a server name; otherwise the user is sent to
                    // AddShareFolderActivity.
                    if (OuterMediumSelectionActivity.this.getItemType(this.position) == 8) {
                        if (OuterMediumSelectionActivity.this.checkShareConfigured()) {
                            LogUtil.logInfoArgs("OuterMediumSelectionActivity", "type = ", Integer.valueOf(OuterMediumSelectionActivity.this.getItemType(this.position)));
                            OuterMediumSelectionActivity.this.openBackupTarget(OuterMediumSelectionActivity.this.getItemType(this.position),
                                    OuterMediumSelectionActivity.this.getItemName(this.position), false);
                        } else {
                            Intent dataIntent = new Intent(OuterMediumSelectionActivity.this, AddShareFolderActivity.class);
                            SafeActivityUtils.startActivitySafely(OuterMediumSelectionActivity.this, dataIntent, "OuterMediumSelectionActivity");
                        }
                    } else if (OuterMediumSelectionActivity.this.getItemType(this.position) == 4) {
                        // hasHwMateDev is checked again at click time, so the Mate or USB screen
                        // follows the device connected now rather than the icon drawn earlier.
                        if (BackupMateUtils.hasHwMateDev(OuterMediumSelectionActivity.this.getApplicationContext())) {
                            OuterMediumSelectionActivity.this.openBackupTarget(OuterMediumSelectionActivity.this.getItemType(this.position),
                                    OuterMediumSelectionActivity.this.getItemName(this.position), true);
                        } else {
                            OuterMediumSelectionActivity.this.openBackupTarget(OuterMediumSelectionActivity.this.getItemType(this.position),
                                    OuterMediumSelectionActivity.this.getItemName(this.position), false);
                        }
                    } else {
                        OuterMediumSelectionActivity.this.openBackupTarget(OuterMediumSelectionActivity.this.getItemType(this.position),
                                OuterMediumSelectionActivity.this.getItemName(this.position), false);
                    }
                } else if (OuterMediumSelectionActivity.this.getItemType(this.position) == 8) {
                    Intent dataIntent = new Intent(OuterMediumSelectionActivity.this, AddShareFolderActivity.class);
                    SafeActivityUtils.startActivitySafely(OuterMediumSelectionActivity.this, dataIntent, "OuterMediumSelectionActivity");
                }
                // Sent for every click that passes the permission check, whether the row is
                // enabled or not, with the row's type.
                BackupReportUtils.reportOpenEvent(OuterMediumSelectionActivity.this, 325,
                        OuterMediumSelectionActivity.this.getItemType(this.position));
            }
        }
    }

    /**
     * Bound to the text of the scan entry row (type 0). After the permission check it always opens
     * AddShareFolderActivity, whether or not a folder is already configured.
     */
    public class SharedFolderClickListener implements View.OnClickListener {
        SharedFolderClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (OuterMediumSelectionActivity.this.checkPermissions()) {
                Intent sharedFolderIntent = new Intent(OuterMediumSelectionActivity.this, AddShareFolderActivity.class);
                BackupReportUtils.reportOpenEvent(OuterMediumSelectionActivity.this, 326, 326);
                SafeActivityUtils.startActivitySafely(OuterMediumSelectionActivity.this, sharedFolderIntent, "OuterMediumSelectionActivity");
            }
        }
    }

    public class MediumAdapter extends BaseAdapter {
        /**
         * Views are cached by list position instead of being recycled through convertView; each
         * position keeps its own view until onInitViews clears the map.
         */
        public HashMap<Integer, View> viewCache = new HashMap();

        /**
         * Scan entry rows fill only sharedFolderText; medium rows fill the other fields through
         * createViewHolder.
         */
        public class ViewHolder {
            public ImageView logo;
            public View background;
            public TextView nameText;
            public TextView sharedFolderText;
            public View divider;

            ViewHolder() {
            }
        }

        @Override
        public int getCount() {
            if (OuterMediumSelectionActivity.this.mediums != null) {
                return OuterMediumSelectionActivity.this.mediums.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (OuterMediumSelectionActivity.this.mediums == null || position < 0 || position >= OuterMediumSelectionActivity.this.mediums.size()) {
                return null;
            }
            return OuterMediumSelectionActivity.this.mediums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A position outside mediums is logged, and the given convertView, which may be null,
            // is returned unchanged.
            if (position >= 0 && position < OuterMediumSelectionActivity.this.mediums.size()) {
                // The scan entry uses its own layout and never reaches createItemView or
                // updateDivider.
                if (((MediumItem) OuterMediumSelectionActivity.this.mediums.get(position)).getType() == 0) {
                    ViewHolder holder;
                    if (this.viewCache.containsKey(Integer.valueOf(position))) {
                        convertView = (View) this.viewCache.get(Integer.valueOf(position));
                        holder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = OuterMediumSelectionActivity.this.getLayoutInflater().inflate(LayoutRes.scan_share_folder, null);
                        holder = new ViewHolder();
                        holder.sharedFolderText = (TextView) ViewUtils.findChildView(convertView, ViewIds.outer_sharedfolder);
                        convertView.setTag(holder);
                        this.viewCache.put(Integer.valueOf(position), convertView);
                    }
                    String text;
                    // The label switches to the scan-again text once token, server name and folder
                    // name are all set.
                    if (OuterMediumSelectionActivity.this.checkShareConfigured()) {
                        text = OuterMediumSelectionActivity.this.getString(StringIds2.scan_outersharedfolder_again);
                    } else {
                        text = OuterMediumSelectionActivity.this.getString(StringIds2.scan_outersharedfolder);
                    }
                    holder.sharedFolderText.setText(text);
                    // A new listener replaces the old one on every bind, including for cached
                    // views.
                    holder.sharedFolderText.setOnClickListener(new SharedFolderClickListener());
                    AccessibilityUtils.disableCheckable(convertView);
                    return convertView;
                }
                return createItemView(position);
            }
            LogUtil.logInfoArgs("OuterMediumSelectionActivity", "position error:", Integer.valueOf(position));
            return convertView;
        }

        /**
         * Reuses or inflates the row for a medium item and refreshes all of its content on every
         * call, because a cached view may have been drawn for an earlier state of the same
         * position.
         */
        public final View createItemView(int position) {
            View view;
            ViewHolder holder;
            if (this.viewCache.containsKey(Integer.valueOf(position))) {
                view = (View) this.viewCache.get(Integer.valueOf(position));
                holder = (ViewHolder) view.getTag();
            } else {
                view = OuterMediumSelectionActivity.this.getLayoutInflater().inflate(LayoutRes.item_listview_outer, null);
                HwAdvancedCardView advancedCardView = (HwAdvancedCardView) view.findViewById(ViewIds.card_view);
                // The card background is applied only when the view is first inflated; cached
                // views keep it.
                UiUtil.setCardBackground(OuterMediumSelectionActivity.this.getApplicationContext(), advancedCardView);
                holder = createViewHolder(view);
                this.viewCache.put(Integer.valueOf(position), view);
            }
            holder.nameText.setPadding(0, 0, 0, 0);
            holder.logo.setBackgroundResource(OuterMediumSelectionActivity.this.getItemIcon(position));
            holder.nameText.setText(OuterMediumSelectionActivity.this.getItemName(position));
            TextView summaryText = (TextView) ViewUtils.findChildView(view, ViewIds.tv_alarm);
            summaryText.setText(OuterMediumSelectionActivity.this.getItemSummary(position));
            TextView noticeText = (TextView) ViewUtils.findChildView(view, ViewIds.tv_outer_tip);
            int type = OuterMediumSelectionActivity.this.getItemType(position);
            // A disabled row shows the tip instead of the summary. A disabled SD or USB row is
            // dimmed to 0.6 alpha and its background disabled, so taps do not reach
            // ItemClickListener. A disabled shared folder row keeps its background enabled.
            if (!OuterMediumSelectionActivity.this.isItemEnabled(position)) {
                noticeText.setVisibility(0);
                noticeText.setText(OuterMediumSelectionActivity.this.getItemTip(position));
                summaryText.setVisibility(8);
                // A shared folder item stays clickable so that one can be added
                if (type != 8) {
                    UiUtil.setViewAlpha(view, 0.6f);
                    holder.background.setEnabled(false);
                } else {
                    holder.background.setEnabled(true);
                }
            } else {
                noticeText.setVisibility(8);
                // Shared folder rows never show the summary line, even when enabled.
                if (type != 8) {
                    summaryText.setVisibility(0);
                } else {
                    summaryText.setVisibility(8);
                }
                // Alpha and the enabled state are restored because a cached view may have been
                // dimmed on an earlier bind.
                UiUtil.setViewAlpha(view, 1.0f);
                holder.background.setEnabled(true);
            }
            holder.background.setOnClickListener(new ItemClickListener(position));
            updateDivider(holder, position);
            return view;
        }

        public final ViewHolder createViewHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.logo = (ImageView) ViewUtils.findChildView(convertView, ViewIds.outer_logo);
            holder.background = ViewUtils.findChildView(convertView, ViewIds.rl_p1);
            holder.nameText = (TextView) ViewUtils.findChildView(convertView, ViewIds.tv_outer_name);
            holder.divider = ViewUtils.findChildView(convertView, ViewIds.ll_outer_diver);
            convertView.setTag(holder);
            return holder;
        }

        /**
         * Scans mediums on each call and returns true when any item has type 8.
         * addSharedFolderItem always adds the scan entry right after that item.
         */
        public final boolean hasSharedFolder() {
            for (MediumItem item : OuterMediumSelectionActivity.this.mediums) {
                if (item != null && item.getType() == 8) {
                    return true;
                }
            }
            return false;
        }

        // The last medium row has no divider; with a shared folder the scan entry follows it
        public final void updateDivider(ViewHolder holder, int position) {
            // Example: SD, USB, shared folder and scan entry give a count of 4, so positions 2 and
            // 3 hide the divider while 0 and 1 show it. With only SD and USB the count is 2, and
            // only position 1 hides it.
            if (hasSharedFolder()) {
                if (position >= getCount() - 2) {
                    holder.divider.setVisibility(8);
                } else {
                    holder.divider.setVisibility(0);
                }
            } else if (position >= getCount() - 1) {
                holder.divider.setVisibility(8);
            } else {
                holder.divider.setVisibility(0);
            }
        }
    }
}

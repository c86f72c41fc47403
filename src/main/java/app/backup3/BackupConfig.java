/*
 * Holds, in one shared instance, the catalogs of selectable backup and clone entries and the
 * per-category file path maps used during a backup. Each catalog maps an entry key to an Integer
 * array holding a string resource id, a drawable id and a numeric type code. initContactItems,
 * initBackupItems and initCloneItems each build their map fresh, and each map stays null until its
 * builder has run. The nine path maps are stored and fetched by that numeric code through
 * setPathMap and getPathMap, and clearPathMaps empties them in place. trackListener maintains a
 * set of BackupFilesInfo records: it adds compressed records, and an uncompressed record removes
 * stored ones with the same create time.
 */
package app.backup3;

import android.os.Bundle;

import app.backup.UiBaseUtils;
import app.backup.model2.BackupItem;
import backupinfo.BackupFilesInfo;
import app.ids.DrawableIds;
import app.ids.StringIds2;
import app.ui.UiUtil;
import app.util.PrivacySpaceUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BackupConfig {

    /**
     * Created eagerly when the class loads; getInstance returns this field, so every caller of it
     * shares the same maps, listeners and extras.
     */
    public static BackupConfig instance = new BackupConfig();

    public static BackupConfig getInstance() {
        return instance;
    }

    /**
     * Keys checked by isExclusiveItem; initCloneItems also puts "wifiConfig" and "harassment" into
     * cloneItems, and initCloneItemsExtra puts "callRecorder".
     */
    public static final String[] EXCLUSIVE_ITEMS = {"wifiConfig", "harassment", "callRecorder"};

    /**
     * Live set read by getListeners and changed by trackListener and clearListeners; being final,
     * it is emptied by clearing rather than replaced.
     */
    public final Set<BackupFilesInfo> listeners = ArraySetUtil.newArraySet();
    /**
     * Each path map is null until setPathMap stores one for its type code; the field holds the
     * caller's map object itself, so later changes made through either reference are seen by both.
     */
    public Map<String, List<String>> audioPaths;
    public Map<String, List<String>> videoPaths;
    public Map<String, List<String>> photoPaths;
    public Map<String, List<String>> docPaths;
    public Map<String, List<String>> dataPaths;
    public Map<String, List<String>> sdcardPaths;
    public Map<String, List<String>> cachePaths;
    public Map<String, List<String>> shadowPaths;
    public Map<String, List<String>> photoVideoPaths;

    /**
     * The contactItems arrays have two elements {string id, 500} with no drawable id, unlike the
     * three-element arrays in backupItems and cloneItems.
     */
    public Map<String, Integer[]> contactItems;
    public Map<String, Integer[]> backupItems;
    public Map<String, Integer[]> cloneItems;
    /**
     * Null until setTaskList is called.
     */
    public List<BackupItem> taskList;
    /**
     * Starts as an empty Bundle, but setExtras may replace it with any value, including null.
     */
    public Bundle extras = new Bundle();

    public static boolean isExclusiveItem(String type) {
        // A null type returns false, since the array holds no null element.
        return Arrays.asList(EXCLUSIVE_ITEMS).contains(type);
    }

    /**
     * Writes into cloneItems without creating it, so it throws NullPointerException unless
     * initCloneItems has already created the map; initCloneItemsExtra calls it only after that has
     * happened. put overwrites keys that are already present.
     */
    public final void initHiItems() {
        Integer[] item = {StringIds2.system_ui, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("hiCreate", item);

        Integer[] item2 = {StringIds2.system_ui, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("hiNote", item2);

        Integer[] item3 = {StringIds2.clone_safe, DrawableIds.ic_safe, 508};
        cloneItems.put("filemanager", item3);

        Integer[] item4 = {StringIds2.gallery_setting, DrawableIds.ic_list_pic, 508};
        cloneItems.put("gallerySetting", item4);

        Integer[] item5 = {StringIds2.system_settings, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("tvSetting", item5);
    }

    /**
     * Has the same precondition as initHiItems: cloneItems must already exist, which holds when
     * this runs at the end of initCloneItems. Every entry here carries code 508, like the rest of
     * cloneItems.
     */
    public final void initCloneItemsExtra() {
        Integer[] item = {StringIds2.motion_settings, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("motionService", item);

        Integer[] item2 = {StringIds2.huawei_screen_recording, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("screenRecorder", item2);

        Integer[] item3 = {StringIds2.huawei_HiAIDecision, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("HiAIDecision", item3);

        Integer[] item4 = {StringIds2.recodering, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("soundrecorder", item4);

        Integer[] item5 = {StringIds2.call_recorder, DrawableIds.ic_call_recording, 508};
        cloneItems.put("callRecorder", item5);

        Integer[] item6 = {StringIds2.baidu_input, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("baiduInput", item6);

        Integer[] item7 = {StringIds2.clone_thememanager, DrawableIds.ic_wallpaper, 508};
        cloneItems.put("wallpaper", item7);

        Integer[] item8 = {StringIds2.clone_phoneservice, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("phoneservice", item8);

        Integer[] item9 = {StringIds2.driver_model, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("vdriver", item9);

        Integer[] item10 = {StringIds2.form, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("form", item10);

        Integer[] item11 = {StringIds2.system_ui, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("HwResolver", item11);

        Integer[] item12 = {StringIds2.system_ui, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("HwSecurityPrivacyCenter", item12);

        Integer[] item13 = {StringIds2.system_ui, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("huaweiBrowser", item13);

        initHiItems();
    }

    /**
     * Empties each non-null map in place and leaves the fields set. getPathMap afterwards returns
     * the same maps, now empty, and any other holder of those maps sees them emptied too. Null
     * maps are skipped.
     */
    public void clearPathMaps() {
        if (audioPaths != null) {
            audioPaths.clear();
        }
        if (videoPaths != null) {
            videoPaths.clear();
        }
        if (photoPaths != null) {
            photoPaths.clear();
        }
        if (docPaths != null) {
            docPaths.clear();
        }
        if (sdcardPaths != null) {
            sdcardPaths.clear();
        }
        if (cachePaths != null) {
            cachePaths.clear();
        }
        if (dataPaths != null) {
            dataPaths.clear();
        }
        if (shadowPaths != null) {
            shadowPaths.clear();
        }
        if (photoVideoPaths != null) {
            photoVideoPaths.clear();
        }
    }

    /**
     * Looks up by the same codes that setPathMap writes; for example, 504 returns audioPaths and
     * 524 returns photoVideoPaths. An unknown code, or a known code whose map was never set,
     * returns null, so callers must check the result.
     */
    public Map<String, List<String>> getPathMap(int type) {
        switch (type) {
            case 504:
                return audioPaths;
            case 505:
                return videoPaths;
            case 503:
                return photoPaths;
            case 506:
                return docPaths;
            case 513:
                return sdcardPaths;
            case 514:
                return cachePaths;
            case 512:
                return dataPaths;
            case 515:
                return shadowPaths;
            case 524:
                return photoVideoPaths;
            default:
                break;
        }
        return null;
    }

    /**
     * These getters return the stored field itself, not a copy, so a caller that changes the
     * returned map, list or set changes this shared config.
     */
    public Set<BackupFilesInfo> getListeners() {
        return listeners;
    }

    public Map<String, Integer[]> getContactItems() {
        return contactItems;
    }

    public List<BackupItem> getTaskList() {
        return taskList;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Map<String, Integer[]> getBackupItems() {
        return backupItems;
    }

    public Map<String, Integer[]> getCloneItems() {
        return cloneItems;
    }

    public void initContactItems() {
        // Replaces any earlier map on each call.
        contactItems = new HashMap<>();
        contactItems.put("contact", new Integer[]{StringIds2.contact, 500});
        contactItems.put("contactFA", new Integer[]{StringIds2.contactFA, 500});

    }

    /**
     * Each entry is added when its package is installed or when noWechatQQ forces it. The hiCreate
     * entry also needs UiUtil.isTablet(), so forcing alone does not add it on a non-tablet. Keys
     * already present are overwritten with arrays of the same contents.
     */
    public final void addAppEntries(Map<String, Integer[]> items, boolean noWechatQQ) {
        if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.tencent.mm") || noWechatQQ) {
            //Backup wechat
            items.put("com.tencent.mm", new Integer[]{StringIds2.clone_wechat, DrawableIds.ic_wechat, 525});
        }
        if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.tencent.mobileqq") || noWechatQQ) {
            //Backup QQ
            items.put("com.tencent.mobileqq", new Integer[]{StringIds2.clone_qq, DrawableIds.ic_qq, 526});
        }
        if ((UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.hicreate") || noWechatQQ)
                && UiUtil.isTablet()) {
            // Backup HICreate
            items.put("hiCreate", new Integer[]{StringIds2.backup_hicreate, DrawableIds.ic_hicreate, 527});
        }
        if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.hinote") || noWechatQQ) {
            // Backup HINote
            items.put("hiNote", new Integer[]{StringIds2.backup_hinote, DrawableIds.ic_hinote, 528});
        }
    }

    /**
     * Builds a new map on each call, then adds entries in layers: the optional app entries, the
     * media entries from initBackupMedia, the installed-package HiNote and hicreate entries, and
     * finally doc, app, other and wechat_record. When isHarmony and the forced branch both apply,
     * addAppEntries runs twice, and the forced second pass adds any entries the first pass
     * skipped.
     */
    public void initBackupItems(boolean backupWeChatAndQQ, boolean disableDocMusic, boolean isHarmony) {
        backupItems = new HashMap<>();

        if (isHarmony) {
            addAppEntries(backupItems, false);
        }

        // Forced WeChat and QQ entries are skipped inside the privacy space
        if (backupWeChatAndQQ && !PrivacySpaceUtils.isInPrivacySpace(HwBackupBaseApplication.getInstance())) {
            addAppEntries(backupItems, true);
        }
        // initBackupMedia puts into backupItems, so it must follow the HashMap creation above.
        initBackupMedia();
        if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.hinote")) {
            // "HiNote" differs in case from the "hiNote" key that addAppEntries may add, so both
            // entries can be present at once, with codes 529 and 528.
            backupItems.put("HiNote", new Integer[] {StringIds2.backup_hinote, DrawableIds.ic_hinote, 529});
        }
        if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.hicreate")
                && UiUtil.isTablet()) {
            backupItems.put("com.huawei.hmos.hicreate",
                new Integer[] {StringIds2.backup_hicreate, DrawableIds.ic_hicreate, 530});
        }

        // Only the label changes with disableDocMusic; both variants use the same icon and code
        // 506.
        Integer[] docItem =
            disableDocMusic ? new Integer[] { StringIds2.doc_music, DrawableIds.ic_list_doc, 506 }
                : new Integer[] { StringIds2.doc, DrawableIds.ic_list_doc, 506 };
        backupItems.put("doc", docItem);
        backupItems.put("app", new Integer[]{StringIds2.apps_datas, DrawableIds.ic_list_app_data, 507});
        backupItems.put("other", new Integer[]{StringIds2.system_settings, DrawableIds.ic_list_system_data, 508});


        //add wechat chat record default backup item
        Integer[] wechat_record_item = {StringIds2.clone_wecart_record, DrawableIds.ic_app_selector, 517};
        backupItems.put("wechat_record", wechat_record_item);

    }

    /**
     * Builds a new cloneItems map, fills the core entries, then calls initCloneItemsExtra, which
     * in turn calls initHiItems, so one call yields the full clone catalog.
     */
    public void initCloneItems() {
        cloneItems = new HashMap<>();

        Integer[] item = {StringIds2.clock, DrawableIds.alarm, 508};
        cloneItems.put("alarm", item);

        Integer[] item2 = {StringIds2.bookmark, DrawableIds.bookmark, 508};
        cloneItems.put("bookmark", item2);

        Integer[] item3 = {StringIds2.calendar, DrawableIds.calendar_backup, 508};
        cloneItems.put("calendar", item3);

        Integer[] item4 = {StringIds2.notepad, DrawableIds.notepad_backup, 508};
        cloneItems.put("notepad", item4);
        // "notepad" and "Memo" share one array instance, so a change to an element through either
        // key shows under both.
        cloneItems.put("Memo", item4);

        Integer[] item5 = {StringIds2.weather, DrawableIds.wheatherclock, 508};
        cloneItems.put("weather", item5);

        Integer[] wifiItem;
        // WLAN label on Optb ROMs or in German, Wi-Fi label otherwise
        if (UiBaseUtils.isOptbRom() || Locale.getDefault().getLanguage().equals("de")) {
            wifiItem = new Integer[]{StringIds2.wlan_and_password, DrawableIds.wifi_icon, 508};
        } else {
            wifiItem = new Integer[]{StringIds2.wifi_and_password, DrawableIds.wifi_icon, 508};
        }
        cloneItems.put("wifiConfig", wifiItem);

        Integer[] item7 = {StringIds2.home_layout, DrawableIds.homesetting, 508};
        cloneItems.put("HWlanucher", item7);

        Integer[] item8 = {StringIds2.harassment, DrawableIds.harassment, 508};
        cloneItems.put("harassment", item8);

        Integer[] item9 = {StringIds2.smartcare, DrawableIds.smartcare, 508};
        cloneItems.put("smartcare", item9);

        Integer[] item10 = {StringIds2.manager_settings, DrawableIds.phone_manager, 508};
        cloneItems.put("phoneManager", item10);

        Integer[] item11 = {StringIds2.camera, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("camera", item11);

        Integer[] item12 = {StringIds2.hms_app_name, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("sns", item12);

        Integer[] item13 = {StringIds2.clock_timer, DrawableIds.alarm, 508};
        cloneItems.put("clock", item13);

        Integer[] item14 = {StringIds2.backup_setting, DrawableIds.ic_list_system_data, 508};
        cloneItems.put("setting", item14);

        Integer[] item15 = {StringIds2.sms_setting, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("smsSetting", item15);

        Integer[] item16 = {StringIds2.system_ui, DrawableIds.ic_list_app_data, 508};
        cloneItems.put("systemUI", item16);

        initCloneItemsExtra();
    }

    /**
     * Requires backupItems to exist. Where a media entry has a getPathMap code, its third element
     * matches it: "photo" carries 503, "audio" 504, "video" 505 and "photo_video" 524.
     */
    public final void initBackupMedia() {
        //Backup contact
        Integer[] contactItem = {StringIds2.contact, DrawableIds.contact_phone, 500};
        backupItems.put("contact", contactItem);

        Integer[] photoVideoItem = {StringIds2.item_gallery, DrawableIds.ic_list_pic, 524};
        backupItems.put("photo_video", photoVideoItem);

        Integer[] smsItem = {StringIds2.sms, DrawableIds.ic_list_sms, 502};
        backupItems.put("sms", smsItem);

        Integer[] callLogItem = {StringIds2.calllog, DrawableIds.ic_list_calllog, 501};
        backupItems.put("calllog", callLogItem);

        Integer[] memoItem = {StringIds2.notepad, DrawableIds.notepad_backup, 520};
        backupItems.put("Memo", memoItem);

        Integer[] recordItem = {StringIds2.record, DrawableIds.ic_list_audio, 521};
        backupItems.put("recorder", recordItem);

        Integer[] calItem = {StringIds2.calendar, DrawableIds.calendar_backup, 522};
        backupItems.put("calendar", calItem);

        Integer[] photoItem = {StringIds2.item_photo, DrawableIds.ic_list_pic, 503};
        backupItems.put("photo", photoItem);

        Integer[] audioItem = {StringIds2.media_music, DrawableIds.avatar_picture_new, 504};
        backupItems.put("audio", audioItem);

        Integer[] videoItem = {StringIds2.item_video, DrawableIds.ic_list_video_new, 505};
        backupItems.put("video", videoItem);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Codes outside the nine handled cases are ignored silently. Passing null for a known code
     * clears that field, after which getPathMap returns null for it.
     */
    public void setPathMap(int type, Map<String, List<String>> paths) {
        switch (type) {
            case 504:
                audioPaths = paths;
                break;
            case 505:
                videoPaths = paths;
                break;
            case 503:
                photoPaths = paths;
                break;
            case 506:
                docPaths = paths;
                break;
            case 513:
                sdcardPaths = paths;
                break;
            case 514:
                cachePaths = paths;
                break;
            case 512:
                dataPaths = paths;
                break;
            case 515:
                shadowPaths = paths;
                break;
            case 524:
                photoVideoPaths = paths;
                break;
            default:
                break;
        }
    }

    /**
     * Null input is ignored. A compressed record is added, and the loop then removes nothing,
     * because every entry with a matching time reaches the compressed continue. An uncompressed
     * record is not added; instead, every stored entry with the same create time is removed.
     * Example: with A (time 100) and B (time 200) stored, an uncompressed C (time 100) removes A,
     * keeps B and leaves C out.
     */
    public void trackListener(BackupFilesInfo filesInfo) {
        if (filesInfo == null) {
            return;
        }
        long currentCreateTime = filesInfo.getCreateTime();
        boolean compressed = filesInfo.isCompressed();
        if (compressed) {
            listeners.add(filesInfo);
        }
        // This early exit can only trigger for uncompressed input, since a compressed call has
        // just added one entry.
        if (listeners.isEmpty()) {
            return;
        }

        // When not compressed, drop entries with the same create time
        Iterator<BackupFilesInfo> iterator = listeners.iterator();
        // Removal goes through iterator.remove, so the set is not changed behind the running
        // iterator.
        while (iterator.hasNext()) {
            BackupFilesInfo info = iterator.next();
            // Null entries are skipped so that getCreateTime is never called on null.
            if (info == null) {
                continue;
            }
            long createTime = info.getCreateTime();
            if (currentCreateTime != createTime) {
                continue;
            }
            if (compressed) {
                continue;
            }
            iterator.remove();
        }
    }

    public void setTaskList(List<BackupItem> taskList) {
        this.taskList = taskList;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}

/*
 * Keeps the module selection of a backup data grid, with RestoreGridSelectOperation instances
 * taking their own branches in several methods. The constructor fixes which modules are offered by
 * device type, privacy space and SDK level, and initialises BackupConfig from that choice. Service
 * results arrive through loadModuleData, which dispatches on the bundle's "getbackupmoduleinfo"
 * kind to parsers that fill the grid modules and the inherited leaf lists for contacts, SMS,
 * recorders, apps and the "other" leaves. Checks run through setModuleChecked and
 * setModuleCheckedByType, which route by module type; media types are kept in step with the
 * MediaModuleManager singleton, BackupConfig path maps and MediaStateStore diff data. The static
 * name arrays, above all defaultBackupModules, are shared by every instance, and buildBackupBundle
 * turns the current checks into the request bundle.
 */
package app.backup.datagrid;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.common.activity.GridSelectDataActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.backup.contract.RestoreEventHandler;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.backup3.BackupConfig;
import app.backup.install.BundleAppBackupUtils;
import app.backup.media.MediaFileUtil;
import app.backup.media.MediaStateStore;
import app.backup.model.AppModule;
import app.backup.model.BaseModule;
import app.backup.model.CollatedModule;
import app.backup.model.ModuleGroup;
import app.backup.model.SortableModule;
import app.ids.DrawableIds;
import app.ids.StringIds2;
import app.backup2.RestoreGridSelectOperation;
import config.ConfigStore;
import app.ui.UiUtil;
import app.util.PrivacySpaceUtils;
import app.util.RuntimePermissionUtils;
import app.util.StringUtils;

/**
 * Each grid module is a BaseModule whose type number decides how a check is handled. Its leaves
 * live in inherited lists (dbModules, smsModules, recorderModules, contactModules,
 * appLeafModules), and their checked state is summed back into the grid module. The instance flags
 * below record which loads have finished, and later steps read them to decide whether they may
 * run.
 */
public class GridSelectOperation extends BaseDataGridSelectOperation implements RestoreEventHandler {
    /**
     * TAG and LOG_TAG hold the same text, so lines logged under either one can be filtered
     * together.
     */
    private static final String TAG = "DataGridSelectOperation";

    /**
     * updateMediaModuleChecked walks these two types for the gallery module, merging their
     * checked-file maps and adding their counts and sizes into one total.
     */
    public static final List<Integer> combinedModuleTypes = Arrays.asList(503, 505);

    /**
     * loadCombinationPhotoVideo sums these two modules into "photo_video", and saveModuleDiff
     * saves their own checks whenever a type 524 module is saved.
     */
    public static final List<String> photoVideoModules = Arrays.asList("photo", "video");

    /**
     * The only leaf counted with the photo and video totals; getOtherModuleSize,
     * updateOtherModuleSize and getNonGalleryModuleCount leave it out of the "other" figures, so
     * it is not counted twice.
     */
    public static final List<String> galleryModules = Arrays.asList("gallerySetting");

    public static final List<Integer> specialModuleTypes = Arrays.asList(508, 507, 517);

    /**
     * It is used to save module type.
     */
    public static Integer[] moduleTypeIds = {503, 506, 505, 504, 524};

    /**
     * Leaf names that stand in for "sms" in buildModuleList; parseSmsInfo and parseSmsModules each
     * read one sub-bundle per name from the service bundle.
     */
    public static final String[] smsModules2 = {"sms", "rcs"};

    /**
     * Extra contact leaves; parseMoreContactModules looks each one up in the BackupConfig contact
     * items, which must give exactly two integers.
     */
    public static final String[] contactModules2 = {"contactFA"};

    /**
     * Leaf names that stand in for "recorder" in buildModuleList; parseRecorderInfo and
     * parseRecorderModuleInfo read one sub-bundle per name.
     */
    public static final String[] recorderModules2 = {"soundrecorder", "callRecorder"};

    /**
     * Names of the "other" leaves, in display order once refreshDefaultModules has run. The array
     * is static and replaced as a whole by that method, so every instance sees the latest order.
     * parseOtherModuleInfo creates leaves in this order, and fillModuleNameMap reads it back when
     * re-sorting.
     */
    public static String[] defaultBackupModules = {
            "alarm",
            "harassment",
            "smartcare",
            "phoneManager",
            "bookmark",
            "weather",
            "HWlanucher",
            "wifiConfig",
            "sns",
            "camera",
            "clock",
            "smsSetting",
            "form",
            "systemUI",
            "baiduInput",
            "wallpaper",
            "vdriver",
            "phoneservice",
            "screenRecorder",
            "motionService",
            "HwResolver",
            "HwSecurityPrivacyCenter",
            "huaweiBrowser",
            "hiCreate",
            "hiNote",
            "filemanager",
            "gallerySetting",
            "HiAIDecision",
            "setting"
    };

    /**
     * Chosen once when the class loads; TV devices get only the media names.
     */
    public static String[] allModuleNames = UiUtil.isTvDevice()
            ? new String[]{"photo", "audio", "video", "doc", "other", "photo_video"}
            : new String[]{"contact", "sms", "calllog", "Memo", "recorder", "calendar", "photo", "audio",
                "video", "photo_video", "doc", "other"};

    /**
     * Read once when the class loads and shared by all instances, so a later change of space in
     * the same process is not seen here.
     */
    public static boolean isInPrivacySpace = PrivacySpaceUtils.isInPrivacySpace(HwBackupBaseApplication.getInstance());

    private static final String LOG_TAG = "DataGridSelectOperation";

    /**
     * resetSpecialModules clears only grid modules with these logic names, and clearAllChecked
     * leaves them untouched in contact-only mode.
     */
    public static final Set<String> appSpecialPackages =
            new HashSet<>(Arrays.asList(
                "app",
                        "other",
                        "com.tencent.mm",
                        "com.tencent.mobileqq"));

    static {
        // TV devices show their own settings module in the last slot
        if (UiUtil.isTvDevice()) {
            // The static block runs after the array initializer, so this replaces the last name,
            // "setting". filterBackupModules and buildModuleList skip refreshDefaultModules on TV,
            // so those two never undo this replacement.
            defaultBackupModules[defaultBackupModules.length - 1] = "tvSetting";
        }
    }

    /**
     * Set when the "appmodule" kind is parsed or by setAppModulesLoaded; read through isAppLoaded.
     */
    public boolean isAppModuleLoaded = false;

    /**
     * Sent unchanged as "key_backup_isbackup_bopd" by buildBackupBundle.
     */
    public boolean isBopdBackup = false;

    /**
     * Sent as "key_backup_select_datasize" by buildBackupBundle.
     */
    public long selectedDataSize = 0;

    /**
     * Set by loadModuleData after setSingleModuleFlags has parsed a "systemmodule" bundle;
     * loadCombinationPhotoVideo and getSelectState both require it.
     */
    public boolean isSystemModuleLoaded = false;

    /**
     * Set at the end of loadCombinationPhotoVideo and not cleared anywhere in this class.
     */
    public boolean isCombinationLoaded = false;

    /**
     * Set by setPhotoVideoCombined; without it loadCombinationPhotoVideo returns at once and
     * "photo_video" keeps whatever counts it had.
     */
    public boolean isPhotoVideoCombined = false;

    /**
     * resetMoreModuleCount zeroes the count of an enabled contact leaf whose count equals this
     * value, so with the default 1 a one-item leaf adds nothing to the contact total.
     */
    public int minCheckedCount = 1;

    public GridSelectOperation() {
        // Delegates with detail mode off.
        this(false);
    }

    /**
     * Builds selectedModuleNames in grid order, then initialises the BackupConfig items from the
     * detail, small-set and night-backup flags. The list depends on shouldSkipDefault,
     * showSmallSet and isInPrivacySpace as they stand while the object is constructed.
     */
    public GridSelectOperation(boolean detail) {
        LogUtil.logInfoArgs(TAG, "isInPrivacySpace is: ", isInPrivacySpace);
        List<String> moduleNames = new ArrayList<>();
        detailMode = detail;
        // The night-backup flag is read here directly, because isLoadingAll is only assigned from
        // it further down.
        if (shouldSkipDefault() || GridSelectDataActivity.isNightBackup()) {
            // Under this same condition parseAppInfo removes the two package names from the app
            // leaves and createMoreModule drops the hiCreate and hiNote leaves, so these calls are
            // where those four can enter the grid instead.
            addPackageIfExists(moduleNames, "com.tencent.mm", "com.tencent.mm");
            addPackageIfExists(moduleNames, "com.tencent.mobileqq", "com.tencent.mobileqq");
            addPackageIfExists(moduleNames, "com.huawei.hicreate", "hiCreate");
            addPackageIfExists(moduleNames, "com.huawei.hinote", "hiNote");
        }
        moduleNames.add("photo_video");
        // These two names are the requested-module keys that addRequestedModules maps to "hiNote"
        // and "hiCreate" in filterSet.
        if (showSmallSet) {
            moduleNames.add("HiNote");
            moduleNames.add("com.huawei.hmos.hicreate");
        }
        if (!UiUtil.isTvDevice()) {
            moduleNames.addAll(Arrays.asList(
                    "contact",
                            "sms",
                            "calllog",
                            "Memo"));
            // LOLLIPOP_MR1 is API 22, so the recorder module is offered only from API 23 on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                moduleNames.add("recorder");
            }
            // Privacy space drops calendar here, and audio, app and wechat_record below;
            // setMediaModulesLoaded also skips wechat_record there.
            if (!isInPrivacySpace) {
                moduleNames.add("calendar");
            }
        }
        moduleNames.addAll(Arrays.asList(
                "photo",
                        "video",
                        "doc"));
        if (!isInPrivacySpace) {
            moduleNames.addAll(Arrays.asList("audio", "app"));
        }
        moduleNames.add("other");
        if (!isInPrivacySpace) {
            moduleNames.add("wechat_record");
        }

        LogUtil.logInfoArgs(TAG, "BackupModules are: ", moduleNames);

        // The default module list: getBackupModules, parseMediaModulesInfo, setMediaModulesLoaded
        // and setSingleModuleFlags (when resultNames is null) all read it.
        selectedModuleNames = moduleNames.toArray(new String[0]);
        // Must be assigned before the next line, which passes it to initBackupItems;
        // setNightBackup later changes the field but does not repeat that initialisation.
        isLoadingAll = GridSelectDataActivity.isNightBackup();
        BackupConfig.getInstance().initBackupItems(detailMode, showSmallSet, isLoadingAll);
        BackupConfig.getInstance().initCloneItems();
        BackupConfig.getInstance().initContactItems();
        // initPrivacyFlag is final, so this constructor call runs its own body and never a
        // subclass override.
        initPrivacyFlag();
    }

    // Filter out unused internal modules and return available backup items.
    public static String[] getAllModuleNames() {
        // Each call runs buildModuleList, which on non-TV devices also re-sorts the shared
        // defaultBackupModules array as a side effect.
        return buildModuleList(allModuleNames);
    }

    /**
     * The array clone is a new array, so callers cannot reorder or replace the shared names; the
     * strings themselves are immutable.
     */
    public static String[] copyAllModuleNames() {
        return allModuleNames.clone();
    }

    /**
     * Like buildModuleList but without adding the SMS, recorder and contact leaf names, so "sms"
     * and "recorder" drop out entirely. Example outside privacy space: {"contact", "sms", "other"}
     * gives "contact" followed by every name in defaultBackupModules.
     */
    public static String[] filterBackupModules(String[] backupModules) {
        ArrayList<String> backupModuleArrayList = new ArrayList<>();
        // A null input returns before any re-sort, so it leaves defaultBackupModules as it was.
        if (backupModules == null) {
            return new String[0];
        }
        for (String name : backupModules) {
            if (!"other".equals(name)
                    && !"sms".equals(name) && !"recorder".equals(name)) {
                backupModuleArrayList.add(name);
            }
        }
        if (!UiUtil.isTvDevice()) {
            refreshDefaultModules();
        }
        // In privacy space no "other" leaf names are returned at all.
        if (!isInPrivacySpace) {
            backupModuleArrayList.addAll(Arrays.asList(defaultBackupModules));
        }
        String[] backupModulesArray = new String[backupModuleArrayList.size()];
        return backupModuleArrayList.toArray(backupModulesArray);
    }

    /**
     * Replaces grouped names with their leaves. Example on a phone outside privacy space:
     * {"contact", "sms", "recorder", "photo", "other"} gives "contact", "photo", "sms", "rcs",
     * "soundrecorder", "callRecorder", "contactFA", then the sorted defaultBackupModules. The leaf
     * names are added whether or not their group was in the input.
     */
    public static String[] buildModuleList(String[] moduleNames) {
        ArrayList<String> filteredModules = new ArrayList<>();
        // Null returns an empty array before the re-sort, leaving defaultBackupModules as it was.
        if (moduleNames == null) {
            return new String[0];
        }
        for (String name : moduleNames) {
            if (!"other".equals(name)
                    && !"sms".equals(name) && !"recorder".equals(name)) {
                filteredModules.add(name);
            }
        }
        if (!UiUtil.isTvDevice()) {
            filteredModules.addAll(Arrays.asList(smsModules2));
            filteredModules.addAll(Arrays.asList(recorderModules2));
            filteredModules.addAll(Arrays.asList(contactModules2));
        }
        // The re-sort happens after the leaf names are added and before the default modules are
        // appended, so those come out in their freshly sorted order.
        if (!UiUtil.isTvDevice()) {
            refreshDefaultModules();
        }
        if (!isInPrivacySpace) {
            filteredModules.addAll(Arrays.asList(defaultBackupModules));
        }
        String[] resultArray = new String[filteredModules.size()];
        return filteredModules.toArray(resultArray);
    }

    /**
     * Returns a copy, so callers cannot change the shared type array.
     */
    public static Integer[] getModuleTypeIds() {
        return moduleTypeIds.clone();
    }

    /**
     * Returns a copy of the current order; a later refreshDefaultModules call does not change an
     * array already handed out.
     */
    public static String[] getDefaultBackupModules() {
        return defaultBackupModules.clone();
    }

    /**
     * The four modules refreshDefaultModules moves to the end of the list, in the order
     * phoneManager, HWlanucher, wifiConfig, setting.
     */
    public static boolean isSystemSettingsModule(String moduleName) {
        return "HWlanucher".equals(moduleName) || "setting".equals(moduleName)
                || "wifiConfig".equals(moduleName) || "phoneManager".equals(moduleName);
    }

    /**
     * Sorts the "other" leaves by display name and then pins the four system settings modules at
     * the end. Example: with leaves clock, alarm, weather and the four settings modules, and
     * display names sorting alarm before clock before weather, the result is alarm, clock,
     * weather, phoneManager, HWlanucher, wifiConfig, setting, wherever the settings names would
     * sort. The array is replaced, so every later reader sees the new order.
     */
    public static void refreshDefaultModules() {
        Map<String, String> unsortedModules = new HashMap<>();
        // fill and sort all backup modules
        fillModuleNameMap(unsortedModules);
        // No module had clone-item information, so the current array is kept rather than being
        // replaced.
        if (unsortedModules.isEmpty()) {
            return;
        }
        // The keys are display names, so the TreeMap orders the leaves through
        // StringCollatorComparator on those names; names that collided carry the numeric suffix
        // fillModuleNameMap gave them and sort by that suffixed text.
        Map<String, String> sortedModules = new TreeMap<>(new StringCollatorComparator());
        sortedModules.putAll(unsortedModules);
        List<String> sortedModuleList = new ArrayList<>();
        for (Map.Entry<String, String> mapEntry : sortedModules.entrySet()) {
            if (mapEntry == null) {
                continue;
            }
            sortedModuleList.add(mapEntry.getValue());
        }
        // move some modules to the end of list
        String[] backupModules = new String[sortedModuleList.size()];
        int moduleCount = 0;
        // Copies every sorted name except the four settings modules, counting how many were kept.
        for (int index = 0; index < sortedModuleList.size(); index++) {
            String curModule = sortedModuleList.get(index);
            if (curModule == null || isSystemSettingsModule(curModule)) {
                continue;
            }
            backupModules[moduleCount] = sortedModuleList.get(index);
            moduleCount++;
        }
        // The four tail writes use the slots the loop left free by skipping the settings modules,
        // which keeps the array length equal to the number of sorted modules.
        backupModules[moduleCount] = "phoneManager";
        backupModules[moduleCount + 1] = "HWlanucher";
        backupModules[moduleCount + 2] = "wifiConfig";
        backupModules[moduleCount + 3] = "setting";
        // write sorted modules
        defaultBackupModules = backupModules;
    }

    /**
     * Maps display name to module key for each current default module with a three-integer clone
     * item; the first integer is used as the string resource id of the name. One counter serves
     * all duplicates: if two modules show "Notes", the second is stored as "Notes1", and a later
     * second "Tools" becomes "Tools2".
     */
    public static void fillModuleNameMap(Map<String, String> moduleNameMap) {
        Map<String, Integer[]> moduleInfos = BackupConfig.getInstance().getCloneItems();
        int duplicateCount = 0;
        // Reads the current defaultBackupModules order, so any module other than the four settings
        // modules that has no clone item is left out of the array refreshDefaultModules builds.
        for (String key : defaultBackupModules) {
            if (key == null || !moduleInfos.containsKey(key)) {
                continue;
            }
            Integer[] moduleInfo = moduleInfos.get(key);
            if (moduleInfo == null || moduleInfo.length != 3) {
                continue;
            }
            String name = HwBackupBaseApplication.getInstance().getApplicationContext().getString(
                moduleInfo[0]);
            if (moduleNameMap.containsKey(name)) {
                // keep modules with the same display name apart
                duplicateCount++;
                moduleNameMap.put(name + duplicateCount, key);
            } else {
                moduleNameMap.put(name, key);
            }
        }
    }

    /**
     * Sets the inherited wechatPending flag from RuntimePermissionUtils.hasInstallPermission for
     * the application instance; the constructor calls this last.
     */
    public final void initPrivacyFlag() {
        wechatPending = RuntimePermissionUtils.hasInstallPermission(HwBackupBaseApplication.getInstance());
    }

    public void setSelectedDataSize(long dataSize) {
        selectedDataSize = dataSize;
    }

    /**
     * Small-set way of checking the gallery. Counts and sizes come from the module that
     * getItemCallback returns; updateModuleChecked passes type 503 modules to setItemCallback in
     * small-set mode. With nothing there the call only logs and leaves the module unchanged.
     */
    public final void setSingleDataChecked(MediaModuleManager mediaModuleManager, BaseModule baseModule,
            boolean isChecked) {
        BaseModule singlePhotoModule = mediaModuleManager.getItemCallback();
        if (singlePhotoModule == null) {
            LogUtil.logInfo(LOG_TAG, "setSingleData singlePhotoModule is null");
            return;
        }
        // Finished, expanded and partial all follow the check, and the registered module's real
        // size is used for both the real and the estimated size.
        baseModule.setFinished(true);
        baseModule.setExpanded(isChecked);
        baseModule.setPartial(isChecked);
        baseModule.setTotalNum(singlePhotoModule.getTotalNum());
        baseModule.setRealSize(singlePhotoModule.getRealSize());
        baseModule.setEstimateTotalSize(singlePhotoModule.getRealSize());
        Map<String, List<String>> pathMap = baseModule.getFileMap();
        if (pathMap == null) {
            pathMap = new HashMap<>();
        }
        // A check records the module under its own logic name as a one-element path list and takes
        // the full count and size; an uncheck empties the map and zeroes count and sizes.
        if (isChecked) {
            // When called for type 524, as setModuleCheckedByType does, this stores a one-group
            // list as the manager's first modules.
            addModuleToRecord(mediaModuleManager, baseModule.getType());
            List<String> checkedFiles = new ArrayList<>();
            checkedFiles.add(baseModule.getLogicName());
            pathMap.put(baseModule.getLogicName(), checkedFiles);
            baseModule.setCheckNum(singlePhotoModule.getTotalNum());
            baseModule.setTotalSize(singlePhotoModule.getRealSize());
            baseModule.setCheckedSize(singlePhotoModule.getRealSize());
        } else {
            pathMap.clear();
            baseModule.setCheckNum(0);
            baseModule.setTotalSize(0L);
            baseModule.setCheckedSize(0L);
        }
    }

    public boolean isPhotoVideoCombinedState() {
        return isPhotoVideoCombined;
    }

    /**
     * Only enabled leaves with items follow the new state; empty or disabled leaves keep theirs.
     */
    public void setSmsModulesChecked(boolean isChecked) {
        if (smsModules == null || smsModules.isEmpty()) {
            return;
        }
        for (SortableModule sm : smsModules) {
            if (sm == null) {
                continue;
            }
            if (sm.getTotalNum() > 0 && sm.isEnabled()) {
                sm.setExpanded(isChecked);
            }
        }
    }

    public boolean isSystemModuleLoadedState() {
        return isSystemModuleLoaded;
    }

    /**
     * Builds one SMS leaf of type 502. "sms" and "rcs" get their own label resources; any other
     * name leaves the index unset. Support and all-checked flags are copied only when the service
     * sent them. Example: ModuleCount 40 and ModuleSize 2048 give a leaf with 40 items and both
     * data and real size 2048.
     */
    public final SortableModule createSmsModule(String logicName, Bundle bundle, int count, long realSize) {
        SortableModule item = new SortableModule(502);
        if ("sms".equals(logicName)) {
            item.setIndex(StringIds2.sms_mms);
        } else if ("rcs".equals(logicName)) {
            item.setIndex(StringIds2.chat_message);
        } else {
            LogUtil.logInfo(TAG, "unknown type");
        }
        if (bundle.containsKey("is_module_supported")) {
            item.setSupported(BundleUtils.getSafeBoolean(bundle, "is_module_supported"));
        }
        if (bundle.containsKey("isSupportBackup")) {
            item.setAllChecked(BundleUtils.getSafeBoolean(bundle, "isSupportBackup"));
        }
        // The inherited counter userId grows by this leaf's count when the leaf is enabled at this
        // point, before its count is set below.
        if (item.isEnabled()) {
            userId += count;
        }
        item.setLogicName(logicName);
        item.setTotalNum(count);
        item.setDataSize(realSize);
        item.setRealSize(realSize);
        return item;
    }

    /**
     * Fills "photo_video" from the "photo" and "video" modules plus the gallerySetting leaf, then
     * checks it by default. Example: photo with 100 items of 3000 bytes, video with 5 items of
     * 2000 bytes and an all-checked gallerySetting of 10 bytes give 106 items and a real size of
     * 5010.
     */
    public void loadCombinationPhotoVideo() {
        LogUtil.logInfo(LOG_TAG, " load combination photo video");
        // Both the system-module load and setPhotoVideoCombined are required; loadModuleData calls
        // this right after the system modules are parsed, so setPhotoVideoCombined has to come
        // before that for the call to do anything.
        if (!isSystemModuleLoaded || !isPhotoVideoCombined) {
            return;
        }
        MediaModuleManager mediaModuleManager = MediaModuleManager.getInstance();
        BaseModule photoVideo =
                findModuleByName("photo_video");
        int itemCount = 0;
        long modulesSize = 0;
        long valideModuleSize = 0;
        long checkedSize = 0;
        for (String name : photoVideoModules) {
            BaseModule module = findModuleByName(name);
            if (module == null) {
                continue;
            }
            itemCount += module.getTotalNum();
            modulesSize += module.getRealSize();
            valideModuleSize += module.getEstimateTotalSize();
            // The checked size comes from the manager's sumSpecialSizeInModules rather than from
            // the module, and becomes the combined module's total size.
            checkedSize += mediaModuleManager.sumSpecialSizeInModules(module.getType());
            // Each part's current checks are written out through saveModuleDiff while the sums are
            // taken.
            saveModuleDiff(module);
        }
        if (dbModules != null) {
            for (SortableModule sm : dbModules) {
                if (sm == null) {
                    continue;
                }
                // The gallery leaf counts only when all-checked; it adds one item only if it has
                // data, but its size is added either way.
                if (galleryModules.contains(sm.getLogicName()) && sm.isAllChecked()) {
                    if (sm.getRealSize() > 0) {
                        itemCount += 1;
                    }
                    modulesSize += sm.getRealSize();
                    valideModuleSize += sm.getRealSize();
                    checkedSize += sm.getRealSize();
                }
            }
        } else {
            LogUtil.logError(LOG_TAG, "loadCombinationPhotoVideo moreDbModules is null");
        }
        if (photoVideo != null) {
            photoVideo.setFinished(true);
            photoVideo.setActive(true);
            photoVideo.setTotalNum(itemCount);
            photoVideo.setRealSize(modulesSize);
            photoVideo.setEstimateTotalSize(valideModuleSize);
            photoVideo.setTotalSize(checkedSize);
            photoVideo.setCheckNum(itemCount);
        }
        // setModuleChecked logs and returns for a null module, so a missing "photo_video" only
        // produces a warning here.
        setModuleCheckedDefault(photoVideo, true);
        isCombinationLoaded = true;
        LogUtil.logInfo(LOG_TAG, " load combination photo video end");
    }

    /**
     * Rebuilds smsModules from the "sms" and "rcs" sub-bundles of the whole bundle. In
     * contact-only mode, once the app list is ready and "sms" is in filterSet, the existing leaves
     * are kept unchanged. smsModules must already exist, since it is cleared without a null check.
     */
    public void parseSmsInfo(Bundle modulesBundle) {
        if (modulesBundle == null) {
            return;
        }
        if (isContactOnly && isAppListReady() && filterSet.contains("sms")) {
            return;
        }
        // An empty bundle keeps the previous leaves; only a non-empty one clears and refills them.
        if (BundleUtils.getSafeSize(modulesBundle) > 0) {
            smsModules.clear();
            for (String logicName : smsModules2) {
                if (logicName == null) {
                    continue;
                }
                Bundle bundle = BundleUtils.getSafeBundle(modulesBundle, logicName);
                if (bundle == null) {
                    continue;
                }
                int num = 0;
                if (bundle.containsKey("ModuleCount")) {
                    num = BundleUtils.getSafeInt(bundle, "ModuleCount");
                }
                // Small-set mode forces one item for each sub-bundle present, so a leaf is created
                // even when the service sent a zero count.
                if (showSmallSet) {
                    num = 1;
                }
                if (num > 0) {
                    // smsCount counts created leaves and is not reset here, so it keeps growing
                    // across calls.
                    ++smsCount;
                    long realSize = 0;
                    if (bundle.containsKey("ModuleSize")) {
                        realSize = BundleUtils.getSafeLong(bundle, "ModuleSize");
                    }
                    SortableModule item = createSmsModule(logicName, bundle, num, realSize);
                    smsModules.add(item);
                }
            }
        }
    }

    /**
     * Reads the package list into selectedAppNames, sets pendingSize to its size and creates one
     * leaf per package. With no packages the app module is finished at once and both handlers are
     * told through completeEmptyAppLoad.
     */
    public void parseAppInfo(Bundle backupBundle, Bundle appbundle, BaseModule appModule) {
        if (appbundle == null) {
            LogUtil.logError(LOG_TAG, "Bundle packageInfo is null.");
            return;
        }
        // If reading the list throws, selectedAppNames keeps its previous value and the count
        // below is taken from that.
        try {
            selectedAppNames = BundleUtils.getSafeStringArrayList(appbundle, "AppPackageList");
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.logError(LOG_TAG, "getStringArrayList error");
        }
        int appItemCount = 0;
        if (selectedAppNames != null) {
            // Under the same condition the constructor used for addPackageIfExists, the two
            // package names are taken out of the app leaves.
            if (shouldSkipDefault() || isLoadingAll) {
                selectedAppNames.remove("com.tencent.mm");
                selectedAppNames.remove("com.tencent.mobileqq");
            }
            addPackageNames(selectedAppNames);
            appItemCount = selectedAppNames.size();
        }
        // pendingSize is set before the null check, so it holds the package count even when no app
        // grid module exists.
        pendingSize = appItemCount;
        if (appModule == null) {
            LogUtil.logError(LOG_TAG, "baseModule is null.");
            return;
        }
        appModule.setTotalNum(appItemCount);
        if (appItemCount == 0) {
            appModule.setFinished(true);
            completeEmptyAppLoad();
        }
        // APPDataFlag 1 turns sizeOnly on; any other value turns it off, replacing whatever
        // setOnlySelected stored.
        sizeOnly = BundleUtils.getSafeInt(appbundle, "APPDataFlag") == 1;
        initAppDbLeafModules(backupBundle);
    }

    /**
     * Parses the system modules named in resultNames, or in selectedModuleNames when no partial
     * reload set it, then the SMS, recorder and "other" specials. resultNames is cleared at the
     * end so the next load falls back to the full list.
     */
    public final void setSingleModuleFlags(Bundle bundle) {
        ArrayList<Integer> systemModuleTypes = new ArrayList<>();
        addSystemModuleTypes(systemModuleTypes);
        // resultNames is set by setModuleLoading and setModuleLoadingAndChecked before a partial
        // reload.
        String[] singleModuleNames = (resultNames == null) ? selectedModuleNames : resultNames;
        for (String logicName : singleModuleNames) {
            // "rcs" is an SMS leaf, not a grid module, so there is nothing to look up for it.
            if (logicName == null || logicName.equals("rcs")) {
                continue;
            }
            BaseModule singleModule = findModuleByName(logicName);
            if (singleModule == null) {
                LogUtil.logInfo(TAG, "systemModule is null");
                // A missing grid module ends the method here, so parseSpecialModules is not
                // reached and resultNames is not cleared.
                return;
            }
            int type = singleModule.getType();
            // Only types listed by addSystemModuleTypes are parsed here; other types are logged
            // and left alone.
            if (systemModuleTypes.contains(type)) {
                Bundle singleBundle = null;
                if (bundle.containsKey(logicName)) {
                    singleBundle = bundle.getBundle(logicName);
                }
                // A module the service sent nothing for still ends checked and finished, with zero
                // items.
                if (singleBundle == null) {
                    singleModule.setTotalNum(0);
                    singleModule.setChecked(true);
                    singleModule.setFinished(true);
                } else {
                    singleModule.setChecked(true);
                    singleModule.setFinished(true);
                    // parseModuleByType gets both the whole bundle and this module's own
                    // sub-bundle, because the contact and SMS parsers read sibling entries of the
                    // whole bundle.
                    parseModuleByType(bundle, logicName, singleModule, singleBundle);
                }
            } else {
                LogUtil.logErrorArgs(LOG_TAG, "logicName = ", logicName, "type = ", singleModule.getType());
            }
        }
        // parse special case like sms.
        parseSpecialModules(bundle, singleModuleNames);
        this.resultNames = null;
    }

    /**
     * Fills the contact grid module and contactModules. In small-set mode one synthetic leaf
     * stands for all contacts and is added only if it has data; its count is written back into the
     * sub-bundle so the shared tail below can read it. Otherwise parseContactModules builds one
     * leaf per account plus the contactFA leaves.
     */
    public void parseContactInfo(Bundle privateSpaceBundle, BaseModule contactModule, Bundle bundle) {
        if (contactModule == null) {
            return;
        }
        if (showSmallSet) {
            SortableModule dbModule = new SortableModule(500);
            dbModule.setCanRestore(true);
            long realSize = BundleUtils.getSafeLong(privateSpaceBundle, "ModuleSize");
            dbModule.setRealSize(realSize);
            if (realSize > 0) {
                dbModule.setTotalNum(1);
                totalNumOfHasDataContactModule++;
                if (contactModules == null) {
                    contactModules = new ArrayList<>();
                }
                contactModules.add(dbModule);
            }
            BundleUtils.putSafeInt(privateSpaceBundle, "ModuleCount", dbModule.getTotalNum());
        } else {
            // The result is a new summary holding ModuleCount and ModuleSize, or null when either
            // bundle is missing or contactModules does not exist, in which case the module keeps
            // its old values.
            privateSpaceBundle = parseContactModules(privateSpaceBundle, bundle);
        }
        if (privateSpaceBundle != null) {
            contactModule.setTotalNum(BundleUtils.getSafeInt(privateSpaceBundle, "ModuleCount"));
            contactModule.setRealSize(BundleUtils.getSafeLong(privateSpaceBundle, "ModuleSize"));
            contactModule.setEstimateTotalSize(BundleUtils.getSafeLong(privateSpaceBundle, "ModuleSize"));
        }
    }

    /**
     * Adds the two package names to the given list only when useTypeSize is on.
     */
    public final void addPackageNames(List<String> packageNames) {
        if (!useTypeSize) {
            return;
        }
        addPackageIfExists(packageNames, "com.huawei.hicreate", "com.huawei.hicreate");
        addPackageIfExists(packageNames, "com.huawei.hinote", "com.huawei.hinote");
    }

    /**
     * Any ModuleCount makes the module a single checked item whatever the count; the size is used
     * as the real, estimated and total size alike.
     */
    public void parseHiModuleInfo(Bundle bundle, BaseModule baseModule) {
        if (bundle == null || baseModule == null) {
            return;
        }
        if (bundle.containsKey("ModuleCount")) {
            LogUtil.logWarnArgs(LOG_TAG, "parseOthersInfo:total num =  ", BundleUtils.getSafeInt(bundle, "ModuleCount"),
                    ", name = ", baseModule.getLogicName());
            baseModule.setTotalNum(1);
            baseModule.setCheckNum(1);
        }
        if (bundle.containsKey("ModuleSize")) {
            long realSize = BundleUtils.getSafeLong(bundle, "ModuleSize");
            baseModule.setRealSize(realSize);
            baseModule.setEstimateTotalSize(realSize);
            baseModule.setTotalSize(realSize);
        }
    }

    /**
     * The module is expanded exactly when the checked count is positive; a zero count collapses
     * it.
     */
    public final void setModuleSizeAndCount(BaseModule baseModule, long realSize, int checkedCount) {
        if (baseModule == null) {
            return;
        }
        baseModule.setTotalSize(realSize);
        baseModule.setCheckNum(checkedCount);
        if (checkedCount > 0) {
            baseModule.setExpanded(true);
        } else {
            baseModule.setExpanded(false);
        }
    }

    /**
     * Returns null for any missing argument, the module unchanged when its sub-bundle is absent,
     * and otherwise the same module filled from that sub-bundle.
     */
    public SortableModule parseMoreModuleInfo(SortableModule sModule, String logicName, Bundle backupBundle) {
        if (backupBundle == null || logicName == null || sModule == null) {
            return null;
        }
        Bundle bundle = BundleUtils.getSafeBundle(backupBundle, logicName);
        if (bundle == null) {
            return sModule;
        }
        // Restorable is set for any leaf the service reported, before the support flags are read.
        sModule.setCanRestore(true);
        if (bundle.containsKey("is_module_supported")) {
            sModule.setSupported(BundleUtils.getSafeBoolean(bundle, "is_module_supported"));
        }
        if (bundle.containsKey("isSupportBackup")) {
            sModule.setAllChecked(BundleUtils.getSafeBoolean(bundle, "isSupportBackup"));
        }
        sModule.setLogicName(logicName);
        int totalNum = 0;
        if (bundle.containsKey("ModuleCount")) {
            totalNum = BundleUtils.getSafeInt(bundle, "ModuleCount");
            sModule.setTotalNum(totalNum);
        }
        long fileSize = 0;
        if (bundle.containsKey("ModuleSize")) {
            fileSize = BundleUtils.getSafeLong(bundle, "ModuleSize");
            // The size is zeroed when no count arrived or the count is 0, since the count is read
            // first. Example: ModuleSize 500 with ModuleCount 0 gives a real size of 0.
            if (totalNum == 0) {
                fileSize = 0;
            }
            sModule.setRealSize(fileSize);
        }
        return sModule;
    }

    /**
     * A missing entry is passed on as null, which parseModuleInfo ignores.
     */
    public final void parseModuleBundle(Bundle bundle, String logicName, BaseModule recordModule) {
        Bundle moduleBundle = null;
        if (bundle.containsKey(logicName)) {
            moduleBundle = bundle.getBundle(logicName);
        }
        parseModuleInfo(moduleBundle, recordModule);
    }

    public void setModuleSizeAndCountByName(String logicName, long realSize, int checkedCount) {
        BaseModule baseModule = findModuleByName(logicName);
        setModuleSizeAndCount(baseModule, realSize, checkedCount);
    }

    /**
     * Wraps one expanded CollatedModule of the given type in a single ModuleGroup. Only types 506
     * and 524 are stored in the manager, as its fourth and first modules; for any other type the
     * list is built and dropped.
     */
    public final void addModuleToRecord(MediaModuleManager mediaModuleManager,
                                   int moduleType) {
        CollatedModule recordModule = new CollatedModule(moduleType);
        recordModule.setExpanded(true);
        ArrayList<CollatedModule> singleModule = new ArrayList<>();
        ModuleGroup element = new ModuleGroup();
        singleModule.add(recordModule);
        element.setModules(singleModule);
        List<ModuleGroup> elementArray = new ArrayList<>();
        elementArray.add(element);
        if (moduleType == 506) {
            mediaModuleManager.setFourthModules(elementArray);
        } else if (moduleType == 524) {
            mediaModuleManager.setFirstModules(elementArray);
        }
    }

    /**
     * Reads count, size and support flags straight from the bundle, then decides the check. Java
     * reads the test as not enabled, or (no items and not all-checked). Example: an enabled module
     * with 0 items and all-checked set is checked; with all-checked clear it is unchecked.
     */
    public final void parseModuleInfo(Bundle bundle, BaseModule mediaModule) {
        if (mediaModule == null || bundle == null) {
            return;
        }
        // The support flag and data size are taken only when the count, the support flag and the
        // size are all present.
        if (bundle.containsKey("ModuleCount")) {
            mediaModule.setTotalNum(bundle.getInt("ModuleCount"));
            if (bundle.containsKey("isSupportBackup") && bundle.containsKey("ModuleSize")) {
                mediaModule.setAllChecked(bundle.getBoolean("isSupportBackup"));
                mediaModule.setDataSize(bundle.getLong("ModuleSize"));
            }
        }
        long fileSize = 0;
        if (bundle.containsKey("ModuleSize")) {
            fileSize = bundle.getLong("ModuleSize");
            mediaModule.setRealSize(fileSize);
            mediaModule.setEstimateTotalSize(fileSize);
        }
        mediaModule.setFinished(true);
        if (!mediaModule.isEnabled() || mediaModule.getTotalNum() <= 0 && !mediaModule.isAllChecked()) {
            mediaModule.setChecked(false);
        } else {
            mediaModule.setChecked(true);
        }
    }

    /**
     * Checks or unchecks a whole module in one step: a check records its logic name as the single
     * path entry and takes its full count and real size; an uncheck clears the map and zeroes
     * both.
     */
    public void updateGridItemInfo(BaseModule module, boolean isChecked) {
        if (module == null) {
            LogUtil.logError(TAG, "[updateGridDbItemInfo] BaseModule is null.");
            return;
        }
        module.setExpanded(isChecked);
        module.setPartial(isChecked);
        Map<String, List<String>> pathMap = module.getFileMap();
        if (pathMap == null) {
            pathMap = new HashMap<>();
        }
        if (isChecked) {
            List<String> checkedFiles = new ArrayList<>();
            checkedFiles.add(module.getLogicName());
            pathMap.put(module.getLogicName(), checkedFiles);
            module.setCheckNum(module.getTotalNum());
            module.setTotalSize(module.getRealSize());
        } else {
            pathMap.clear();
            module.setCheckNum(0);
            module.setTotalSize(0L);
        }
    }

    /**
     * Creates an "other" leaf from the clone item of its name, passing the three integers to the
     * SortableModule constructor, and fills it through parseMoreModuleDetail. Returns null for a
     * null bundle, a blank name, a missing sub-bundle, a name without a three-integer clone item,
     * and hiCreate or hiNote when defaults are skipped or everything is loaded.
     */
    public SortableModule createMoreModule(String logicName, Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(logicName)) {
            return null;
        }
        if (!bundle.containsKey(logicName)) {
            return null;
        }
        Bundle moduleBundle = bundle.getBundle(logicName);
        if (moduleBundle == null) {
            return null;
        }
        // The same condition under which the constructor calls addPackageIfExists for these two
        // names.
        if (shouldSkipDefault() || isLoadingAll) {
            if (StringUtils.isSameString(logicName, "hiCreate")
                    || StringUtils.isSameString(logicName, "hiNote")) {
                return null;
            }
        }
        Map<String, Integer[]> morePackages = BackupConfig.getInstance().getCloneItems();
        if (morePackages.containsKey(logicName)) {
            Integer[] integers = morePackages.get(logicName);
            if (integers.length == 3) {
                SortableModule sModule = new SortableModule(logicName, integers[0],
                        integers[1], integers[2]);
                parseMoreModuleDetail(moduleBundle, sModule);
                return sModule;
            }
        }
        return null;
    }

    /**
     * Routes by logic name: contact gets its sub-bundle plus the whole bundle for the contactFA
     * leaves, SMS and Memo or calendar read their entries from the whole bundle, and every other
     * name reads only its sub-bundle.
     */
    public final void parseModuleByType(Bundle bundle, String logicName, BaseModule singleModule,
                                   Bundle singleBundle) {
        if ("contact".equals(logicName)) {
            parseContactInfo(singleBundle, singleModule, bundle);
        } else if ("sms".equals(logicName)) {
            parseSmsModules(bundle, singleModule);
        } else if ("Memo".equals(logicName)
                || "calendar".equals(logicName)) {
            parseModuleBundle(bundle, logicName, singleModule);
        } else if ("hiCreate".equals(logicName)
                || "hiNote".equals(logicName)) {
            parseHiModuleInfo(singleBundle, singleModule);
        } else {
            parseOthersInfo(singleBundle, singleModule);
        }
    }

    public void setModuleCount(BaseModule module, int itemCount) {
        if (module != null) {
            module.setTotalNum(itemCount);
        }
    }

    /**
     * Resets the app leaves: each non-skipped leaf ends unexpanded, with status -1 and no selected
     * size. Leaves that need confirmation, failed while that UiUtil feature check is off, have no
     * size or are unavailable get only that reset; the others also take their backup-selected flag
     * from BundleAppBackupUtils.shouldShowBundleAppTips. updateAppItemInfo then recomputes the app
     * module from the leaves.
     */
    public void updateAppLeafModules(BaseModule element) {
        if (appLeafModules == null) {
            return;
        }
        for (AppModule sm : appLeafModules) {
            // The two package names are skipped, so those leaves keep their current state.
            if (TextUtils.equals(sm.getTitle(), "com.tencent.mm")
                    || TextUtils.equals(sm.getTitle(), "com.tencent.mobileqq")) {
                continue;
            }
            if (sm.isRequiresConfirm()
                    || (sm.isFailed() && !UiUtil.isHarmonyOsFeatureEnabled())
                    || sm.getRealSize() == 0
                    || !UiUtil.isAppAvailable(sm)) {
                sm.setExpanded(false);
                sm.setStatus(-1);
                sm.setTotalSize(0L);
            } else {
                boolean checked = BundleAppBackupUtils.shouldShowBundleAppTips(sm);
                sm.setBackupSelected(checked);
                sm.setExpanded(false);
                sm.setStatus(-1);
                sm.setTotalSize(0L);
                sm.setPartial(false);
            }
        }
        updateAppItemInfo(element);
    }

    /**
     * The size is read before the count so the small-set rule can test it. Example: in small-set
     * mode ModuleSize 4096 and ModuleCount 57 give one item; without small-set mode they give 57.
     */
    public void parseOthersInfo(Bundle bundle, BaseModule otherModule) {
        if (bundle == null || otherModule == null) {
            return;
        }
        if (bundle.containsKey("ModuleSize")) {
            long fileSize = BundleUtils.getSafeLong(bundle, "ModuleSize");
            otherModule.setRealSize(fileSize);
            otherModule.setEstimateTotalSize(fileSize);
        }
        if (bundle.containsKey("ModuleCount")) {
            int totalCount = BundleUtils.getSafeInt(bundle, "ModuleCount");
            LogUtil.logDebugArgs(TAG, "parseOthersInfo:total num =  ", totalCount,
                    ", name = ", otherModule.getLogicName());
            if (showSmallSet && otherModule.getRealSize() > 0) {
                otherModule.setTotalNum(1);
            } else {
                otherModule.setTotalNum(totalCount);
            }
        }
    }

    /**
     * Sets the selected size and count, changes active and expanded only once the module is
     * finished or checked, and records namesList as the module's file list under its logic name.
     * An existing list is refilled in place; otherwise namesList itself is stored, so later
     * changes by the caller show through.
     */
    public final void updateModuleItemInfo(BaseModule baseModule, long totalSize,
                                      List<String> namesList) {
        if (baseModule == null || namesList == null) {
            return;
        }
        baseModule.setTotalSize(totalSize);
        int itemNum = namesList.size();
        baseModule.setCheckNum(itemNum);
        // Before the module has loaded or been checked, its active and expanded flags are left as
        // they are.
        if (baseModule.isFinished() || baseModule.isChecked()) {
            if (itemNum > 0) {
                baseModule.setActive(true);
                baseModule.setExpanded(true);
            } else {
                baseModule.setActive(false);
                baseModule.setExpanded(false);
            }
        }
        Map<String, List<String>> pathMap = baseModule.getFileMap();
        if (pathMap == null) {
            pathMap = new HashMap<>();
        }
        if (pathMap.containsKey(baseModule.getLogicName())) {
            List<String> fileNames = pathMap.get(baseModule.getLogicName());
            fileNames.clear();
            fileNames.addAll(namesList);
        } else {
            pathMap.put(baseModule.getLogicName(), namesList);
        }
    }

    /**
     * Checks the "other" leaves by default and refreshes the "other" module. hiNote and hiCreate
     * are skipped, as are disabled leaves and those needing confirmation. Leaves are only ever
     * expanded here, never collapsed.
     */
    public void updateOtherLeafModules(BaseModule baseModule) {
        if (dbModules == null) {
            return;
        }
        for (SortableModule sm : dbModules) {
            if (sm == null) {
                continue;
            }
            if (TextUtils.equals(sm.getLogicName(), "hiNote")
                    || TextUtils.equals(sm.getLogicName(), "hiCreate")) {
                continue;
            }
            if (sm.isEnabled() && !sm.isRequiresConfirm()) {
                // Example: a leaf with 0 items that is all-checked with a data size of 300 counts
                // as having data; the same leaf with data size 0 does not.
                boolean isModuleChecked = (sm.getTotalNum() > 0) || (sm.isAllChecked() && (sm.getDataSize() > 0));
                // Java precedence reads this as (contact selected and recorder not selected) or
                // isModuleChecked. A leaf that meets either condition is checked.
                if (isContactSelected && !isRecorderSelected || isModuleChecked) {
                    sm.setExpanded(true);
                }
            }
            // Runs once for each leaf not skipped above; each run recomputes the same totals, so
            // the values of the last run are the ones that remain.
            updateModuleItemInfo(baseModule, getOtherModuleSize(), getSelectedPackageNames());
        }
    }

    /**
     * Sums the recorder sub-bundles into one module and returns true if either was present.
     * Example: soundrecorder with 300 bytes and callRecorder with 200 give 500.
     */
    public boolean parseRecorderInfo(Bundle recordModulesBundle, BaseModule module) {
        if (BundleUtils.isSafeEmpty(recordModulesBundle) || module == null) {
            return false;
        }
        long realSize = 0;
        boolean isRecoding = false;
        for (String innerName : recorderModules2) {
            if (innerName == null) {
                continue;
            }
            Bundle bundle = BundleUtils.getSafeBundle(recordModulesBundle, innerName);
            if (bundle != null) {
                module.setFinished(true);
                if (bundle.containsKey("ModuleSize")) {
                    realSize += BundleUtils.getSafeLong(bundle, "ModuleSize");
                    module.setRealSize(realSize);
                    module.setEstimateTotalSize(realSize);
                }
                isRecoding = true;
            }
            // The total is set to 1 on every pass, so after the loop the module counts one item
            // whatever the recording counts were.
            module.setTotalNum(1);
            module.setRealSize(realSize);
            module.setEstimateTotalSize(realSize);
        }
        return isRecoding;
    }

    public void updateMediaModuleItem(String logicName, long totalSize, List<String> namesList) {
        BaseModule baseModule = findModuleByName(logicName);
        updateModuleItemInfo(baseModule, totalSize, namesList);
    }

    /**
     * Example with minCheckedCount 1: an enabled leaf reporting one item is set to 0 items, while
     * one reporting two keeps them.
     */
    public final void resetMoreModuleCount(SortableModule moreModule) {
        if (moreModule.getTotalNum() == minCheckedCount
                && moreModule.isEnabled()) {
            moreModule.setTotalNum(0);
        }
    }

    /**
     * Adds up the "sms" and "rcs" sub-bundles into one grid module and returns whether either was
     * present. Example: sms with 40 items of 2048 bytes and rcs with 3 of 512 give 43 items and
     * 2560 bytes; in small-set mode the count becomes 1 because the size is positive.
     */
    public boolean parseSmsModules(Bundle modulesBundle, BaseModule smsModule) {
        if (BundleUtils.isSafeEmpty(modulesBundle) || smsModule == null) {
            return false;
        }
        int totalCount = 0;
        long realSize = 0;
        boolean isSMS = false;
        for (String logicName : smsModules2) {
            if (logicName == null) {
                continue;
            }
            Bundle bundle = BundleUtils.getSafeBundle(modulesBundle, logicName);
            if (bundle != null) {
                smsModule.setFinished(true);
                if (bundle.containsKey("ModuleCount")) {
                    int num = BundleUtils.getSafeInt(bundle, "ModuleCount");
                    totalCount += num;
                }
                if (bundle.containsKey("ModuleSize")) {
                    long size = BundleUtils.getSafeLong(bundle, "ModuleSize");
                    realSize += size;
                }
                isSMS = true;
            }
            // The totals are written on each pass, so after the loop they hold the sums over both
            // names.
            if (showSmallSet && realSize > 0) {
                smsModule.setTotalNum(1);
            } else {
                smsModule.setTotalNum(totalCount);
            }
            smsModule.setRealSize(realSize);
            smsModule.setEstimateTotalSize(realSize);
        }
        return isSMS;
    }

    /**
     * Types not listed reach the default and are left unchanged. The caller, setModuleChecked,
     * applies its partial and expanded rules after this returns.
     */
    public final void setModuleCheckedByType(MediaModuleManager mediaModuleManager, BaseModule module,
                                        boolean isChecked) {
        switch (module.getType()) {
            // The contact leaves change first, then the grid module takes the sums of the expanded
            // leaves.
            case 500:
                updateContactChecked(isChecked);
                setModuleSizeAndCount(module, getCheckedContactSize(), getCheckedContactNum());
                break;
            case 501:
            case 520:
            case 522:
            case 525:
            case 526:
            case 527:
            case 528:
            case 529:
            case 530:
                updateGridItemInfo(module, isChecked);
                break;
            // The leaves change first, then updateSmsItemInfo reads them back through
            // getSmsDbModules.
            case 502:
                setSmsModulesChecked(isChecked);
                updateSmsItemInfo(module, getSmsDbModules(), isChecked);
                break;
            // Each of these types is set as a whole in the manager by updateModuleChecked, which
            // also saves its checks.
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                updateModuleChecked(mediaModuleManager, module, isChecked, module.getType());
                break;
            case 507:
                setAppModuleChecked(module, isChecked);
                break;
            // Type 508 marks its entries through updateRecorderChecked, then takes the expanded
            // "other" leaf size and the size of getSelectedPackageNames as its figures.
            case 508:
                updateRecorderChecked(isChecked);
                updateModuleItemInfo(module, getOtherModuleSize(), getSelectedPackageNames());
                break;
            case 521:
                setRecorderModulesChecked(isChecked);
                updateRecorderModuleInfo(module, getRecorderDbModules(), isChecked);
                break;
            // The gallery type also checks types 503 and 505 along with itself.
            case 524:
                updateMediaModuleChecked(mediaModuleManager, module, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Joins a media module's file list with that of its partner type: 503 with 512, 504 with 513,
     * 505 with 514 and 506 with 515, in both directions. The partner's files are appended to the
     * list getFileList returned, and that same list is returned.
     */
    public final List<String> getCombinedModuleNames(BaseModule mediaModule) {
        BaseModule tmpModule;
        switch (mediaModule.getType()) {
            case 503:
                tmpModule = findModuleByType(512);
                break;
            case 504:
                tmpModule = findModuleByType(513);
                break;
            case 505:
                tmpModule = findModuleByType(514);
                break;
            case 506:
                tmpModule = findModuleByType(515);
                break;
            case 512:
                tmpModule = findModuleByType(503);
                break;
            case 513:
                tmpModule = findModuleByType(504);
                break;
            case 514:
                tmpModule = findModuleByType(505);
                break;
            case 515:
                tmpModule = findModuleByType(506);
                break;
            default:
                tmpModule = null;
                break;
        }

        // With no partner module or a null list, the module's own list is returned as is.
        List<String> baseList = mediaModule.getFileList();
        if (tmpModule == null || baseList == null) {
            return baseList;
        }
        baseList.addAll(tmpModule.getFileList());
        return baseList;
    }

    /**
     * Requests counts and sizes for every backup module with mode 0; loadSelectedModules uses mode
     * 11 for a chosen subset.
     */
    public void startModuleLoading() {
        queryItemNumAndSize(getBackupModules(), 0);
    }

    /**
     * Mind the parameter order: estimateSize is stored as the total size and totalSize as the
     * checked size. The check count is the number of file entries in BackupConfig's path map for
     * this type, and partial is set only when that equals totalCount. Example: 10 items with
     * entries of 4 and 6 files give a count of 10 and partial true; 4 and 5 give 9 and partial
     * false.
     */
    public void updateMediaItemInfo(BaseModule module, int totalCount, long realSize,
                                    long estimateSize, long totalSize) {
        if (module == null) {
            return;
        }
        LogUtil.logInfoArgs(TAG, "updateMediaItemInfo, module name = ", module.getLogicName(), ", realSize = ", module.getRealSize());
        module.setTotalNum(totalCount);
        module.setRealSize(realSize);
        module.setTotalSize(estimateSize);
        module.setCheckedSize(totalSize);
        // The path map must already be stored in BackupConfig; saveCheckedFiles and
        // updateMediaModuleChecked store it before calling this.
        Map<String, List<String>> pathMap = BackupConfig.getInstance().getPathMap(module.getType());
        module.setFileMap(pathMap);
        int numInMap = countMapValues(pathMap);
        module.setCheckNum(numInMap);
        if (module.isFinished() || module.isChecked()) {
            if (numInMap > 0) {
                module.setActive(true);
                module.setExpanded(true);
            } else {
                module.setActive(false);
                module.setExpanded(false);
            }
        }
        if (numInMap == totalCount) {
            module.setPartial(true);
        } else {
            module.setPartial(false);
        }
    }

    /**
     * Puts one int per expanded app leaf under its package name, holding its status, and a boolean
     * under "app_name_" plus the package, holding its failed flag. Returns null before the leaves
     * exist, so the "app" entry of the backup bundle is then null.
     */
    public Bundle buildAppBundle() {
        List<AppModule> appModulesArray = appLeafModules;
        if (appModulesArray == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (AppModule sm : appModulesArray) {
            if (sm == null) {
                continue;
            }
            if (!sm.isExpanded()) {
                continue;
            }
            int flag = sm.getStatus();
            BundleUtils.putSafeInt(bundle, sm.getTitle(), flag);
            BundleUtils.putSafeBoolean(bundle, "app_name_" + sm.getTitle(), sm.isFailed());
        }
        // For source type 114 the two package-name grid modules are also sent when expanded, with
        // status 3, the status for which setAppSelectedCount counts app plus data.
        if (getSourceType() == 114) {
            List<BaseModule> gridModules = getGridModules();
            for (BaseModule mediaModule : gridModules) {
                if (mediaModule == null) {
                    continue;
                }
                String logicName = mediaModule.getLogicName();
                if (mediaModule.isExpanded()
                        && ("com.tencent.mm".equals(logicName)
                        || "com.tencent.mobileqq".equals(logicName))) {
                    BundleUtils.putSafeInt(bundle, logicName, 3);
                    BundleUtils.putSafeBoolean(bundle, "app_name_" + logicName, mediaModule.isFailed());
                }
            }
        }
        return bundle;
    }

    /**
     * A null or empty array sends no request.
     */
    public void loadSelectedModules(String[] moduleNames) {
        if (moduleNames != null && moduleNames.length > 0) {
            queryItemNumAndSize(moduleNames, 11);
        }
    }

    public void updateOtherModuleSize(BaseModule otherModule) {
        long otherSize = 0;
        for (SortableModule sm : dbModules) {
            if (sm != null && !galleryModules.contains(sm.getLogicName()) && !sm.isRequiresConfirm()) {
                otherSize += sm.getRealSize();
            }
        }
        // This is the size of every non-gallery, unlocked module, checked or not. dbModules
        // must already exist.
        otherModule.setEstimateTotalSize(otherSize);
    }

    public List<AppModule> getAppModules() {
        return appLeafModules;
    }

    /**
     * Fills the leaf's account info and picks its label from the ContactType stored as size: 0
     * gets the phone_text string, 1 or 3 the sim_card string, and any other value keeps no label
     * and is logged. The icon is set to the contact_phone drawable in every case.
     */
    public final void setContactDisplay(Bundle bundle, SortableModule dbModule) {
        SortableModule.ModuleInfo accountInfo = new SortableModule.ModuleInfo();
        parseAccountInfo(bundle, accountInfo);
        dbModule.setInfo(accountInfo);
        accountInfo.setIcon(HwBackupBaseApplication.getInstance().getResources().getDrawable(DrawableIds.contact_phone));
        if (accountInfo.getSize() == 0) {
            accountInfo.setLabel(HwBackupBaseApplication.getInstance().getString(StringIds2.phone_text));
        } else if (accountInfo.getSize() != 1 && accountInfo.getSize() != 3) {
            LogUtil.logInfo(TAG, "invalid type");
        } else {
            accountInfo.setLabel(HwBackupBaseApplication.getInstance().getString(StringIds2.sim_card));
        }
    }

    /**
     * Sums size and count over the all-checked recorder leaves, ignoring their expanded state. The
     * module shows them only when a check is requested and both sums are positive; otherwise it is
     * collapsed with zero count and size.
     */
    public void updateRecorderModuleInfo(BaseModule module, List<SortableModule> recorderDbModules,
                                         boolean isChecked) {
        if (module == null || recorderDbModules == null || recorderDbModules.isEmpty()) {
            LogUtil.logError(TAG, "updateRecorderItemInfo: module or recorderDbModules is empty.");
            return;
        }
        long checkedSize = 0;
        int checkedNum = 0;
        for (SortableModule sm : recorderDbModules) {
            if (sm == null || !sm.isAllChecked()) {
                continue;
            }
            checkedSize += sm.getRealSize();
            checkedNum += sm.getTotalNum();
        }
        if (checkedSize > 0 && isChecked && checkedNum > 0) {
            module.setTotalSize(checkedSize);
            module.setExpanded(true);
            module.setCheckNum(checkedNum);
        } else {
            module.setExpanded(false);
            module.setCheckNum(0);
            module.setTotalSize(0L);
        }
    }

    public int getPendingSize() {
        return pendingSize;
    }

    /**
     * Each app-type grid module is checked if it is preselected with items and unchecked
     * otherwise, so this also clears those that do not qualify.
     */
    public void setAllAppChecked() {
        MediaModuleManager mediaModuleManager = MediaModuleManager.getInstance();
        LogUtil.logInfoArgs(TAG, "setAllAppChecked, size = ", gridModules.size());
        for (BaseModule module : gridModules) {
            if (module == null || module.getType() != 507) {
                continue;
            }
            // setModuleChecked applies the type 507 route, setAppModuleChecked, to each of these
            // modules.
            setModuleChecked(mediaModuleManager, module, module.isPreselected() && module.getTotalNum() > 0);
        }
    }

    /**
     * Sums all recorder leaves into the grid module. All-checked and supported are set if any leaf
     * has them and are never cleared here. Example: leaves of 300 bytes with 2 items and 200 bytes
     * with 1 item give 500 bytes and 3 items.
     */
    public void updateRecorderItemSummary(BaseModule recorderModule) {
        if (recorderModule == null) {
            return;
        }
        long realSize = 0;
        int totalNum = 0;
        for (SortableModule sm : recorderModules) {
            if (sm == null) {
                continue;
            }
            realSize += sm.getRealSize();
            totalNum += sm.getTotalNum();
            if (sm.isAllChecked()) {
                recorderModule.setAllChecked(true);
            }
            if (sm.isEnabled()) {
                recorderModule.setSupported(true);
            }
        }
        recorderModule.setEstimateTotalSize(realSize);
        recorderModule.setTotalNum(totalNum);
    }

    /**
     * Returns the first leaf whose package title equals packageName, or null when the list, the
     * name or a match is missing.
     */
    public AppModule findAppModule(String packageName) {
        List<AppModule> modules = appLeafModules;
        if (modules == null) {
            return null;
        }
        if (packageName == null) {
            return null;
        }
        String title = null;
        for (AppModule sm : modules) {
            if (sm != null) {
                title = sm.getTitle();
            }
            if (title != null && title.equals(packageName)) {
                return sm;
            }
        }
        return null;
    }

    /**
     * Runs updateAppChecked and updateRecorderChecked with false, then clears counts, sizes, flags
     * and file maps of the grid modules named in appSpecialPackages.
     */
    public void resetSpecialModules() {
        updateAppChecked(false);
        updateRecorderChecked(false);
        for (BaseModule module : gridModules) {
            if (module == null || !appSpecialPackages.contains(module.getLogicName())) {
                continue;
            }
            module.setCheckNum(0);
            module.setTotalSize(0L);
            module.setActive(false);
            module.setExpanded(false);
            module.setPartial(false);
            Map<String, List<String>> pathMap = module.getFileMap();
            if (pathMap != null) {
                pathMap.clear();
            }
        }
    }

    /**
     * Sums every enabled leaf whatever its expanded state: the data size becomes both total and
     * estimated size, and the item sum becomes the total count and, when checking, the check
     * count. Example: enabled leaves of 40 and 3 items with 2048 and 512 bytes give 43 items and
     * 2560 bytes.
     */
    public void updateSmsItemInfo(BaseModule module, List<SortableModule> smsDbModules, boolean isChecked) {
        if (module == null || smsDbModules == null || smsDbModules.isEmpty()) {
            LogUtil.logError(TAG, "updateSmsItemInfo: module or dbLeafModuleList is empty.");
            return;
        }
        long dataSize = 0;
        int checkedNum = 0;
        int totalNum = 0;
        for (SortableModule sm : smsDbModules) {
            if (sm == null || !sm.isEnabled()) {
                continue;
            }
            dataSize += sm.getDataSize();
            checkedNum += sm.getTotalNum();
            totalNum += sm.getTotalNum();
        }
        module.setTotalSize(dataSize);
        if (checkedNum > 0 && isChecked) {
            module.setExpanded(true);
            module.setCheckNum(checkedNum);
        } else {
            module.setExpanded(false);
            module.setCheckNum(0);
        }
        module.setTotalNum(totalNum);
        module.setEstimateTotalSize(dataSize);
    }

    /**
     * Sums the selected size each leaf holds, as set by setAppSelectedCount or reset to 0,
     * skipping leaves that need confirmation.
     */
    public long getAppLeafSize() {
        List<AppModule> modules = appLeafModules;
        long totalSize = 0;
        if (modules == null) {
            return 0L;
        }
        for (BaseModule module : modules) {
            if (module == null || module.isRequiresConfirm()) {
                continue;
            }
            totalSize += module.getTotalSize();
        }
        return totalSize;
    }

    /**
     * The parameter shadows the dbModules field; in contact-only mode it lists the modules this
     * call may touch.
     */
    public void setAllModulesChecked(List<BaseModule> dbModules) {
        MediaModuleManager mediaModuleManager = MediaModuleManager.getInstance();
        LogUtil.logInfoArgs(TAG, "setAllModulesChecked, size = ", gridModules.size());
        for (BaseModule module : gridModules) {
            // Java reads this as (a non-empty list, contact-only mode and the module not in the
            // list) or the module needs confirmation; either one skips the module.
            if (dbModules != null && !dbModules.isEmpty() && isContactOnly && !isDuplicateModule(module, dbModules)
                    || module.isRequiresConfirm()) {
                continue;
            }
            if (showSmallSet && module.getLogicName() != null) {
                module.setSupported(UiUtil.isModuleSupported(module.getLogicName()));
            }
            // A RestoreGridSelectOperation checks supported modules that are enabled and unchecks
            // the others, without the loading rules below.
            if (this instanceof RestoreGridSelectOperation) {
                if (!module.isSupported()) {
                    continue;
                }
                if (module.isEnabled()) {
                    setModuleChecked(mediaModuleManager, module, true);
                    continue;
                }
                setModuleChecked(mediaModuleManager, module, false);
                continue;
            }
            // A module that has not finished is marked active and expanded; wechat_record is
            // excluded.
            if (!module.isFinished() && !"wechat_record".equals(module.getLogicName())) {
                module.setActive(true);
                module.setExpanded(true);
            }
            // Read as (finished with items) or isContactSelected; with isContactSelected set,
            // every remaining module is checked even before its data arrives.
            if (module.isFinished() && module.getTotalNum() > 0 || isContactSelected) {
                module.setActive(true);
                setModuleChecked(mediaModuleManager, module, true);
            }
        }
    }

    /**
     * Saves one "path;info" entry per file, using MediaStateStore's path info for the type, under
     * the given module name. A file without info gives "path;null" through string concatenation.
     */
    public final void saveDiffWithPath(List<String> fileList, int type, String moduleName) {
        List<String> diffInfos = new ArrayList<>();
        Map<String, String> pathInfos = MediaStateStore.getInstance().getPathInfoMap(type);
        for (String path : fileList) {
            if (path == null) {
                continue;
            }
            diffInfos.add(path + ";" + pathInfos.get(path));
        }
        MediaStateStore.saveDiffInfo(HwBackupBaseApplication.getInstance(), moduleName,
                diffInfos.toArray(new String[diffInfos.size()]));
    }

    /**
     * Returns a new list on each call, empty rather than null before the leaves exist.
     */
    public List<String> getCheckedAppPackages() {
        ArrayList<String> packages = new ArrayList<>();
        List<AppModule> modules = appLeafModules;
        if (modules == null) {
            return packages;
        }
        for (AppModule sm : modules) {
            if (sm == null || !sm.isExpanded()) {
                continue;
            }
            packages.add(sm.getTitle());
        }
        return packages;
    }

    /**
     * Unchecks the grid and clears BackupConfig's path maps in both branches. When
     * MediaFileUtil.isEnabled holds, only types 512 to 515 and gridModuleList are cleared, through
     * clearSdModulesChecked.
     */
    public void clearAllChecked() {
        if (!MediaFileUtil.isEnabled()) {
            updateContactChecked(false);
            // Contact-only mode keeps the app and recorder entries and, below, the
            // appSpecialPackages modules.
            if (!isContactOnly) {
                updateAppChecked(false);
                updateRecorderChecked(false);
            }
            setSmsModulesChecked(false);
            MediaModuleManager.getInstance().setAllModulesChecked(503, false);
            MediaModuleManager.getInstance().setAllModulesChecked(504, false);
            MediaModuleManager.getInstance().setAllModulesChecked(505, false);
            MediaModuleManager.getInstance().setAllModulesChecked(506, false);
            for (BaseModule module : gridModules) {
                if (module == null || isContactOnly && appSpecialPackages.contains(module.getLogicName())) {
                    continue;
                }
                module.setCheckNum(0);
                module.setTotalSize(0L);
                module.setActive(false);
                module.setExpanded(false);
                module.setPartial(false);
                Map<String, List<String>> pathMap = module.getFileMap();
                if (pathMap != null) {
                    pathMap.clear();
                }
            }
        } else {
            clearSdModulesChecked();
        }
        BackupConfig.getInstance().clearPathMaps();
    }

    public void saveModuleDiff(BaseModule module) {
        // The gallery (524) lists the photos and videos together; their own modules take its checks.
        if (module != null && module.getType() == 524) {
            for (String name : photoVideoModules) {
                BaseModule media = findModuleByName(name);
                if (media != null) {
                    saveCheckedFiles(MediaModuleManager.getInstance(), media, media.getType());
                }
            }
        }
        // A module with nothing checked saves no diff here.
        if (module == null || module.getCheckNum() == 0) {
            return;
        }
        // The diff list holds this module's files and its partner type's; see
        // getCombinedModuleNames.
        List<String> fileList = getCombinedModuleNames(module);
        if (fileList.isEmpty()) {
            return;
        }
        // A restore saves the plain file list, and a backup adds each file's path info through
        // saveDiffWithPath; both name the entry with getModuleFilePath.
        if (this instanceof RestoreGridSelectOperation) {
            LogUtil.logInfo(TAG, "Restore, will not save diff info with filepath.");
            MediaStateStore.saveDiffInfo(HwBackupBaseApplication.getInstance(), getModuleFilePath(module),
                    fileList.toArray(new String[fileList.size()]));
        } else {
            LogUtil.logInfo(TAG, "Backup, will save diff info with filepath.");
            saveDiffWithPath(fileList, module.getType(), getModuleFilePath(module));
        }
    }

    /**
     * Counts items of expanded contact leaves only; 0 before the leaves exist.
     */
    public int getCheckedContactNum() {
        List<SortableModule> modules = contactModules;
        int checkedNum = 0;
        if (modules == null) {
            return 0;
        }
        for (SortableModule sm : modules) {
            if (sm == null || !sm.isExpanded()) {
                continue;
            }
            checkedNum += sm.getTotalNum();
        }
        return checkedNum;
    }

    /**
     * Does nothing, not even the manager reset, when gridModuleList is null.
     */
    public final void clearSdModulesChecked() {
        if (gridModuleList == null) {
            return;
        }
        MediaModuleManager.getInstance().setAllModulesChecked(512, false);
        MediaModuleManager.getInstance().setAllModulesChecked(513, false);
        MediaModuleManager.getInstance().setAllModulesChecked(514, false);
        MediaModuleManager.getInstance().setAllModulesChecked(515, false);
        for (BaseModule module : gridModuleList) {
            if (module == null) {
                continue;
            }
            module.setCheckNum(0);
            module.setTotalSize(0L);
            module.setActive(false);
            module.setExpanded(false);
            module.setPartial(false);
            Map<String, List<String>> pathMap = module.getFileMap();
            if (pathMap != null) {
                pathMap.clear();
            }
        }
    }

    /**
     * Sums real sizes of expanded contact leaves only; 0 before the leaves exist.
     */
    public long getCheckedContactSize() {
        List<SortableModule> modules = contactModules;
        long checkedSize = 0;
        if (modules == null) {
            return 0L;
        }
        for (SortableModule sm : modules) {
            if (sm == null || !sm.isExpanded()) {
                continue;
            }
            checkedSize += sm.getRealSize();
        }
        return checkedSize;
    }

    /**
     * With no "app" sub-bundle the app module is emptied, marked checked and completed at once;
     * without an "app" grid module nothing changes and no completion message is sent.
     */
    public final void parseAppModuleInfo(Bundle bundle) {
        Bundle appBundle;
        if (bundle.containsKey("app")) {
            appBundle = bundle.getBundle("app");
        } else {
            appBundle = null;
        }
        BaseModule appModule = findModuleByName("app");
        if (appModule == null) {
            return;
        }
        if (appBundle == null) {
            appModule.setTotalNum(0);
            appModule.setChecked(true);
            completeEmptyAppLoad();
            return;
        }
        parseAppInfo(bundle, appBundle, appModule);
    }

    /** An app load with no apps is complete, and both handlers are told (message 3) at once. */
    private void completeEmptyAppLoad() {
        markLoadComplete();
        if (subHandler != null) {
            subHandler.sendEmptyMessage(3);
        }
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Sums expanded leaves that are not the gallery and need no confirmation; unlike
     * updateOtherModuleSize, unchecked leaves add nothing. Example: expanded leaves of 100 and 50
     * bytes, an unchecked one of 70 and an expanded gallerySetting of 30 give 150.
     */
    public long getOtherModuleSize() {
        List<SortableModule> modules = dbModules;
        long otherSize = 0;
        if (modules == null) {
            return 0L;
        }
        for (SortableModule sm : modules) {
            if (sm != null && !galleryModules.contains(sm.getLogicName()) && sm.isExpanded() && !sm.isRequiresConfirm()) {
                otherSize += sm.getRealSize();
            }
        }
        return otherSize;
    }

    public final void updateAppItemInfo(BaseModule appModule) {
        updateModuleItemInfo(appModule, getAppLeafSize(), getCheckedAppPackages());
    }

    /**
     * Counts items of expanded SMS leaves; an empty or missing list logs an error and gives 0.
     */
    public int getCheckedSmsLeafModuleNum() {
        List<SortableModule> modules = smsModules;
        int checkedNum = 0;
        if (modules != null && !modules.isEmpty()) {
            for (SortableModule sm : smsModules) {
                if (sm == null || !sm.isExpanded()) {
                    continue;
                }
                checkedNum += sm.getTotalNum();
            }
            return checkedNum;
        }
        LogUtil.logError(TAG, "getCheckedSmsLeafModuleNum: smsDBModules is empty.");
        return 0;
    }

    /**
     * The app leaves change first, so the sums read afterwards reflect the new state.
     */
    public final void setAppModuleChecked(BaseModule appModule, boolean isChecked) {
        updateAppChecked(isChecked);
        updateModuleItemInfo(appModule, getAppLeafSize(), getCheckedAppPackages());
    }

    /**
     * Same as the count above but sums real sizes of the expanded SMS leaves.
     */
    public long getCheckedSmsLeafModuleSize() {
        List<SortableModule> modules = smsModules;
        long checkedSize = 0;
        if (modules != null && !modules.isEmpty()) {
            for (SortableModule sm : smsModules) {
                if (sm == null || !sm.isExpanded()) {
                    continue;
                }
                checkedSize += sm.getRealSize();
            }
            return checkedSize;
        }
        LogUtil.logError(TAG, "getCheckedSmsLeafModuleSize: smsDBModules is empty.");
        return 0L;
    }

    public void setBopdBackup(boolean bopdBackup) {
        this.isBopdBackup = bopdBackup;
    }

    /**
     * setPartOfModulesCheckedInternal uses this sum for type 508.
     */
    public long getCheckedAppSize() {
        List<SortableModule> modules = dbModules;
        long checkedSize = 0;
        if (modules == null) {
            return 0L;
        }
        for (SortableModule sm : modules) {
            // This sums every expanded, unlocked module in dbModules, gallery setting
            // included.
            if (sm == null || !sm.isExpanded() || sm.isRequiresConfirm()) {
                continue;
            }
            checkedSize += sm.getRealSize();
        }
        return checkedSize;
    }

    /**
     * setAppDataSize calls this for the two package-name grid modules. The module is marked
     * finished and, unless locked, becomes one checked item whose size is apk plus data plus twin
     * data. Example: 10, 20 and 5 bytes give 35 for every size field.
     */
    public void setBaseModuleSize(String packageName, Bundle bundle) {
        LogUtil.logInfo(TAG, "setBaseModuleSize pkgName: " + packageName);
        BaseModule module = findModuleByName(packageName);
        if (module == null) {
            return;
        }
        module.setFinished(true);
        // A locked package is still marked finished but gets no size and no check.
        if (getLockedAppNames().contains(packageName)) {
            return;
        }
        long size = BundleUtils.getSafeLong(bundle, "apkSize") + BundleUtils.getSafeLong(bundle, "dataSize")
                + BundleUtils.getSafeLong(bundle, "twinDataSize");
        module.setRealSize(size);
        module.setTotalNum(1);
        module.setCheckNum(1);
        module.setEstimateTotalSize(size);
        module.setTotalSize(size);
        module.setChecked(true);
        module.setExpanded(true);
        module.setActive(true);
    }

    /**
     * Checks the gallery module; small-set mode uses setSingleDataChecked instead. Otherwise the
     * module's own type is set in the manager, the counts, sizes and checked-file maps of types
     * 503 and 505 are merged, and those two modules are checked alike. The gallerySetting leaf is
     * added when all-checked, or for a restore when enabled, and only if it has data. Example: 120
     * items of 6000 bytes and 8 of 4000, plus a 50-byte gallery leaf, give 129 items and 10050
     * bytes.
     */
    public final void updateMediaModuleChecked(MediaModuleManager mediaModuleManager, BaseModule module,
                                               boolean isChecked) {
        if (showSmallSet) {
            setSingleDataChecked(mediaModuleManager, module, isChecked);
            return;
        }
        int type = module.getType();
        mediaModuleManager.setAllModulesChecked(type, isChecked);
        HashMap<String, List<String>> pathMap = new HashMap<>();
        int totalCount = 0;
        long realSize = 0;
        long estimateSize = 0;
        long checkedSize = 0;
        for (Integer combinedType : combinedModuleTypes) {
            int combinedTypeValue = combinedType;
            pathMap.putAll(mediaModuleManager.getAllDirsCheckedFiles(combinedTypeValue));
            totalCount += mediaModuleManager.getTotalItemCount(combinedTypeValue);
            realSize += mediaModuleManager.getTotalModuleSize(combinedTypeValue);
            estimateSize += mediaModuleManager.sumSpecialSizeInModules(combinedTypeValue);
            checkedSize += mediaModuleManager.sumCheckedSizeInModules(combinedTypeValue);
            BaseModule combinedModule = findModuleByType(combinedTypeValue);
            if (combinedModule != null) {
                updateModuleChecked(mediaModuleManager, combinedModule, isChecked, combinedModule.getType());
            }
        }
        List<SortableModule> modules = dbModules;
        if (modules != null && !modules.isEmpty()) {
            for (SortableModule sm : dbModules) {
                if (sm != null && galleryModules.contains(sm.getLogicName())
                        && (sm.isAllChecked() || this instanceof RestoreGridSelectOperation && sm.isEnabled())
                        && sm.getRealSize() > 0) {
                    totalCount++;
                    realSize += sm.getRealSize();
                    estimateSize += sm.getRealSize();
                    checkedSize += sm.getRealSize();
                }
            }
        }
        // The merged map is stored under the gallery's type before updateMediaItemInfo, which
        // reads it back to count entries.
        BackupConfig.getInstance().setPathMap(type, pathMap);
        updateMediaItemInfo(module, totalCount, realSize, estimateSize, checkedSize);
        // A check replaces the entry count from the map with the full item count and forces
        // partial, expanded and active.
        if (isChecked) {
            module.setCheckNum(totalCount);
            module.setActive(true);
            module.setExpanded(true);
            module.setPartial(true);
        }
        // For type 524, saveModuleDiff also saves the photo and video modules' own checks before
        // this module's.
        saveModuleDiff(module);
    }

    /**
     * One sub-bundle per expanded contact leaf that has account info, keyed by name followed by
     * type. Example: name "a" and type "b" give the key "ab"; two leaves with the same pair
     * overwrite each other. Returns null before contactModules exists.
     */
    public Bundle buildContactBundle() {
        if (contactModules == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (SortableModule sm : contactModules) {
            if (sm == null || !sm.isExpanded()) {
                continue;
            }
            SortableModule.ModuleInfo accountInfo = sm.getInfo();
            if (accountInfo != null) {
                Bundle accountBundle = new Bundle();
                accountBundle.putString("AccountName", accountInfo.getName());
                accountBundle.putString("AccountType", accountInfo.getDescription());
                accountBundle.putInt("ContactType", accountInfo.getSize());
                bundle.putBundle(accountInfo.getName() + accountInfo.getDescription(), accountBundle);
            }
        }
        return bundle;
    }

    /**
     * Each field is copied only when its key is present, so missing keys leave the info's previous
     * values.
     */
    public void parseAccountInfo(Bundle bundle, SortableModule.ModuleInfo accountInfo) {
        if (bundle == null || accountInfo == null) {
            return;
        }
        if (bundle.containsKey("AccountName")) {
            accountInfo.setName(BundleUtils.getSafeString(bundle, "AccountName"));
        }
        if (bundle.containsKey("AccountType")) {
            accountInfo.setDescription(BundleUtils.getSafeString(bundle, "AccountType"));
        }
        if (bundle.containsKey("ContactType")) {
            accountInfo.setSize(BundleUtils.getSafeInt(bundle, "ContactType"));
        }
    }

    /**
     * Handles the size report of one package. In detail or load-all mode outside privacy space the
     * two package names go to their grid modules; any other package sets its leaf's app size and a
     * real size of apk plus data plus twin data, which setAppSelectedCount later chooses between.
     */
    @Override
    public void setAppDataSize(Message message) {
        LogUtil.logInfo(TAG, "setAppDataSize enter");
        if (message == null) {
            return;
        }
        // Message.obtain(message) gives a copy, and only the copy's data and obj are read.
        Message messageCopy = Message.obtain(message);
        Bundle data = messageCopy.getData();
        Object obj = messageCopy.obj;
        BackupConstant.MsgData msgData;
        if (obj instanceof BackupConstant.MsgData) {
            msgData = (BackupConstant.MsgData) obj;
        } else {
            msgData = null;
        }
        if (msgData == null || data == null) {
            return;
        }
        String packageName = msgData.getMessage();
        if ((detailMode || isLoadingAll) && !isInPrivacySpace
                && ("com.tencent.mm".equals(packageName) || "com.tencent.mobileqq".equals(packageName))) {
            setBaseModuleSize(packageName, data);
            return;
        }
        LogUtil.logInfo(TAG, "setAppDataSize pkgName: " + packageName);
        AppModule appModule = findAppModule(packageName);
        if (appModule == null) {
            return;
        }
        appModule.setCanRestore(true);
        long apkSize = BundleUtils.getSafeLong(data, "apkSize");
        long dataSize = BundleUtils.getSafeLong(data, "dataSize");
        long twinDataSize = BundleUtils.getSafeLong(data, "twinDataSize");
        appModule.setAppSize(apkSize);
        // Example: apk 10, data 20 and twin data 5 bytes give an app size of 10 and a real size of
        // 35.
        appModule.setRealSize(apkSize + dataSize + twinDataSize);
    }

    /**
     * Adds the contactFA leaves to the running count and size and returns them in a new summary
     * bundle. A leaf is kept when all-checked or enabled, and resetMoreModuleCount runs before its
     * count is added. Example: accounts totalling 120 items and an enabled one-item contactFA leaf
     * give ModuleCount 120, since that item is reset to 0.
     */
    public final Bundle parseMoreContactModules(Bundle bundle, Bundle resultBundle, int count, long size) {
        if (bundle == null) {
            return null;
        }
        if (BundleUtils.getSafeSize(bundle) > 0) {
            for (String logicName : contactModules2) {
                if (logicName == null) {
                    continue;
                }
                Map<String, Integer[]> contactItems = BackupConfig.getInstance().getContactItems();
                if (!contactItems.containsKey(logicName)) {
                    continue;
                }
                Integer[] integers = contactItems.get(logicName);
                if (integers == null || integers.length != 2) {
                    continue;
                }
                SortableModule sModule = parseMoreModuleInfo(
                        new SortableModule(logicName, integers[0], 0, integers[1]), logicName, bundle);
                // Leaves are added only to an existing contactModules; the list is not created
                // here.
                if (contactModules != null && sModule != null && (sModule.isAllChecked() || sModule.isEnabled())) {
                    contactModules.add(sModule);
                    resetMoreModuleCount(sModule);
                    count += sModule.getTotalNum();
                    size += sModule.getRealSize();
                }
            }
        }
        // Without contactModules the passed resultBundle is returned unchanged, which is null when
        // parseContactModules calls this.
        if (contactModules != null) {
            Collections.sort(contactModules);
            resultBundle = new Bundle();
            resultBundle.putInt("ModuleCount", count);
            resultBundle.putLong("ModuleSize", size);
        }
        return resultBundle;
    }

    /**
     * Like setAllModulesChecked without the contact-only filter, except that the "app" and "other"
     * modules take their leaf defaults through updateAppLeafModules and updateOtherLeafModules
     * instead of a full check and are left not partial.
     */
    public void setDefaultModulesChecked() {
        MediaModuleManager mediaModuleManager = MediaModuleManager.getInstance();
        for (BaseModule module : gridModules) {
            if (module.isRequiresConfirm()) {
                continue;
            }
            if (this instanceof RestoreGridSelectOperation) {
                if (!module.isSupported()) {
                    continue;
                }
                if (module.isEnabled()) {
                    setModuleChecked(mediaModuleManager, module, true);
                    continue;
                }
                setModuleChecked(mediaModuleManager, module, false);
                continue;
            }
            if (!module.isFinished() && !"wechat_record".equals(module.getLogicName())) {
                module.setActive(true);
                module.setExpanded(true);
            }
            if (module.isFinished() && module.getTotalNum() > 0 || isContactSelected) {
                module.setActive(true);
                if (TextUtils.equals(module.getLogicName(), "app")) {
                    updateAppLeafModules(module);
                    module.setPartial(false);
                    continue;
                }
                if (TextUtils.equals(module.getLogicName(), "other")) {
                    updateOtherLeafModules(module);
                    module.setPartial(false);
                    continue;
                }
                setModuleChecked(mediaModuleManager, module, true);
            }
        }
    }

    /**
     * Counts leaves whose checked flag setMoreModuleData set, not their expanded state.
     */
    public final int getCheckedMoreCount() {
        List<SortableModule> modules = dbModules;
        int checkedCount = 0;
        if (modules == null) {
            return 0;
        }
        for (SortableModule sm : modules) {
            if (sm == null || !sm.isChecked()) {
                continue;
            }
            checkedCount++;
        }
        return checkedCount;
    }

    public void onLoadingEnd() {
    }

    /**
     * Records whether the "other" data is ready; when the apps are already loaded and this is
     * true, the app leaves are sorted and message 3 goes to subHandler in load mode 4, otherwise
     * to mainHandler.
     */
    @Override
    public void onVisibilityChanged(boolean visibility) {
        otherLoaded = visibility;
        if (appsLoaded && visibility) {
            sortAppLeafModules(appLeafModules);
            if (loadMode == 4) {
                if (subHandler != null) {
                    subHandler.sendEmptyMessage(3);
                }
            } else {
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(3);
                }
            }
        }
    }

    /**
     * Collects the request: contact and app selections, the grid count and flags, the selected
     * data size and the night-backup flag, then putKeyFileNames adds its own entries.
     */
    public final Bundle buildBackupBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ActionFlag", 0);
        bundle.putBundle("contact", buildContactBundle());
        bundle.putBundle("app", buildAppBundle());
        // gridCount is sent under "key_media_backup_location" and, below, isContactSelected under
        // "key_media_backup_isautobackup", as the keys stand.
        bundle.putInt("key_media_backup_location", gridCount);
        bundle.putInt("ForceStopBackgroundFlag", backupFlags);
        bundle.putBoolean("key_media_backup_isautobackup", isContactSelected);
        bundle.putBoolean("key_backup_isbackup_bopd", isBopdBackup);
        bundle.putLong("key_backup_select_datasize", selectedDataSize);
        // Read from the activity when the bundle is built, not from isLoadingAll, so
        // setNightBackup does not change this value.
        bundle.putBoolean("isNightBackup", GridSelectDataActivity.isNightBackup());
        putKeyFileNames(bundle);
        return bundle;
    }

    /**
     * Adds the requested keys, and the names that go with them, to filterSet. Example: keys
     * {"photo", "soundrecorder"} also add "photo_video", "video", "gallerySetting" and "recorder".
     * Nothing is ever removed from the set here.
     */
    public void addRequestedModules(Bundle requestedModules) {
        // Filter the module current required.
        Set<String> requestModuleSets = requestedModules.keySet();
        filterSet.addAll(requestModuleSets);
        if (filterSet.contains("photo")) {
            filterSet.add("photo_video");
            filterSet.add("video");
            filterSet.add("gallerySetting");
        }
        if (filterSet.contains("soundrecorder")) {
            filterSet.add("recorder");
        }
        if (filterSet.contains("HiNote")) {
            filterSet.add("hiNote");
        }
        if (filterSet.contains("com.huawei.hmos.hicreate")) {
            filterSet.add("hiCreate");
        }
    }

    /**
     * Below API 23 the encryption bundle comes from getEncryptBundle; from API 23 on,
     * getRestoreBundle(type) is used.
     */
    public Bundle buildEncryptedBundle(int type) {
        Bundle bundle = buildBackupBundle();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bundle.putBundle("key_encrypt", getEncryptBundle());
        } else {
            bundle.putBundle("key_encrypt", getRestoreBundle(type));
        }
        return bundle;
    }

    public void setPhotoVideoCombined() {
        isPhotoVideoCombined = true;
    }

    /**
     * Dispatches one service bundle by its kind, then posts message 8 carrying the kind to
     * subHandler, even for an unknown kind. A bundle without a kind returns before any message is
     * sent.
     */
    @Override
    public void loadModuleData(Bundle modulesBundle) {
        if (modulesBundle == null) {
            return;
        }
        String kind = BundleUtils.getSafeString(modulesBundle, "getbackupmoduleinfo");
        LogUtil.logInfoArgs(LOG_TAG, "setGridModulesNumAndSize start, kind = ", kind);
        if (TextUtils.isEmpty(kind)) {
            return;
        }
        switch (kind) {
            case "appmodule":
                isAppModuleLoaded = true;
                parseAppModuleInfo(modulesBundle);
                break;
            // Order matters: the flags are parsed, the loaded flag is set, and then
            // loadCombinationPhotoVideo runs, which needs that flag.
            case "systemmodule":
                setSingleModuleFlags(modulesBundle);
                isSystemModuleLoaded = true;
                loadCombinationPhotoVideo();
                break;
            case "mediamodule":
                parseMediaModulesInfo(modulesBundle);
                break;
            case "mediasdmodule":
                applyBundleSizes(modulesBundle);
                break;
            default:
                LogUtil.logInfo(LOG_TAG, "invalid type");
                break;
        }
        if (subHandler != null) {
            Message msg = Message.obtain(null, 8, kind);
            subHandler.sendMessage(msg);
        } else {
            LogUtil.logInfo(LOG_TAG, "notifyGridHanlder is null");
        }
        LogUtil.logInfoArgs(LOG_TAG, "setGridModulesNumAndSize end: ", kind);
    }

    /**
     * Counts leaves that are not the gallery, with or without data; parseOtherModuleInfo uses this
     * as the "other" total.
     */
    public int getNonGalleryModuleCount() {
        if (dbModules == null) {
            return 0;
        }
        int nonGalleryModuleCount = 0;
        for (SortableModule sm : dbModules) {
            if (sm == null) {
                continue;
            }
            String logicName = sm.getLogicName();
            if (!galleryModules.contains(logicName)) {
                nonGalleryModuleCount++;
            }
        }
        return nonGalleryModuleCount;
    }

    /**
     * Marks each selected media module finished and takes its count and size from the manager; the
     * estimated size is set equal to the real size.
     */
    public void setMediaModulesLoaded() {
        MediaModuleManager mediaModuleManager = MediaModuleManager.getInstance();
        for (String logicName : selectedModuleNames) {
            if (isInPrivacySpace && "wechat_record".equals(logicName)) {
                continue;
            }
            if (!BackupObjectBase.isMediaModule(logicName)) {
                continue;
            }
            BaseModule module = findModuleByName(logicName);
            module.setFinished(true);
            LogUtil.logInfoArgs(LOG_TAG, "setMediaModulesLoaded: setDataLoaded, logicName = ", logicName);
            module.setTotalNum(mediaModuleManager.getTotalItemCount(module.getType()));
            module.setRealSize(mediaModuleManager.getTotalModuleSize(module.getType()));
            module.setEstimateTotalSize(mediaModuleManager.getTotalModuleSize(module.getType()));
        }
    }

    /**
     * Builds the grid on first use with loadGridModules(null) and returns the same list
     * afterwards.
     */
    public List<BaseModule> getModules() {
        if (gridModules == null) {
            gridModules = loadGridModules(null);
        }
        return gridModules;
    }

    /**
     * Reads each selected media module's sub-bundle through parseOthersInfo. A missing grid module
     * or missing sub-bundle ends the loop, so media modules later in selectedModuleNames are not
     * parsed in that call.
     */
    public final void parseMediaModulesInfo(Bundle bundle) {
        for (String logicName : selectedModuleNames) {
            if (logicName == null || !BackupObjectBase.isMediaModule(logicName)) {
                continue;
            }
            Bundle mediaBundle = null;
            if (bundle != null && bundle.containsKey(logicName)) {
                mediaBundle = bundle.getBundle(logicName);
            }
            BaseModule mediaModule = findModuleByName(logicName);
            if (mediaModule == null) {
                return;
            }
            if (mediaBundle == null) {
                LogUtil.logInfo(TAG, "mediaBundle is null");
                mediaModule.setTotalNum(0);
                mediaModule.setChecked(true);
                mediaModule.setFinished(true);
                // end media load data.
                return;
            } else {
                parseOthersInfo(mediaBundle, mediaModule);
            }
        }
    }

    /**
     * setSingleModuleFlags parses only modules of these types; 500 and 502 are also the types
     * given to the contact and SMS leaves.
     */
    public final void addSystemModuleTypes(ArrayList<Integer> systemModuleInfos) {
        systemModuleInfos.add(500);
        systemModuleInfos.add(502);
        systemModuleInfos.add(501);
        systemModuleInfos.add(522);
        systemModuleInfos.add(520);
        systemModuleInfos.add(527);
        systemModuleInfos.add(528);
    }

    /**
     * In small-set mode the module is checked as a whole, and a type 503 module is registered for
     * setSingleDataChecked. Otherwise every entry of the type is set in the manager and
     * saveCheckedFiles copies the result back.
     */
    public final void updateModuleChecked(MediaModuleManager mediaModuleManager, BaseModule module,
                                     boolean isChecked, int type) {
        if (showSmallSet) {
            if (503 == type) {
                mediaModuleManager.setItemCallback(module);
            }
            module.setExpanded(isChecked);
            module.setPartial(isChecked);
            Map<String, List<String>> pathMap = module.getFileMap();
            if (pathMap == null) {
                pathMap = new HashMap<>();
            }
            if (isChecked) {
                addModuleToRecord(mediaModuleManager, type);
                List<String> checkedFiles = new ArrayList<>();
                checkedFiles.add(module.getLogicName());
                pathMap.put(module.getLogicName(), checkedFiles);
                module.setCheckNum(module.getTotalNum());
                module.setTotalSize(module.getRealSize());
            } else {
                pathMap.clear();
                module.setCheckNum(0);
                module.setTotalSize(0L);
            }
            return;
        }
        mediaModuleManager.setAllModulesChecked(type, isChecked);
        saveCheckedFiles(mediaModuleManager, module, type);
    }

    /**
     * The module takes the files checked in the media manager for its type, and its choice is saved.
     */
    public final void saveCheckedFiles(MediaModuleManager mediaModuleManager, BaseModule module, int type) {
        // The path map is stored first because updateMediaItemInfo reads it from BackupConfig to
        // count the entries.
        BackupConfig.getInstance().setPathMap(type, mediaModuleManager.getAllDirsCheckedFiles(type));
        updateMediaItemInfo(module, mediaModuleManager.getTotalItemCount(type), mediaModuleManager.getTotalModuleSize(type),
                mediaModuleManager.sumSpecialSizeInModules(type), mediaModuleManager.sumCheckedSizeInModules(type));
        LogUtil.logInfoArgs(LOG_TAG, "GridBaseModule setModulesChecked BaseModule:", module);
        saveModuleDiff(module);
    }

    /**
     * The same reading as parseModuleInfo, for a leaf, without the finished or checked decision.
     */
    public final void applyModuleInfo(Bundle bundle, SortableModule sModule) {
        if (bundle.containsKey("ModuleCount")) {
            sModule.setTotalNum(BundleUtils.getSafeInt(bundle, "ModuleCount"));
            if (bundle.containsKey("isSupportBackup") && bundle.containsKey("ModuleSize")) {
                sModule.setAllChecked(BundleUtils.getSafeBoolean(bundle, "isSupportBackup"));
                sModule.setDataSize(BundleUtils.getSafeLong(bundle, "ModuleSize"));
            }
        }
        if (bundle.containsKey("ModuleSize")) {
            sModule.setRealSize(BundleUtils.getSafeLong(bundle, "ModuleSize"));
        }
    }

    /**
     * Example: {"a": [x, y], "b": [z]} gives 3; null lists add nothing.
     */
    public final int countMapValues(Map<String, List<String>> pathMap) {
        if (pathMap == null) {
            return 0;
        }
        int nameCount = 0;
        for (Map.Entry<String, List<String>> checkedFiles : pathMap.entrySet()) {
            if (checkedFiles == null) {
                continue;
            }
            List<String> innerModuleNames = checkedFiles.getValue();
            if (innerModuleNames == null) {
                continue;
            }
            nameCount += innerModuleNames.size();
        }
        return nameCount;
    }

    /**
     * Status 3 selects the real size, apk plus data; any other status only the apk size. Example
     * with apk size 10 and real size 35: status 3 gives 35, status 1 gives 10.
     */
    public final void setAppSelectedCount(AppModule sa, int status) {
        if (status == 3) {
            sa.setTotalSize(sa.getRealSize());
        } else {
            sa.setTotalSize(sa.getAppSize());
        }
    }

    /**
     * Marks the named modules as reloading and stores them in resultNames for
     * setSingleModuleFlags. The first unknown name ends the loop, and type 507 modules are not
     * expanded or activated.
     */
    public void setModuleLoading(String[] selectedModules) {
        if (selectedModules == null) {
            LogUtil.logInfo(TAG, "setModuleLoading, modules is null");
            return;
        }
        this.resultNames = selectedModules;
        for (String logicName : selectedModules) {
            BaseModule baseModule = findModuleByName(logicName);
            if (baseModule == null) {
                LogUtil.logInfo(TAG, "setModuleLoading, systemModule is null");
                return;
            }
            baseModule.setLoading(true);
            baseModule.setFinished(false);
            if (baseModule.getType() != 507) {
                baseModule.setExpanded(true);
                baseModule.setActive(true);
            }
        }
    }

    /**
     * Like setModuleLoading, but unknown names are skipped and every found module is expanded and
     * activated.
     */
    public void setModuleLoadingAndChecked(String[] selectedModules) {
        if (selectedModules == null) {
            LogUtil.logInfo(TAG, "setModuleLoadingAndChecked, modules is null");
            return;
        }
        this.resultNames = selectedModules;
        for (String logicName : selectedModules) {
            BaseModule baseModule = findModuleByName(logicName);
            if (baseModule == null) {
                LogUtil.logInfo(TAG, "setModuleLoadingAndChecked, systemModule is null");
                continue;
            }
            baseModule.setLoading(true);
            baseModule.setFinished(false);
            baseModule.setExpanded(true);
            baseModule.setActive(true);
        }
    }

    public List<SortableModule> getMoreModules() {
        return dbModules;
    }

    /**
     * An unsupported module is only collapsed. Otherwise the type handler runs, partial follows
     * the check, and when isContactSelected is set and isRecorderSelected is not, expanded is
     * forced to match it.
     */
    public final void setModuleChecked(MediaModuleManager mediaModuleManager, BaseModule module,
                                  boolean isChecked) {
        if (module == null) {
            LogUtil.logWarn(TAG, "setModulesChecked: module should not be null.");
            return;
        }
        if (!module.isSupported()) {
            module.setExpanded(false);
            return;
        }
        setModuleCheckedByType(mediaModuleManager, module, isChecked);
        module.setPartial(isChecked);
        if (isContactSelected && !isRecorderSelected) {
            module.setExpanded(isChecked);
        }
    }

    /**
     * Expands selectedModuleNames into leaf names, re-sorting the default modules on non-TV
     * devices.
     */
    public String[] getBackupModules() {
        return buildModuleList(selectedModuleNames);
    }

    /**
     * SMS and recorder leaves are parsed only off TV, the "other" leaves whenever "other" is
     * listed; each parser reads its entries from the whole bundle.
     */
    public final void parseSpecialModules(Bundle modulesBundle, String[] moduleNames) {
        List<String> moduleNamesList = Arrays.asList(moduleNames);
        if (!UiUtil.isTvDevice()) {
            if (moduleNamesList.contains("sms")) {
                parseSmsInfo(modulesBundle);
            }
            if (moduleNamesList.contains("recorder")) {
                parseRecorderModuleInfo(modulesBundle);
            }
        }
        if (moduleNamesList.contains("other")) {
            parseOtherModuleInfo(modulesBundle);
        }
    }

    public final String getModuleFilePath(BaseModule module) {
        switch (module.getType()) {
            case 512:
                return "photo";
            case 513:
                return "audio";
            case 514:
                return "video";
            case 515:
                return "doc";
            default:
                return module.getLogicName();
        }
    }

    /**
     * Fills an "other" leaf and raises selectedCount for each leaf that will start checked. A leaf
     * adds one for having items, or, with none, when isContactSelected is set without
     * isRecorderSelected, or when it is all-checked with data. Without the support keys, a leaf
     * with no items under that contact condition still adds one but is made not selectable.
     */
    public void parseMoreModuleDetail(Bundle bundle, SortableModule sModule) {
        if (bundle == null || sModule == null) {
            LogUtil.logInfo(TAG, "bundle or module is null");
            return;
        }
        sModule.setSelectable(true);
        sModule.setCanRestore(true);
        int totalCount = 0;
        if (bundle.containsKey("ModuleCount")) {
            totalCount = BundleUtils.getSafeInt(bundle, "ModuleCount");
            sModule.setTotalNum(totalCount);
            if (totalCount > 0) {
                selectedCount++;
            }
            boolean isLockedOnlyContact = isContactSelected && !isRecorderSelected;
            if (bundle.containsKey("isSupportBackup") && bundle.containsKey("ModuleSize")) {
                boolean isAllChecked = BundleUtils.getSafeBoolean(bundle, "isSupportBackup");
                sModule.setAllChecked(isAllChecked);
                long dataSize = BundleUtils.getSafeLong(bundle, "ModuleSize");
                sModule.setDataSize(dataSize);
                // Example: count 0, all-checked and size 300 adds one; count 0 and size 0 without
                // the contact condition adds none. A leaf cannot add twice, because this branch
                // needs a zero count.
                if (totalCount == 0 && (isLockedOnlyContact || (isAllChecked && dataSize > 0))) {
                    selectedCount++;
                }
            } else {
                if (totalCount == 0 && isLockedOnlyContact) {
                    selectedCount++;
                    sModule.setSelectable(false);
                } else {
                    LogUtil.logInfo(TAG, "do not catch");
                }
            }
            LogUtil.logInfoArgs(LOG_TAG, "parseOthersInfo : total num =  ", totalCount, "....", sModule.getLogicName());
        }
        // The size is stored whatever the count.
        long fileSize = 0;
        if (bundle.containsKey("ModuleSize")) {
            fileSize = BundleUtils.getSafeLong(bundle, "ModuleSize");
            sModule.setRealSize(fileSize);
            LogUtil.logInfoArgs(LOG_TAG, "fileSize =  ", fileSize, "....", sModule.getLogicName());
        }
    }

    /**
     * Appends one app leaf of type 507 per package, creating the list on first use, and marks
     * locked packages as needing confirmation.
     */
    public void initAppDbLeafModules(Bundle backupBundle) {
        if (selectedAppNames == null || selectedAppNames.isEmpty()) {
            LogUtil.logError(TAG, "initAppDbLeafModules: appPackageList is null or empty.");
            return;
        }
        // create sub app list for every package
        if (appLeafModules == null) {
            appLeafModules = new ArrayList<>();
        }
        for (String name : selectedAppNames) {
            AppModule sm = new AppModule(507, name);
            appLeafModules.add(sm);
            // isLockedApp reads the config store again for each package.
            if (isLockedApp(sm)) {
                sm.setRequiresConfirm(true);
            }
        }
        LogUtil.logInfo(TAG, "initAppDbLeafModules added OK.");
    }

    /**
     * Caps "setting" at one item, checks the leaf when it is enabled and has items or is
     * all-checked, then unchecks and flags locked names. Example: an enabled "setting" leaf with 3
     * items becomes one checked item; if "setting" is in lockName it ends unchecked.
     */
    public final void setMoreModuleData(ArrayList<String> lockName, String name, SortableModule module) {
        if ("setting".equals(module.getLogicName())) {
            if (module.getTotalNum() > 1) {
                module.setTotalNum(1);
            }
        }
        if (module.isEnabled() && (module.getTotalNum() > 0 || module.isAllChecked())) {
            module.setChecked(true);
            LogUtil.logInfoArgs(LOG_TAG, "setMoreModuleData enable: ", name);
        } else {
            LogUtil.logInfoArgs(LOG_TAG, "setMoreModuleData disable: ", name);
            module.setChecked(false);
        }
        if (lockName.contains(name)) {
            module.setRequiresConfirm(true);
            module.setChecked(false);
        }
        // dbModules must already exist; parseOtherModuleInfo creates it before calling this.
        dbModules.add(module);
    }

    /**
     * Each key of contactBundle holds one account sub-bundle, which becomes a contact leaf; the
     * first key without a bundle value ends the loop. Counts and sizes are summed and passed, with
     * the whole package bundle, to parseMoreContactModules for the contactFA leaves.
     */
    public Bundle parseContactModules(Bundle contactBundle, Bundle bundlePackage) {
        if (contactBundle == null) {
            return null;
        }
        // The list is sorted later in parseMoreContactModules, so the key order here does not
        // decide the final order.
        Iterator<String> it = contactBundle.keySet().iterator();
        if (contactModules != null) {
            contactModules.clear();
        }
        long size = 0;
        int count = 0;
        while (it.hasNext()) {
            String name = it.next();
            Bundle bundle = BundleUtils.getSafeBundle(contactBundle, name);
            if (bundle == null) {
                break;
            } else {
                SortableModule dbModule = new SortableModule(500);
                dbModule.setCanRestore(true);
                int id = BundleUtils.getSafeInt(bundle, "ModuleCount");
                dbModule.setTotalNum(id);
                count += id;
                if (id > 0) {
                    totalNumOfHasDataContactModule++;
                }
                long fileSize = BundleUtils.getSafeLong(bundle, "ModuleSize");
                dbModule.setRealSize(fileSize);
                size += fileSize;
                setContactDisplay(bundle, dbModule);
                if (contactModules == null) {
                    contactModules = new ArrayList<>();
                }
                contactModules.add(dbModule);
            }
        }
        return parseMoreContactModules(bundlePackage, null, count, size);
    }

    /**
     * Rebuilds dbModules in defaultBackupModules order from a non-empty bundle, then updates the
     * "other" grid module: checked and finished, counted by non-gallery leaves and sized by
     * updateOtherModuleSize. If no leaf is checked, it is unchecked with a count of 0.
     */
    public final void parseOtherModuleInfo(Bundle modulesBundle) {
        // An empty bundle keeps the previous leaves, and the summary below still runs when they
        // exist.
        if (BundleUtils.getSafeSize(modulesBundle) > 0) {
            if (dbModules == null) {
                dbModules = new ArrayList<>();
            } else {
                dbModules.clear();
            }
            ArrayList<String> lockName = getLockedAppNames();
            for (String name : defaultBackupModules) {
                SortableModule sModule = createMoreModule(name, modulesBundle);
                if (sModule != null) {
                    setMoreModuleData(lockName, name, sModule);
                }
            }
        }
        if (dbModules != null) {
            BaseModule other = findModuleByName("other");
            int checkedNum = getCheckedMoreCount();
            if (other != null) {
                other.setChecked(true);
                other.setFinished(true);
                setModuleCount(other, getNonGalleryModuleCount());
                updateOtherModuleSize(other);
                if (checkedNum == 0) {
                    other.setChecked(false);
                    other.setTotalNum(0);
                }
            }
        }
    }

    public void setModuleCheckedDefault(BaseModule baseModule, boolean isChecked) {
        setModuleChecked(MediaModuleManager.getInstance(), baseModule, isChecked);
    }

    public boolean isAppLoaded() {
        return isAppModuleLoaded;
    }

    /**
     * Each entry reads "package :status" and is split at " :". Example: "a.b :3" expands leaf a.b
     * with status 3 and its real size; "a.c :x" falls back to status 1 and the apk size. Entries
     * without the separator are ignored, and every other type 507 leaf is collapsed with status -1
     * and no size.
     */
    public final void setPartAppLeafModuleChecked(String[] moreAppPackageList) {
        if (appLeafModules == null || moreAppPackageList == null || moreAppPackageList.length <= 0) {
            return;
        }
        List<String> appNameStatusList = BackupServiceUtils.toList(moreAppPackageList);
        Map<String, String> packageStatusMap = new HashMap<>();
        List<String> packageNameList = new ArrayList<>();
        for (String s : appNameStatusList) {
            if (s == null) {
                continue;
            }
            String[] strs = s.split(" :");
            if (strs.length > 1) {
                packageStatusMap.put(strs[0], strs[1]);
                packageNameList.add(strs[0]);
            }
        }
        for (AppModule sm : appLeafModules) {
            if (sm == null) {
                continue;
            }
            String name = sm.getTitle();
            int type = sm.getType();
            if (type == 507) {
                if (packageNameList.contains(name)) {
                    sm.setExpanded(true);
                    int status;
                    try {
                        status = Integer.parseInt(packageStatusMap.get(name));
                    } catch (NumberFormatException e) {
                        LogUtil.logError(TAG, "setPartAppLeafModuleChecked: NumberFormatException.");
                        status = 1;
                    }
                    setAppSelectedCount(sm, status);
                    sm.setStatus(status);
                } else {
                    sm.setExpanded(false);
                    sm.setStatus(-1);
                    sm.setTotalSize(0L);
                }
            }
        }
    }

    /**
     * Reads "locked_apps" from the "config_info" store as a list joined by ";" and matches the
     * package title exactly. Example: "a.b;c.d" locks "a.b" but not "a.b.e".
     */
    public final boolean isLockedApp(AppModule sm) {
        String lockedApps =
                new ConfigStore(HwBackupBaseApplication.getInstance().getApplicationContext(), "config_info").getString(
                        "locked_apps", "");
        if (TextUtils.isEmpty(lockedApps)) {
            return false;
        }
        String[] lockedAppList = lockedApps.split(";");
        if (lockedAppList == null || lockedAppList.length == 0) {
            return false;
        }
        for (String name : lockedAppList) {
            if (sm.getTitle() != null && sm.getTitle().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a partial selection; moduleTypes carries the selected entries and isChecked is only
     * logged. Type 507 takes per-package statuses, type 508 marks entries through
     * updateCheckedFromApps and takes the expanded "other" leaf size, the media types mark paths
     * in the manager and save them, and any other type only has partial cleared. Each path ends
     * with partial false.
     */
    public final void setPartOfModulesCheckedInternal(MediaModuleManager mediaModuleManager, BaseModule module,
                                                 boolean isChecked, String[] moduleTypes) {
        LogUtil.logDebugArgs(TAG, "setPartOfModulesChecked, isChecked:", isChecked);
        if (module == null) {
            LogUtil.logWarn(TAG, "setPartOfModulesChecked: module is null.");
            return;
        }
        int type = module.getType();
        switch (type) {
            case 507:
                setPartAppLeafModuleChecked(moduleTypes);
                updateModuleItemInfo(module, getAppLeafSize(), getCheckedAppPackages());
                module.setPartial(false);
                return;
            case 508:
                updateCheckedFromApps(moduleTypes);
                long totalSize = getCheckedAppSize();
                List<String> name = getSelectedPackageNames();
                if (name != null) {
                    module.setTotalSize(totalSize);
                    module.setCheckNum(name.size());
                    if (name.size() > 0) {
                        module.setExpanded(true);
                    } else {
                        module.setExpanded(false);
                    }
                }
                module.setPartial(false);
                return;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
            case 524:
                break;
            default:
                module.setPartial(false);
                return;
        }
        mediaModuleManager.checkModulesByPath(type, moduleTypes);
        saveCheckedFiles(mediaModuleManager, module, type);
        module.setPartial(false);
    }

    public boolean isCombinationLoaded() {
        return isCombinationLoaded;
    }

    public void setPartOfModulesChecked(BaseModule module, boolean isChecked, String[] moduleTypes) {
        setPartOfModulesCheckedInternal(MediaModuleManager.getInstance(), module, isChecked,
                moduleTypes);
    }

    // check duplicate module
    public final boolean isDuplicateModule(BaseModule module, List<BaseModule> dbModules) {
        // True when any listed module has the same logic name under StringUtils.isSameString; the
        // search stops at the first match.
        boolean isMatch = false;
        for (BaseModule mm : dbModules) {
            if (StringUtils.isSameString(mm.getLogicName(), module.getLogicName())) {
                isMatch = true;
                LogUtil.logErrorArgs(LOG_TAG, "duplicate LogicName = ", module.getLogicName());
                break;
            }
        }
        return isMatch;
    }

    /**
     * Only recorder leaves that have data, are all-checked and have items follow the new state;
     * the others keep theirs.
     */
    public void setRecorderModulesChecked(boolean isChecked) {
        if (recorderModules == null || recorderModules.isEmpty()) {
            return;
        }
        for (SortableModule recorderModule : recorderModules) {
            if (recorderModule == null) {
                continue;
            }
            long realSize = recorderModule.getRealSize();
            if (realSize > 0 && recorderModule.isAllChecked() && recorderModule.getTotalNum() > 0) {
                recorderModule.setExpanded(isChecked);
            }
        }
    }

    public boolean hasWifiConfigModule() {
        // dbModules must already exist; this loop has no null check.
        for (SortableModule sm : dbModules) {
            if (sm == null) {
                continue;
            }
            if (sm.isExpanded() && "wifiConfig".equals(sm.getLogicName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds recorderModules from a non-empty bundle, then summarises them on the "recorder"
     * grid module. In contact-only mode, once the app list is ready and "soundrecorder" is in
     * filterSet, it returns at once and leaves both the leaves and the summary as they were.
     */
    public void parseRecorderModuleInfo(Bundle recorderModulesBundle) {
        if (recorderModulesBundle == null) {
            return;
        }
        if (isContactOnly && isAppListReady() && filterSet.contains("soundrecorder")) {
            return;
        }
        if (BundleUtils.getSafeSize(recorderModulesBundle) > 0) {
            recorderModules.clear();
            for (String logicName : recorderModules2) {
                if (logicName == null) {
                    continue;
                }
                Bundle bundle = BundleUtils.getSafeBundle(recorderModulesBundle, logicName);
                // A leaf is created for each name even when its sub-bundle is missing, and then
                // keeps its default values.
                SortableModule recorderStandardModule = new SortableModule(521);
                if (bundle != null) {
                    applyModuleInfo(bundle, recorderStandardModule);
                }
                recorderStandardModule.setIndex(StringIds2.record);
                recorderStandardModule.setLogicName(logicName);
                recorderModules.add(recorderStandardModule);
            }
        }
        BaseModule recorderDbModule = findModuleByName("recorder");
        if (recorderDbModule != null) {
            recorderDbModule.setChecked(true);
            recorderDbModule.setFinished(true);
            recorderDbModule.setIndex(StringIds2.record);
            updateRecorderItemSummary(recorderDbModule);
        }
    }

    /**
     * Grid column count of the screen showing this selection, set by the fragment.
     */
    public int gridColumns;

    public void setGridColumns(int columns) {
        this.gridColumns = columns;
    }

    /**
     * True once the "other" (settings) leaves have been reported by the service.
     */
    public boolean isOtherDataReady() {
        return otherLoaded;
    }

    /**
     * True once every WeChat and QQ grid module present has finished loading; absent ones do not
     * block.
     */
    public boolean isTencentDataReady() {
        for (String name : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            BaseModule module = findModuleByName(name);
            if (module != null && !module.isFinished()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Night backup loads the size information of every module, selected or not.
     */
    public void setNightBackup(boolean nightBackup) {
        // The constructor already passed the earlier value to BackupConfig.initBackupItems; this
        // setter does not repeat that call.
        isLoadingAll = nightBackup;
    }

    /**
     * With true only the selected items are sized (the size-only pass of the combined backup).
     */
    public void setOnlySelected(boolean onlySelected) {
        // parseAppInfo overwrites this from APPDataFlag, so a later app load replaces the value
        // set here.
        sizeOnly = onlySelected;
    }

    /**
     * Marks the app modules as loaded once the screen has the sizes of the apps.
     */
    public void setAppModulesLoaded() {
        isAppModuleLoaded = true;
    }

    /**
     * Whether the select-all menus of a combined restore may be used; set once the record is
     * ready for selection.
     */
    public boolean allMenuEnabled = false;

    public void setAllMenuEnable(boolean enabled) {
        allMenuEnabled = enabled;
    }

    /**
     * The lists may be selected as a whole: the menus are enabled and the module data has been
     * loaded.
     */
    public boolean getSelectState() {
        // Both conditions are required; enabled menus alone do not allow selecting the lists
        // before the system modules have loaded.
        return allMenuEnabled && isSystemModuleLoaded;
    }

    /**
     * Asks the screen (message 8) to redraw its lists with the current select state.
     */
    public void refreshSelectStatus() {
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(8);
        }
    }

    /**
     * Checks or unchecks just the given modules, as one list of a combined restore shows them.
     */
    public void setModulesChecked(List<BaseModule> modules, boolean checked) {
        // Null entries are skipped; each module goes through setModuleChecked, so an unsupported
        // one is only collapsed.
        if (modules == null) {
            return;
        }
        MediaModuleManager mediaModuleManager = MediaModuleManager.getInstance();
        for (BaseModule module : modules) {
            if (module != null) {
                setModuleChecked(mediaModuleManager, module, checked);
            }
        }
    }
}

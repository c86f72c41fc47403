/*
 * Keeps the selection state for several media backup categories, one list of ModuleGroup per
 * numeric type code, and lets the UI check, uncheck, count and size the items in those groups.
 * Each group holds CollatedModule items, and these methods treat an item's expanded flag as its
 * checked mark. Most operations also set the group's level to its number of checked items. Lists
 * must first be stored with setModules or the setters. Every query then goes through getModules,
 * which maps a type code to a list and returns null for codes it doesn't know. A selection
 * round-trips as a map from group root path to checked display names: getAllDirsCheckedFiles
 * builds it, and restoreCheckState reapplies the one held by BackupConfig.
 */
package app.backup.datagrid;

import android.text.TextUtils;

import app.backup.model.BaseModule;
import app.backup.model.CollatedModule;
import app.backup.model.ModuleGroup;
import app.backup3.BackupConfig;
import app.ui.DataSelectUtil;
import app.util.StringUtils;
import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MediaModuleManager {
    /**
     * Single shared instance, created when the class loads; getInstance returns this object unless
     * the public field is reassigned.
     */
    public static MediaModuleManager sInstance = new MediaModuleManager();

    /**
     * The group lists by type code, as mapped in setModules and getModules: first is 503, second
     * 504, third 505, fourth 506, and fifth to eighth are 512 to 515. Each stays null until a list
     * is stored.
     */
    public List<ModuleGroup> firstModules;

    public List<ModuleGroup> secondModules;

    public List<ModuleGroup> thirdModules;

    public List<ModuleGroup> fourthModules;

    public List<ModuleGroup> fifthModules;

    public List<ModuleGroup> sixthModules;

    public List<ModuleGroup> seventhModules;

    public List<ModuleGroup> eighthModules;

    /**
     * Only stored by setItemCallback and returned by getItemCallback; no method here calls it.
     */
    public BaseModule itemCallback = null;

    public static MediaModuleManager getInstance() {
        return sInstance;
    }

    /**
     * Clears the expanded flag on each non-null item, which unchecks it for every counting and
     * summing method below. A null list is ignored.
     */
    public void uncheckItems(List<CollatedModule> moduleList) {
        if (moduleList == null) {
            return;
        }
        for (CollatedModule uncheckModule : moduleList) {
            if (uncheckModule == null) {
                continue;
            }
            uncheckModule.setExpanded(false);
        }
    }

    public void setSecondModules(List<ModuleGroup> secondModules) {
        this.secondModules = secondModules;
    }

    /**
     * Applies one saved selection to the group whose root path equals rootPath. The names become
     * the group's package names, and the level becomes the number of names given. Each item is
     * checked exactly when its display name is in the set, so any item not named is unchecked.
     * Example: items a.jpg, b.jpg and c.jpg with names [a.jpg, b.jpg] leave a and b checked, c
     * unchecked, and level 2. Nothing changes if no group matches or names is null.
     */
    public void updateCheckedFiles(int moduleType, String rootPath, List<String> names) {
        ModuleGroup module = findModuleByPath(moduleType, rootPath);
        if (module == null || names == null) {
            return;
        }
        Set<String> nameSet = new HashSet<String>(names);
        module.setPackageNames(nameSet);
        module.setLevel(names.size());
        List<CollatedModule> modules = module.getModules();
        if (modules == null) {
            return;
        }
        for (CollatedModule fileModule : modules) {
            if (fileModule == null) {
                continue;
            }
            fileModule.setExpanded(nameSet.contains(fileModule.getDisplayName()));
        }
    }

    public void setFourthModules(List<ModuleGroup> fourthModules) {
        this.fourthModules = fourthModules;
    }

    /**
     * Checks every item of the group and sets the level to the full item count.
     */
    public void checkModule(ModuleGroup module) {
        if (module == null) {
            return;
        }
        setItemsChecked(module.getModules(), true);
        module.setLevel(module.getModules().size());
    }

    public void setModuleChecked(ModuleGroup module, boolean checked) {
        if (checked) {
            checkModule(module);
        } else {
            uncheckModule(module);
        }
    }

    /**
     * Unchecks all items and sets the level to 0. A null group is only logged.
     */
    public void uncheckModule(ModuleGroup module) {
        if (module == null) {
            LogUtil.logInfo("MediaModuleWorker", "setModuleUnchecked parameter is null.");
            return;
        }
        uncheckItems(module.getModules());
        module.setLevel(0);
    }

    /**
     * Checks whole groups whose root path's parent directory is one of paths and sets their level
     * to the checked count. Every other group it reaches gets level 0. Example: root path
     * /sdcard/DCIM/Camera has parent /sdcard/DCIM, so it matches when paths contains /sdcard/DCIM.
     */
    public void checkModulesByPath(int moduleType, String[] paths) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        if (moduleList == null) {
            return;
        }
        List<String> filterList = null;
        // For type 506, the doc types saved through DataSelectUtil act as a filter. A group is
        // handled only if its getTotal value, as a string, is in that list; filtered-out groups
        // are skipped and keep their level.
        if (moduleType == 506) {
            String[] doctypes = DataSelectUtil.getSelectDocTypes(HwBackupBaseApplication.getInstance());
            filterList = BackupServiceUtils.toList(doctypes);
        }
        List<String> pathList = BackupServiceUtils.toList(paths);
        for (ModuleGroup module : moduleList) {
            if (module == null) {
                continue;
            }
            if (moduleType == 506) {
                String total = "" + module.getTotal();
                if (filterList != null && !filterList.contains(total)) {
                    continue;
                }
            }
            String path = module.getRootPath();
            if (path != null) {
                int idx = path.lastIndexOf("/");
                String parentPath = null;
                // Because of idx > 0, a path with no slash, or with only a leading one such as
                // /sdcard, leaves the parent null. Such a group matches no non-null entry and
                // falls through to level 0.
                if (idx > 0) {
                    parentPath = path.substring(0, idx);
                }
                if (pathList != null && pathList.contains(parentPath)) {
                    setItemsChecked(module.getModules(), true);
                    module.setLevel(countCheckedItems(module.getModules()));
                    continue;
                }
            }
            module.setLevel(0);
        }
    }

    public void setFirstModules(List<ModuleGroup> modules) {
        this.firstModules = modules;
    }

    public void setItemCallback(BaseModule callback) {
        itemCallback = callback;
    }

    /**
     * Stores the given list object under its type code without copying, so later changes by the
     * caller show up here. Unknown codes are ignored.
     */
    public void setModules(int type, List<ModuleGroup> modules) {
        switch (type) {
            case 503:
                firstModules = modules;
                break;
            case 504:
                secondModules = modules;
                break;
            case 505:
                thirdModules = modules;
                break;
            case 506:
                fourthModules = modules;
                break;
            case 512:
                fifthModules = modules;
                break;
            case 513:
                sixthModules = modules;
                break;
            case 514:
                seventhModules = modules;
                break;
            case 515:
                eighthModules = modules;
                break;
            default:
                break;
        }
    }

    public void setThirdModules(List<ModuleGroup> thirdModules) {
        this.thirdModules = thirdModules;
    }

    /**
     * Empties and drops the lists for types 503 to 506. clear() acts on the list object itself, so
     * any caller still holding one of those lists sees it empty. The lists for 512 to 515 are not
     * touched here.
     */
    public void clearModules() {
        if (firstModules != null) {
            firstModules.clear();
            firstModules = null;
        }
        if (secondModules != null) {
            secondModules.clear();
            secondModules = null;
        }
        if (thirdModules != null) {
            thirdModules.clear();
            thirdModules = null;
        }
        if (fourthModules != null) {
            fourthModules.clear();
            fourthModules = null;
        }
    }

    /**
     * Deletes the media folder beside the given log file by cutting everything after the last
     * separator and appending /media. Example: /data/app/logs/backup.log leads to
     * /data/app/logs/media. A null path, or one with no separator, deletes nothing.
     */
    public void deleteAllMediaData(String logDir) {
        LogUtil.logInfoArgs("MediaModuleWorker", "deleteAllMediaDataNew, path = ", StorageVolumeUtil.maskFileName(logDir));
        if (logDir == null) {
            return;
        }
        int idx = logDir.lastIndexOf(File.separatorChar);
        if (idx == -1) {
            return;
        }
        String dirPath = logDir.substring(0, idx);
        String path = dirPath.concat("/media");
        LogUtil.logInfoArgs("MediaModuleWorker", "deleteAllMediaDataNew, mediaPath = ",
                StorageVolumeUtil.maskFileName(path));
        deleteMediaFile(new File(path));
    }

    /**
     * Deletes each child through deleteMediaFile, which comes back here for subdirectories, and
     * then removes the directory itself. Children must go first because File.delete fails on a
     * non-empty directory. If listFiles returns null, as it does for a non-directory or on an I/O
     * error, nothing is removed.
     */
    public final void deleteDirectory(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File file1 : files) {
                deleteMediaFile(file1);
            }
            if (!file.delete()) {
                LogUtil.logErrorArgs("MediaModuleWorker", "deleteMediaFileDir, delete failed. path = ",
                        file.getName());
            }
        }
    }

    /**
     * Removes a single file, or a whole tree through deleteDirectory. A null path is ignored and a
     * missing one is logged. Failed deletes are logged, not thrown.
     */
    public final void deleteMediaFile(File path) {
        if (path == null) {
            return;
        }
        LogUtil.logDebug("MediaModuleWorker", "deleteMediaFileDir start.");
        if (path.exists()) {
            if (path.isFile()) {
                if (!path.delete()) {
                    LogUtil.logErrorArgs("MediaModuleWorker", "deleteMediaFileDir, delete failed. path = ",
                            path.getName());
                }
            } else if (path.isDirectory()) {
                deleteDirectory(path);
            } else {
                LogUtil.logDebug("MediaModuleWorker", "can not happen");
            }
        } else {
            LogUtil.logInfoArgs("MediaModuleWorker", "deleteMediaFileDir, file not exist. path = ", path.getName());
        }
        LogUtil.logDebug("MediaModuleWorker", "deleteMediaFileDir end.");
    }

    /**
     * Builds a root path to checked names map, the same shape restoreCheckState reads from
     * BackupConfig. For each group with an item list, the checked display names are stored as the
     * group's package names and put in the map under its root path. Groups sharing a root path
     * overwrite each other, and the last one wins. An unknown type yields an empty map, not null.
     */
    public Map<String, List<String>> getAllDirsCheckedFiles(int moduleType) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        Map<String, List<String>> checkTypes = new HashMap<String, List<String>>();
        if (moduleList == null) {
            return checkTypes;
        }
        LogUtil.logDebugArgs("MediaModuleWorker", "MediaModule getAllDirsCheckedFiles size:", moduleList.size());
        List<String> selectedDocTypes = new ArrayList<String>();
        for (ModuleGroup module : moduleList) {
            if (module == null || module.getModules() == null) {
                continue;
            }
            Set<String> checkedFileNames = getCheckedFileNames(module.getModules());
            module.setPackageNames(checkedFileNames);
            // Copies the names into a new list, so the map entry is separate from the group's own
            // set.
            List<String> fileNames = new ArrayList<String>(module.getPackageNames());
            checkTypes.put(module.getRootPath(), fileNames);
            // For type 506, each group with at least one checked item adds its getTotal value as a
            // string. The list is then passed to DataSelectUtil.setSelectDocTypes, even when
            // empty; its getSelectDocTypes counterpart is the filter used in checkModulesByPath.
            if (moduleType == 506 && checkedFileNames != null && checkedFileNames.size() > 0) {
                selectedDocTypes.add("" + module.getTotal());
            }
        }
        if (moduleType == 506) {
            DataSelectUtil.setSelectDocTypes(selectedDocTypes);
        }
        return checkTypes;
    }

    /**
     * Counts groups that have at least one checked item, not the items themselves;
     * countCheckedItemsInModules counts items.
     */
    public int countCheckedModules(int moduleType) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        if (moduleList == null) {
            return 0;
        }
        int checkTotal = 0;
        for (ModuleGroup module : moduleList) {
            if (module == null) {
                continue;
            }
            List<CollatedModule> modules = module.getModules();
            if (modules == null) {
                continue;
            }
            if (countCheckedItems(modules) > 0) {
                checkTotal++;
            }
        }
        return checkTotal;
    }

    /**
     * Returns null for a null list, otherwise the display names of the checked items; duplicate
     * names collapse into one entry.
     */
    public Set<String> getCheckedFileNames(List<CollatedModule> beans) {
        if (beans == null) {
            return null;
        }
        Set<String> bs = new HashSet<String>();
        for (CollatedModule bean : beans) {
            if (bean == null) {
                continue;
            }
            if (bean.isExpanded()) {
                bs.add(bean.getDisplayName());
            }
        }
        return bs;
    }

    public int countCheckedItems(List<CollatedModule> modules) {
        if (modules == null) {
            return 0;
        }
        int count = 0;
        for (CollatedModule module : modules) {
            if (module == null) {
                continue;
            }
            if (module.isExpanded()) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Adds up realSize for items that are both checked and priority 2. Each counted item also has
     * its totalSize set to its realSize, so calling this changes item state. Example: checked
     * priority 2 items of sizes 10 and 30, plus an unchecked one of 50, give 40.
     */
    public long sumSpecialSize(List<CollatedModule> modules) {
        if (modules == null) {
            return 0;
        }
        long size = 0l;
        for (CollatedModule module : modules) {
            if (module == null) {
                continue;
            }
            if (module.isExpanded() && module.getPriority() == 2) {
                size += module.getRealSize();
                module.setTotalSize(module.getRealSize());
            }
        }
        return size;
    }

    /**
     * Works like sumSpecialSize but counts every checked item whatever its priority, with the same
     * totalSize side effect.
     */
    public long sumCheckedSize(List<CollatedModule> modules) {
        if (modules == null) {
            return 0;
        }
        long size = 0l;
        for (CollatedModule module : modules) {
            if (module == null) {
                continue;
            }
            if (module.isExpanded()) {
                size += module.getRealSize();
                module.setTotalSize(module.getRealSize());
            }
        }
        return size;
    }

    /**
     * Sums realSize for all priority 2 items, checked or not, and sets their totalSize as well.
     */
    public long sumSizeOfType2(List<CollatedModule> modules) {
        if (modules == null) {
            return 0;
        }
        long size = 0l;
        for (CollatedModule module : modules) {
            if (module == null) {
                continue;
            }
            if (module.getPriority() == 2) {
                size += module.getRealSize();
                module.setTotalSize(module.getRealSize());
            }
        }
        return size;
    }

    /**
     * Sums each group's own getSize when its getTotal value, as a string, is listed in filter;
     * item sizes and checked marks play no part. Example: a filter containing 3 adds the size of
     * every group whose total is 3.
     */
    public long sumModuleSizeByFilter(String[] filter, int moduleType) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        if (filter == null || moduleList == null) {
            LogUtil.logError("MediaModuleWorker", "some parameter is null, return 0l.");
            return 0l;
        }
        List<String> filterList = BackupServiceUtils.toList(filter);
        long size = 0l;
        for (ModuleGroup module : moduleList) {
            if (module == null) {
                continue;
            }
            String type = String.valueOf(module.getTotal());
            LogUtil.logInfoArgs("MediaModuleWorker", "now dealing with moduleType = ", type);
            if (filterList != null && filterList.contains(type)) {
                LogUtil.logInfoArgs("MediaModuleWorker", "now module.realSize = ", module.getSize());
                size += module.getSize();
            }
        }
        return size;
    }

    /**
     * Always returns exactly two lists, even for null or empty input, so callers can index 0 and 1
     * without checks. Null items are dropped, and each part keeps the input order.
     */
    public List<List<CollatedModule>> splitByType(List<CollatedModule> modules) {
        List<List<CollatedModule>> typeParts = new ArrayList<List<CollatedModule>>();
        // first part: priority other than 1, second part: priority 1
        List<CollatedModule> type1Modules = new ArrayList<CollatedModule>();
        List<CollatedModule> type2Modules = new ArrayList<CollatedModule>();
        typeParts.add(type1Modules);
        typeParts.add(type2Modules);
        if (modules == null || modules.isEmpty()) {
            return typeParts;
        }
        for (CollatedModule module : modules) {
            if (module == null) {
                continue;
            }
            if (module.getPriority() == 1) {
                type2Modules.add(module);
            } else {
                type1Modules.add(module);
            }
        }
        return typeParts;
    }

    /**
     * With an empty paths array, every group counts. Otherwise only groups whose root path's
     * parent directory is listed count, found the same way as in checkModulesByPath. Each counted
     * group adds the size of its priority 2 items through sumSizeOfType2, which also sets their
     * totalSize.
     */
    public long sumSizeByPaths(String[] paths, int moduleType) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        if (paths == null || moduleList == null) {
            return 0l;
        }
        long size = 0l;
        List<String> pathList = BackupServiceUtils.toList(paths);
        for (ModuleGroup module : moduleList) {
            if (module == null) {
                continue;
            }
            if (paths.length > 0) {
                String parentPath = null;
                String path = module.getRootPath();
                if (path == null) {
                    continue;
                }
                int idx = path.lastIndexOf("/");
                if (idx > 0) {
                    parentPath = path.substring(0, idx);
                }
                if (parentPath == null || !pathList.contains(parentPath)) {
                    continue;
                }
                size += sumSizeOfType2(module.getModules());
            } else {
                size += sumSizeOfType2(module.getModules());
            }
        }
        return size;
    }

    /**
     * Returns the first group whose root path equals path. It returns null for an empty path, an
     * unknown type or no match.
     */
    public ModuleGroup findModuleByPath(int moduleType, String path) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        if (moduleList == null || TextUtils.isEmpty(path)) {
            return null;
        }
        for (ModuleGroup module : moduleList) {
            if (module != null && StringUtils.isEqual(module.getRootPath(), path)) {
                return module;
            }
        }
        return null;
    }

    public BaseModule getItemCallback() {
        return itemCallback;
    }

    /**
     * For single codes, returns the stored list itself, so changes to it change this manager, or
     * null if the code is unknown or nothing is stored. For 524, a new list is built on each call.
     * Adding to or removing from it leaves the stored lists alone, but its groups are the same
     * objects, so checking them does change state.
     */
    public List<ModuleGroup> getModules(int type) {
        List<ModuleGroup> moduleList = null;
        switch (type) {
            case 503:
                moduleList = firstModules;
                break;
            case 504:
                moduleList = secondModules;
                break;
            case 505:
                moduleList = thirdModules;
                break;
            case 506:
                moduleList = fourthModules;
                break;
            case 512:
                moduleList = fifthModules;
                break;
            case 513:
                moduleList = sixthModules;
                break;
            case 514:
                moduleList = seventhModules;
                break;
            case 515:
                moduleList = eighthModules;
                break;
            // 524 combines the 503 and 505 lists
            case 524:
                moduleList = new ArrayList<ModuleGroup>();
                if (firstModules != null) {
                    moduleList.addAll(firstModules);
                }
                if (thirdModules != null) {
                    moduleList.addAll(thirdModules);
                }
                break;
            default:
                break;
        }
        return moduleList;
    }

    /**
     * Total checked items across all groups of the type, with null items skipped.
     */
    public int countCheckedItemsInModules(int moduleType) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        if (moduleList == null) {
            return 0;
        }
        int total = 0;
        for (ModuleGroup module : moduleList) {
            if (module == null || module.getModules() == null) {
                continue;
            }
            total += countCheckedItems(module.getModules());
        }
        return total;
    }

    /**
     * Checked size across all groups, with sumCheckedSize's totalSize side effect on each counted
     * item.
     */
    public long sumCheckedSizeInModules(int moduleType) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        if (moduleList == null) {
            return 0l;
        }
        long size = 0l;
        for (ModuleGroup module : moduleList) {
            if (module == null || module.getModules() == null) {
                continue;
            }
            size += sumCheckedSize(module.getModules());
        }
        return size;
    }

    /**
     * Same as above but through sumSpecialSize, so only checked priority 2 items count.
     */
    public long sumSpecialSizeInModules(int moduleType) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        if (moduleList == null) {
            return 0l;
        }
        long size = 0l;
        for (ModuleGroup module : moduleList) {
            if (module == null || module.getModules() == null) {
                continue;
            }
            size += sumSpecialSize(module.getModules());
        }
        return size;
    }

    /**
     * Counts item slots in every group, checked or not. The list size includes null entries,
     * unlike the counting loops above, which skip them.
     */
    public int getTotalItemCount(int moduleType) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        if (moduleList == null) {
            return 0;
        }
        int total = 0;
        for (ModuleGroup module : moduleList) {
            if (module == null) {
                continue;
            }
            List<CollatedModule> modules = module.getModules();
            if (modules != null) {
                total += modules.size();
            }
        }
        LogUtil.logDebugArgs("MediaModuleWorker", "MediaModuleWorker getTotalNum total:", total);
        return total;
    }

    /**
     * Sums each group's own getSize, not its items' sizes.
     */
    public long getTotalModuleSize(int moduleType) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        if (moduleList == null) {
            return 0l;
        }
        long total = 0l;
        for (ModuleGroup module : moduleList) {
            if (module == null) {
                continue;
            }
            total += module.getSize();
        }
        return total;
    }

    /**
     * Reapplies the selection BackupConfig holds for this type. With no saved map, every group is
     * unchecked. Otherwise each saved root path goes to updateCheckedFiles, and groups whose root
     * path has no entry keep their current state. Lists must already be stored, or nothing matches
     * and nothing changes.
     */
    public void restoreCheckState(int moduleType) {
        Map<String, List<String>> pairs = BackupConfig.getInstance().getPathMap(moduleType);
        if (pairs == null || pairs.isEmpty()) {
            setAllModulesChecked(moduleType, false);
            return;
        }
        Set<String> keySet = pairs.keySet();
        if (keySet == null) {
            setAllModulesChecked(moduleType, false);
            return;
        }
        for (String module : keySet) {
            if (module == null) {
                continue;
            }
            updateCheckedFiles(moduleType, module, pairs.get(module));
        }
    }

    /**
     * Checking marks every non-null item and sets the level to that count; unchecking clears them
     * all and sets level 0. For type 524, this reaches the groups of both 503 and 505.
     */
    public void setAllModulesChecked(int moduleType, boolean checked) {
        List<ModuleGroup> moduleList = getModules(moduleType);
        if (moduleList == null) {
            return;
        }
        for (ModuleGroup module : moduleList) {
            LogUtil.logDebug("MediaModuleWorker", "MediaModule setAllModulesChecked SecondLevelModule:");
            if (module == null) {
                continue;
            }
            setItemsChecked(module.getModules(), checked);
            if (checked) {
                module.setLevel(countCheckedItems(module.getModules()));
            } else {
                module.setLevel(0);
            }
        }
    }

    /**
     * Sets the flag on each non-null item; a null list is ignored.
     */
    public void setItemsChecked(List<CollatedModule> modules, boolean checked) {
        if (modules == null) {
            return;
        }
        for (CollatedModule module : modules) {
            if (module == null) {
                continue;
            }
            module.setExpanded(checked);
        }
    }
}

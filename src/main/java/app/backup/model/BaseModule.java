/*
 * Carries the selection, size, progress and visibility state of one backup module and is the base
 * of AppModule, CollatedModule and SortableModule. Fields are public. Setters mostly store the
 * value as given, while setDataSize and setRealSize clamp negatives and a few setters and getters
 * pass values through BackupServiceUtils.valueOf. Several methods are other names over the same
 * flags: setActive and isPreselected both use visible, isHidden reads enabled, and setLoading
 * writes finished inverted, so changing one changes the others. getFileList flattens fileMap into
 * one list, and hasSubItems decides from type alone.
 */
package app.backup.model;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseModule {
    public int category;
    public int checkNum;
    public boolean allChecked;
    public long checkedSize = 0;
    public int index;
    public long totalSize;
    public long realSize;
    public long estimateTotalSize = 0;
    public Map<String, List<String>> fileMap;
    public boolean checked = false;
    public String logicName;
    public boolean enabled = true;
    public boolean failed = false;
    public boolean finished = false;
    public boolean supported = true;
    public boolean expanded = false;
    public boolean visible = true;
    public boolean requiresConfirm = false;
    public long dataSize;
    public boolean partial = false;
    public int type;
    public int totalNum;

    /**
     * Leaves type at 0 and every other field at its initializer value, so visible stays true.
     */
    public BaseModule() {
    }

    /**
     * Of the three constructors, this is the only one that sets visible from type. The int-only
     * constructor keeps visible true even for type 517.
     */
    public BaseModule(String logicName, int index, int category, int type) {
        this.type = type;
        this.category = category;
        this.index = index;
        this.logicName = logicName;
        // modules of type 517 start hidden
        if (type == 517) {
            this.visible = false;
        }
    }

    public BaseModule(int type) {
        this.type = type;
    }

    /**
     * Declared after the constructors but, like every field initializer, set to false before any
     * constructor body runs.
     */
    public boolean canRestore = false;

    public void setFileMap(Map<String, List<String>> fileMap) {
        this.fileMap = fileMap;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public void setCheckedSize(long checkedSize) {
        this.checkedSize = checkedSize;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEstimateTotalSize(long estimateTotalSize) {
        this.estimateTotalSize = estimateTotalSize;
    }

    public void setTotalSize(long totalSize) {
        // totalSize is stored after passing through BackupServiceUtils.valueOf. estimateTotalSize,
        // by contrast, is stored exactly as given.
        this.totalSize = BackupServiceUtils.valueOf(totalSize).longValue();
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setCanRestore(boolean canRestore) {
        this.canRestore = canRestore;
    }

    public void setRequiresConfirm(boolean requiresConfirm) {
        this.requiresConfirm = requiresConfirm;
    }

    public void setLogicName(String logicName) {
        this.logicName = BackupServiceUtils.valueOf(logicName);
    }

    public void setDataSize(long dataSize) {
        // Negative sizes become 0: setDataSize(-5) stores 0, and setDataSize(300) stores 300.
        // setRealSize below clamps realSize the same way.
        this.dataSize = Math.max(dataSize, 0L);
    }

    public void setRealSize(long realSize) {
        this.realSize = Math.max(realSize, 0L);
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = BackupServiceUtils.valueOf(totalNum).intValue();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Map<String, List<String>> getFileMap() {
        return this.fileMap;
    }

    public int getCheckNum() {
        return this.checkNum;
    }

    public long getCheckedSize() {
        return this.checkedSize;
    }

    public int getIndex() {
        return this.index;
    }

    public int getCategory() {
        return this.category;
    }

    public long getEstimateTotalSize() {
        return this.estimateTotalSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public String getLogicName() {
        return this.logicName;
    }

    public long getDataSize() {
        // The getter goes through BackupServiceUtils.valueOf rather than returning the field
        // directly, and the same is done in getRealSize and getTotalNum.
        return BackupServiceUtils.valueOf(this.dataSize).longValue();
    }

    public long getRealSize() {
        return BackupServiceUtils.valueOf(this.realSize).longValue();
    }

    public List<String> getFileList() {
        // Each call builds a new list by appending each key's list in keySet iteration order, so
        // the entry order follows the map implementation. A null fileMap gives an empty list, and
        // a key mapped to null makes addAll throw NullPointerException. Example: {a=[x, y], b=[z]}
        // gives three entries.
        List fileList = new ArrayList();
        if (this.fileMap != null) {
            for (String key : this.fileMap.keySet()) {
                fileList.addAll(this.fileMap.get(key));
            }
        }
        return fileList;
    }

    public int getTotalNum() {
        return BackupServiceUtils.valueOf(this.totalNum).intValue();
    }

    public int getType() {
        return this.type;
    }

    public boolean isSupported() {
        return this.supported;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isPartial() {
        return this.partial;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isFailed() {
        return this.failed;
    }

    public boolean isRequiresConfirm() {
        return this.requiresConfirm;
    }

    @Override
    public String toString() {
        return "BaseModule [logicName=" + this.logicName + ", totalNum=" + this.totalNum + ", realSize=" + this.realSize + ", type=" + this.type + ", estimateTotalSize = " + this.estimateTotalSize + ", checkNum =" + this.checkNum + ", isChecked:" + isExpanded() + ", getCheckedNum:" + getCheckNum() + "]";
    }

    public boolean isAllChecked() {
        return this.allChecked;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setSupported(boolean support) {
        this.supported = support;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public void setExpanded(boolean expand) {
        this.expanded = expand;
    }

    /**
     * A module marked active is pre-selected while its data loads and is shown as checked until
     * then; the flag is the visible flag.
     */
    public void setActive(boolean active) {
        // Writing visible here also changes what isVisible and isPreselected return, and
        // setVisible writes the same flag back.
        setVisible(active);
    }

    /**
     * True when the module was pre-selected (marked active) and not cleared since.
     */
    public boolean isPreselected() {
        return this.visible;
    }

    /**
     * A disabled module cannot be selected, so it is left out of the select-all check.
     */
    public boolean isHidden() {
        return !this.enabled;
    }

    /**
     * Loading is the opposite of finished: a module marked loading is not finished.
     */
    public void setLoading(boolean loading) {
        // setLoading(true) stores finished=false and setLoading(false) stores finished=true. There
        // is no separate loading field, so the state is read back only through isFinished.
        setFinished(!loading);
    }

    /**
     * Modules whose selection is made from leaves (contact, sms, media, app, other, recorder,
     * photo_video) have sub-items; the single-data modules (call log, memo, calendar, WeChat, QQ
     * and the like) have none.
     */
    public boolean hasSubItems() {
        // Only the nine listed type values return false. Every other type returns true, including
        // 517 and the 0 left by the no-argument constructor.
        switch (this.type) {
            case 501:
            case 520:
            case 522:
            case 525:
            case 526:
            case 527:
            case 528:
            case 529:
            case 530:
                return false;
            default:
                return true;
        }
    }

    /**
     * Set when the module was picked by the night backup selection.
     */
    public boolean nightSelected = false;

    public void setNightSelected(boolean nightSelected) {
        this.nightSelected = nightSelected;
    }

    public boolean isNightSelected() {
        return this.nightSelected;
    }
}

/*
 * Mutable record of one backup entry's package, counts, progress, flags and display data, filled
 * field by field through setters or in bulk through setCounters and the four-argument constructor.
 * Progress grows in two ways: advanceProgress adds the per-step size, or just 1 for packages on
 * either of BackupConstant's special lists, and addBonusStep adds bonusSize on top. Most getters
 * pass their field through BackupServiceUtils.valueOf before returning it.
 */
package app.backup.model2;

import android.graphics.drawable.Drawable;

import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

public class BackupItem {
    public String packageName;
    public int dataSize;
    public String path;
    public int type;
    public Drawable icon;
    public int priority;
    public int errorCode;
    public long timestamp;
    public String title;
    public int itemCount;
    public int progress;
    public int totalCount;
    public int state;
    public int stepSize;
    public int bonusSize;
    public boolean Completed;
    public boolean cancelled;
    public int limit;
    public boolean enabled;
    public boolean visible;

    public void setState(int tmpstate) {
        state = tmpstate;
    }
    public void setTitle(String tmptitle) {
        title = tmptitle;
    }
    public void setIcon(Drawable tmpIcon) {
        icon = tmpIcon;
    }
    public void setPriority(int tmpPriority) {
        priority = tmpPriority;
    }
    public void setErrorCode(int tmpErrorCode) {
        errorCode = tmpErrorCode;
    }
    public void setTimestamp(long tmpTimestamp) {
        timestamp = tmpTimestamp;
    }
    public void setVisible(boolean tmpvisible){
        visible=tmpvisible;
    }

    /**
     * Take an ordinary package with stepSize 5 and progress 10: progress becomes 15. If
     * packageName is on the special or the extra special list, progress becomes 11 whatever
     * stepSize is.
     */
    public void advanceProgress() {
        if(!BackupConstant.getSpecialPackages().contains(packageName)&&!BackupConstant.getExtraSpecialPackages().contains(packageName)){
            progress = progress+stepSize;
        }else {
            progress = progress+1;
        }

    }
    /**
     * Adds bonusSize without any package check; with the default bonusSize of 0, progress is
     * unchanged.
     */
    public void addBonusStep(){
        progress=progress+bonusSize;
    }
    public void setPath(String tmppath){
        path=tmppath;
    }
    public void setProgress(int tmpprogress){
        progress=tmpprogress;
    }
    public void setCancelled(boolean tmpcancelled){
        cancelled=tmpcancelled;
    }
    public void setStepSize(int tmpstepSize){
        stepSize=tmpstepSize;
    }
    public void setDataSize(int tmpdataSize){
        dataSize=tmpdataSize;
    }
    public void setLimit(int tmplimit){
        limit=tmplimit;
    }
    public void setType(int tmptype){
        type=tmptype;
    }
    public void setEnabled(boolean tmpenabled){
        enabled=tmpenabled;
    }
    public void setTotal(int tmptotalCount){
        totalCount=tmptotalCount;
    }
    public void setCompleted(boolean tmpcompleted){
        Completed=tmpcompleted;
    }
    /**
     * Overwrites four counters in one call, taking them in the order totalCount, progress,
     * dataSize, itemCount, so callers must pass arguments in that order.
     */
    public void setCounters(int mtotalCount,int mprogress,int mdataSize,int mitemCount){
        totalCount=mtotalCount;
        progress=mprogress;
        dataSize=mdataSize;
        itemCount=mitemCount;
    }
    public void setItemCount(int tmpitemCount){
        itemCount=tmpitemCount;
    }
    public void setPackageName(String tmppackageName){
        packageName=tmppackageName;
    }
    public void setBonusSize(int tmpbonusSize){
        bonusSize=tmpbonusSize;
    }


    /**
     * Starts with zero state, step size, bonus size and timestamp, and with Completed and
     * cancelled false; fields not set here keep Java defaults, such as a null packageName and zero
     * progress.
     */
    public BackupItem() {
        state=0;
        stepSize=0;
        bonusSize=0;
        Completed=false;
        cancelled=false;
        timestamp=0;
    }
    /**
     * Sets type, item count, state and priority from the arguments and resets step size, bonus
     * size, timestamp and both flags as the no-argument constructor does.
     */
    public BackupItem(int tmptype,int tmpitemCount,int tmpstate,int tmppriority) {
        stepSize=0;
        bonusSize=0;
        Completed=false;
        cancelled=false;
        timestamp=0;
        type=tmptype;
        itemCount=tmpitemCount;
        state=tmpstate;
        priority=tmppriority;
    }
    public int getState(){
        return state;
    }

    public Drawable getIcon() { return this.icon; }

    public int getPriority()
    {
        return this.priority;
    }

    /**
     * This getter and the later ones other than getTimestamp and getTitle pass the field through
     * BackupServiceUtils.valueOf and unwrap the result, while the getters above return fields
     * directly.
     */
    public int getErrorCode(){
        return BackupServiceUtils.valueOf(this.errorCode).intValue();
    }
    public long getTimestamp(){
        return timestamp;
    }
    public String getTitle(){
        return title;
    }
    public boolean isCompleted(){
        return BackupServiceUtils.valueOf(this.Completed).booleanValue();
    }
    public boolean isVisible(){
        return BackupServiceUtils.valueOf(this.visible).booleanValue();
    }
    public boolean isEnabled(){
        return BackupServiceUtils.valueOf(this.enabled).booleanValue();
    }
    public String getPackageName(){
        return BackupServiceUtils.valueOf(this.packageName);
    }
    public int getItemCount(){
        return BackupServiceUtils.valueOf(this.itemCount).intValue();
    }
    public int getType(){
        return BackupServiceUtils.valueOf(this.type).intValue();
    }
    public int getDataSize(){
        return BackupServiceUtils.valueOf(this.dataSize).intValue();
    }
    public int getProgress(){
        return BackupServiceUtils.valueOf(this.progress).intValue();
    }
    public String getPath(){
        return BackupServiceUtils.valueOf(this.path);
    }
    public int getTotal(){
        return BackupServiceUtils.valueOf(this.totalCount).intValue();
    }

}

/*
 * Groups a list of CollatedModule entries under a name, root path, size, count and priority, and
 * orders groups first by priority and then by name. Accessors store and return the fields as
 * given, except size, which passes through BackupServiceUtils.valueOf on both set and get. equals
 * and hashCode use Object identity, so compareTo can return 0 for two groups that are not equal.
 */
package app.backup.model;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class ModuleGroup implements Comparable<ModuleGroup> {
    public static Collator collator = Collator.getInstance(Locale.getDefault());
    public long timestamp;
    public Set<String> packageNames;
    public String name;
    public long size;
    public String rootPath;
    /**
     * Defaults to 4. A lower value sorts earlier in compareTo.
     */
    public int priority = 4;
    public int level;
    /**
     * Held by reference: setModules and getModules assign and return the same list, so changes
     * made by a caller are seen here.
     */
    public ArrayList<CollatedModule> modules;
    public int total;
    public int count;

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public Set<String> getPackageNames() {
        return this.packageNames;
    }

    public int getLevel() {
        return this.level;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getRootPath() {
        return this.rootPath;
    }

    public String getName() {
        return this.name;
    }

    public long getSize() {
        return BackupServiceUtils.valueOf(this.size).longValue();
    }

    public ArrayList<CollatedModule> getModules() {
        return this.modules;
    }

    public int getCount() {
        return this.count;
    }

    public int getTotal() {
        return this.total;
    }

    public void setPackageNames(Set<String> packageNames) {
        this.packageNames = packageNames;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = BackupServiceUtils.valueOf(size).longValue();
    }

    public void setModules(ArrayList<CollatedModule> modules) {
        this.modules = modules;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int compareTo(ModuleGroup another) {
        // Returns -1 for a null argument. Priority decides first, so priorities 2 and 4 give -1
        // without the names being read. Only when priorities are equal are the names lowercased
        // with English rules (null as empty) and compared by the collator. For example, "Music"
        // and "music" at the same priority compare as 0.
        if (another == null) {
            return -1;
        }
        int anotherPri = another.getPriority();
        int i = this.priority;
        if (i < anotherPri) {
            return -1;
        }
        if (i > anotherPri) {
            return 1;
        }
        String name = getName();
        String anotherName = another.getName();
        if (name == null) {
            name = "";
        } else {
            name = name.toLowerCase(Locale.ENGLISH);
        }
        if (anotherName == null) {
            anotherName = "";
        } else {
            anotherName = anotherName.toLowerCase(Locale.ENGLISH);
        }
        return collator.compare(name, anotherName);
    }
}

/*
 * A BaseModule with name, display name, sort key and priority fields that orders itself by name
 * through a locale-aware Collator. The setters for the string fields and priority pass values
 * through BackupServiceUtils.valueOf. equals and hashCode keep Object identity, so two modules
 * with the same name compare as 0 yet are not equal.
 */
package app.backup.model;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

import java.text.Collator;
import java.util.Locale;

public class CollatedModule extends BaseModule implements Comparable<CollatedModule> {
    /**
     * Shared by every instance and built once with the default locale when the class loads, so a
     * later locale change does not change the ordering.
     */
    public static Collator collator = Collator.getInstance(Locale.getDefault());
    public String displayName;
    public String name;
    public int priority = 2;
    public String sortKey;
    /**
     * 1 when the file is already in the backup unchanged (same md5), 0 otherwise.
     */
    public int md5State = 0;

    public CollatedModule(int type) {
        super(type);
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        return BackupServiceUtils.valueOf(this.displayName);
    }

    public int getPriority() {
        return this.priority;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = BackupServiceUtils.valueOf(sortKey);
    }

    public void setName(String name) {
        this.name = BackupServiceUtils.valueOf(name);
    }

    public void setDisplayName(String displayName) {
        this.displayName = BackupServiceUtils.valueOf(displayName);
    }

    public void setPriority(int priority) {
        this.priority = BackupServiceUtils.valueOf(priority).intValue();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public int compareTo(CollatedModule another) {
        // A null argument sorts this module first by returning -1. Otherwise both names are
        // lowercased with English rules, with null treated as the empty string, and then compared
        // by the collator. For example, "apple" against "Banana" compares "apple" with "banana"
        // and gives a negative result.
        if (another == null) {
            return -1;
        }
        String name = getName() == null ? "" : getName().toLowerCase(Locale.ENGLISH);
        String name2 = another.getName() == null ? "" : another.getName().toLowerCase(Locale.ENGLISH);
        return collator.compare(name, name2);
    }

    public int getMd5State() {
        return this.md5State;
    }

    public void setMd5State(int md5State) {
        this.md5State = md5State;
    }
}

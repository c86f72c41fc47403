package app.backup.datagrid;

import app.backup.model.BaseModule;
import app.backup.model.CollatedModule;

import java.util.Iterator;
import java.util.List;

/**
 * Singleton storage for pre-loaded backup item lists by category and mode.
 * Provides normal and alternate selection variants for each item category.
 */
public final class BackupItemLists {

    public List<CollatedModule> type503Normal;

    public List<CollatedModule> type503Alt;

    public List<CollatedModule> type504Normal;

    public List<CollatedModule> type504Alt;

    public List<CollatedModule> type505Normal;

    public List<CollatedModule> type505Alt;

    public List<CollatedModule> type506Normal;

    public List<CollatedModule> type506Alt;

    /**
     * One shared instance, created at class load. Every list starts null until setItemList stores
     * one.
     */
    public static BackupItemLists instance = new BackupItemLists();

    public static BackupItemLists getInstance() {
        return instance;
    }

    public final int countType504(int mode) {
        if (mode == 1) {
            return countValid(type504Alt);
        } else {
            return countValid(type504Normal);
        }
    }

    public final int countType506(int mode) {
        if (mode == 1) {
            return countValid(type506Alt);
        } else {
            return countValid(type506Normal);
        }
    }

    /**
     * Returns the number of expanded items in the list of a category.
     *
     * @param type identifier selecting which list to count.
     * @param mode selection mode: 1 = alternate, otherwise normal.
     * @return number of valid/expanded items, or 0.
     */
    public int countByType(int type, int mode) {
        // Codes 512 to 515 share the lists of 503 to 506, e.g. countByType(513, 1) counts
        // type504Alt, and the gallery's 524 those of 503. Unknown codes give 0.
        switch (type) {
            case 503:
            case 512:
            case 524:
                return countType503(mode);
            case 504:
            case 513:
                return countType504(mode);
            case 505:
            case 514:
                return countType505(mode);
            case 506:
            case 515:
                return countType506(mode);
            default:
                return 0;
        }
    }

    public final int countType503(int mode) {
        if (mode == 1) {
            return countValid(type503Alt);
        } else {
            return countValid(type503Normal);
        }
    }

    /**
     * Counts only non-null, expanded entries. A null or empty list gives 0.
     */
    public final int countValid(List<CollatedModule> list) {
        int count = 0;
        if (list != null && !list.isEmpty()) {
            Iterator<CollatedModule> it = list.iterator();
            while (it.hasNext()) {
                BaseModule module = it.next();
                if (module != null && module.isExpanded()) {
                    count++;
                }
            }
        }
        return count;
    }

    public final int countType505(int mode) {
        if (mode == 1) {
            return countValid(type505Alt);
        } else {
            return countValid(type505Normal);
        }
    }

    /**
     * Returns the item list for a given category and mode.
     *
     * @param type identifier selecting which list to return.
     * @param mode selection mode: 1 = alternate, otherwise normal.
     * @return the matching list, or null.
     */
    public List<CollatedModule> getItemList(int type, int mode) {
        // Only codes 503 to 506 are matched here. Codes 512 to 515 and any other code give null.
        if (mode == 1) {
            return getAltItemList(type);
        } else {
            return getNormalItemList(type);
        }
    }

    public final List<CollatedModule> getAltItemList(int type) {
        switch (type) {
            case 503:
                return type503Alt;
            case 504:
                return type504Alt;
            case 505:
                return type505Alt;
            case 506:
                return type506Alt;
            default:
                break;
        }
        return null;
    }

    public final List<CollatedModule> getNormalItemList(int type) {
        switch (type) {
            case 503:
                return type503Normal;
            case 504:
                return type504Normal;
            case 505:
                return type505Normal;
            case 506:
                return type506Normal;
            default:
                break;
        }
        return null;
    }

    /**
     * Stores a list of backup items for a given category and mode.
     *
     * @param type    identifier selecting which list to overwrite.
     * @param mode    selection mode: 1 = alternate, otherwise normal.
     * @param itemList the list of backup items to store.
     */
    public void setItemList(int type, int mode, List<CollatedModule> itemList) {
        // Stores the given reference itself, so later changes to itemList show through. Unknown
        // codes are ignored, and a null itemList clears the slot.
        switch (type) {
            case 503:
            case 512:
            case 524:
                if (mode == 1) {
                    type503Alt = itemList;
                } else {
                    type503Normal = itemList;
                }
                break;
            case 504:
            case 513:
                if (mode == 1) {
                    type504Alt = itemList;
                } else {
                    type504Normal = itemList;
                }
                break;
            case 505:
            case 514:
                if (mode == 1) {
                    type505Alt = itemList;
                } else {
                    type505Normal = itemList;
                }
                break;
            case 506:
            case 515:
                if (mode == 1) {
                    type506Alt = itemList;
                } else {
                    type506Normal = itemList;
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Keeps one process-wide map from module name to a LabeledList, reached through getInstance.
 * addModule creates an entry only for a new name. addModuleItem creates an entry when needed and
 * appends an item with its type unless the item is empty or already listed.
 */
package app.backup.execute;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.backup.model2.LabeledList;

/**
 * The type Module cache.
 */
public final class ModuleCache {
    public static ModuleCache instance = new ModuleCache();

    public Map<String, LabeledList> modules = new HashMap<>();

    public static ModuleCache getInstance() {
        return instance;
    }

    /**
     * An existing entry is kept unchanged, so calling again with another logicName or category has
     * no effect.
     */
    public void addModule(String name, String logicName, int category) {
        Object value = modules.get(name);
        if (value != null) {
            return;
        }
        LabeledList list = new LabeledList(name, logicName, category);
        modules.put(name, list);
    }

    public void addModuleItem(String name, String logicName, String item, int type) {
        LabeledList values = modules.get(name);
        if (values == null) {
            values = new LabeledList(name, logicName);
            modules.put(name, values);
        }
        if (!TextUtils.isEmpty(item) && !values.getValues().contains(item)) {
            values.addEntry(item, type);
        }
    }

    public void clear() {
        if (modules.size() > 0) {
            modules.clear();
        }
    }

    public Map<String, LabeledList> getModules() {
        return modules;
    }
}

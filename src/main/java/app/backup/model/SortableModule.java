/*
 * A BaseModule that carries an optional ModuleInfo record and orders modules by that record's
 * size. Its constructors pass straight to BaseModule, so the four-argument form also applies the
 * type-517 hidden rule there. compareTo reads only info.size: pinned, selectable and the other
 * ModuleInfo fields play no part in ordering, and equals and hashCode stay on Object identity.
 */
package app.backup.model;

import android.graphics.drawable.Drawable;

public class SortableModule extends BaseModule implements Comparable<SortableModule> {
    public ModuleInfo info;
    public boolean pinned;
    public boolean selectable = true;

    public SortableModule(int type) {
        super(type);
    }

    public SortableModule(String logicName, int index, int category, int type) {
        super(logicName, index, category, type);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public ModuleInfo getInfo() {
        return this.info;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setInfo(ModuleInfo info) {
        this.info = info;
    }

    @Override
    public int compareTo(SortableModule moduleInfo) {
        // Sorts in ascending order of ModuleInfo size: sizes 10 and 20 give -1, 20 and 10 give 1,
        // and equal sizes give 0. If either module has no info, the pair counts as equal. A null
        // argument throws NullPointerException when its info field is read.
        ModuleInfo one = this.info;
        ModuleInfo two = moduleInfo.info;
        if (one == null || two == null) {
            return 0;
        }
        int i = -1;
        if (ModuleInfo.sizeOf(one) > ModuleInfo.sizeOf(two)) {
            return 1;
        }
        if (ModuleInfo.sizeOf(one) == ModuleInfo.sizeOf(two)) {
            return 0;
        }
        return i;
    }

    /**
     * A plain record of label, name, description, package, icon, priority, selection and size,
     * whose getters and setters return and store values unchanged.
     */
    public static class ModuleInfo {
        public String description;
        public Drawable icon;
        public String label;
        public String name;
        public String packageName;
        public int priority;
        public boolean selected;
        public int size;

        /**
         * Static accessor that compareTo uses for both sides; a null argument throws
         * NullPointerException.
         */
        public static int sizeOf(ModuleInfo moduleInfo) {
            return moduleInfo.size;
        }

        public String getLabel() {
            return this.label;
        }

        public String getName() {
            return this.name;
        }

        public String getDescription() {
            return this.description;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public int getPriority() {
            return this.priority;
        }

        public Drawable getIcon() {
            return this.icon;
        }

        public int getSize() {
            return this.size;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}

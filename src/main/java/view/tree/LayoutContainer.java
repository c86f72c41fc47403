/*
 * Holds layout state for a widget: measured size, padding, gravity, margin, scroll offsets and
 * style. On any update event it marks every non-null child dirty, using the children array and
 * childCount inherited from its superclass.
 */
package view.tree;

import java.util.HashSet;

import style.StyleSet;

public class LayoutContainer extends Widget {
    public int measuredWidth; // Used to store the measured width
    public int measuredHeight; // Used to store the measured height

    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public int gravity;
    public int marginStart;

    /**
     * This container's own flag; onUpdate and markChildrenDirty never change it.
     */
    public boolean dirty = false;

    public int scrollX;
    public int scrollY;

    // 保存样式设置的变量
    public StyleSet.Style style = new StyleSet.Style();

    public StyleSet.Listener listener;

    @Override
    public void onUpdate(Event event) {
        markChildrenDirty();
    }

    // 标记所有子元素为脏
    public void markChildrenDirty() {
        // Scans only the first childCount slots and skips null ones.
        for (int i = 0; i < childCount; i++) {
            Node child = children[i];
            if (child != null) {
                child.setDirty(true);
            }
        }
    }

    /**
     * Uses HashSet.contains, so matching goes by equals and hashCode. It stops at the first match
     * and returns false when there are no children.
     */
    public boolean containsAny(HashSet<Node> nodes) {
        for (int i = 0; i < childCount; i++) {
            if (nodes.contains(children[i])) {
                return true;
            }
        }
        return false;
    }

    public boolean isDirty() {
        return dirty;
    }
}

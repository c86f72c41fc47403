/*
 * Keeps an ordered list of child nodes for a node tree. render draws the group itself first, then
 * each child in list order. layoutAll only recurses into children that are themselves groups.
 */
package view.tree;

import java.util.ArrayList;

import render.Renderer;

public class NodeGroup extends Node {
    public ArrayList<Node> children = new ArrayList<>();

    // 添加子节点
    public void addChild(Node child) {
        // The child is appended before it is removed from its old parent. When that parent is this
        // group, remove drops the first occurrence. For example, addChild(a) on [a,b] gives
        // [a,b,a], then [b,a], so re-adding moves the child to the end. A parent that isn't a
        // NodeGroup throws ClassCastException here.
        children.add(child);
        if (child.getParent() != null) {
            ((NodeGroup) child.getParent()).children.remove(child);
        }
        child.setParent(this);
    }

    public ArrayList<Node> getChildren() {
        return children;
    }

    /**
     * Does no work at each node beyond descending, and the recursion depth follows the tree depth.
     */
    public void layoutAll(){
        if (children == null) {
            return;
        }
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            Node child = children.get(i);
            if (child instanceof NodeGroup) {
                ((NodeGroup) child).layoutAll();
            }
        }
    }

    // 删除子节点
    public void removeChild(Node child) {
        // detach is called even if the child wasn't in the list. On a NodeGroup child, detach also
        // clears that child's own list.
        children.remove(child);
        child.detach();
    }

    // 删除所有子节点
    public void removeAllChildren() {
        // Unlike removeChild, this doesn't call detach on the removed children.
        children.clear();
    }

    @Override
    public void detach() {
        // The list is cleared before super.detach, and the children themselves are not detached.
        children.clear();
        super.detach();
    }

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);
        // The size is read once, so the loop assumes render doesn't change the list.
        int len = children.size();
        for (int i = 0; i < len; i++) {
            children.get(i).render(renderer);
        }
    }

}

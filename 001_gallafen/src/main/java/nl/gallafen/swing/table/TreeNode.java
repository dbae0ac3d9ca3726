/*
 * Read-only view of a tree node: value, parent, indexed children, depth, position among siblings,
 * and leaf and expansion state.
 */
package nl.gallafen.swing.table;

public interface TreeNode {
    public TreeNode getParent();
    public Object getValue();
    public int getDepth();
    public boolean isFirst();
    public boolean isLast();
    public boolean isLeaf();
    public boolean isExpanded();
    public int getChildCount();
    public TreeNode getChild(int index);
}

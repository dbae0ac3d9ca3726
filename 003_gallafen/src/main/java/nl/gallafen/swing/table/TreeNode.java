/*
 * Read-only tree node view: value, parent, indexed children, depth, sibling position and expansion
 * state.
 */
package nl.gallafen.swing.table;

public interface TreeNode {
    TreeNode getParent();

    Object getValue();

    int getDepth();

    boolean isFirst();

    boolean isLast();

    boolean isLeaf();

    boolean isExpanded();

    int getChildCount();

    TreeNode getChild( int index );
}

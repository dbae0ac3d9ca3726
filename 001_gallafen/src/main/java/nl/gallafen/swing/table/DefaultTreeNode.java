/*
 * Builds a mutable tree in which each node holds one value, a parent link and, for branches only,
 * an ordered deque of child nodes. A null deque is what makes a node a leaf, while an empty deque
 * is a branch with no children. The attach and detach methods keep each child's parent link in
 * step with the deque. Depth, first and last position and visible counts are not stored but worked
 * out on demand by walking those links. Expansion is kept per branch and reads as false on a leaf,
 * so counting visible rows stops at collapsed nodes and leaves.
 */
package nl.gallafen.swing.table;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.CircularArrayDeque;

public final class DefaultTreeNode implements TreeNode {
    private Object value;
    private DefaultTreeNode parent;
    private CircularArrayDeque children;
    /**
     * New branches start expanded; setExpanded only changes this while the node is a branch.
     */
    private boolean expanded=true;
    /**
     * Both argument-free factories leave the value null; use create or setValue to give one.
     */
    public static final DefaultTreeNode createLeaf() {
        return new DefaultTreeNode(null, true);
    }   
    public static final DefaultTreeNode createBranch() {
        return new DefaultTreeNode(null, false);        
    }
    public static final DefaultTreeNode create(Object value, boolean leaf) {
        return new DefaultTreeNode(value, leaf);
    }
    private DefaultTreeNode(Object value, boolean leaf) {
        this.value = value;
        if (leaf) {
            this.children = null;
        }
        else {
            this.children = CircularArrayDeque.create();
        }
    }
    public final DefaultTreeNode getParentNode() {
        return parent;
    }
    /**
     * Only rewrites the link and leaves every child list alone; the add, insert and remove methods
     * below keep both sides in step.
     */
    public final void setParent(DefaultTreeNode parent) {
        this.parent = parent;
    }
    @Override
    public final Object getValue() {
        return value;
    }
    public final void setValue(Object value) {
        this.value = value;
    }
    @Override
    public boolean isLeaf() {
        return children==null;
    }
    // true turns a branch into a leaf, moving its children into the parent;
    // false turns a leaf into an empty branch
    public void flatten(boolean toLeaf) {
        if (children==null) {
            if (toLeaf==false) {
                children = CircularArrayDeque.create();
            }
        }
        else {
            if (toLeaf) {
                // Unhook and reparent the children
                if (!children.isEmpty()) {
                    // Without a parent there is nowhere to move the children, so they are only
                    // detached and become roots.
                    if (parent==null) {
                        for (DefaultTreeNode child : (Iterable<DefaultTreeNode>)children) {
                            child.setParent(null);  
                        }
                    }
                    else {
                        // Children are inserted right after this node in their own order: with
                        // this node at index 2 of its parent they land at 3, 4 and so on, and this
                        // node stays in the parent as a leaf.
                        int index = (parent.indexOfChild(this))+1;
                        for (DefaultTreeNode child : (Iterable<DefaultTreeNode>)children) {
                            parent.insertChild(index++, child);
                        }
                    }
                }
                // Dropping the deque is what makes the node a leaf; its own parent link is
                // unchanged.
                children = null;
            }         
        }
    }
    @Override
    public boolean isExpanded() {
        return children!=null ? expanded : false;
    }
    public void setExpanded(boolean value) {
        if (children!=null) {
            expanded = value;
        }
    } 
    /**
     * False both for a leaf and for an empty branch.
     */
    public boolean hasChildren() {
        return children!=null ? !children.isEmpty() : false;
    }
    /**
     * Counts the rows shown below this node, not the node itself: every child of an expanded node
     * plus the visible rows of each expanded child. For example, an expanded node with two
     * children, one of them expanded with three leaves, gives 2 + 3 = 5.
     */
    public int countVisible() {
        if (isExpanded()) {
            int countChildren = children.size();
            for (DefaultTreeNode child : (Iterable<DefaultTreeNode>)children) {
               if (child.isExpanded()) {
                   countChildren += child.countVisible();
               }
            }
            return countChildren;
        }
        return 0;
    }
    /**
     * Counts every node below this one whatever its expansion, so the tree above gives 5 even when
     * collapsed.
     */
    public int countDescendants() {
        if (children!=null && !children.isEmpty()) {
            int countChildren = children.size();
            for (DefaultTreeNode child : (Iterable<DefaultTreeNode>)children) {
                countChildren += child.countDescendants();
            }
            return countChildren;
        }
        return 0;
    }
    @Override
    public int getChildCount() {
        return children!=null ? children.size() : 0;
    }
    /**
     * Only valid on a branch: on a leaf the deque is null, and the same holds for indexOfChild and
     * the add, insert and remove methods below.
     */
    public DefaultTreeNode getChildNode(int index) {
        return (DefaultTreeNode)children.get(index);
    }   
    public DefaultTreeNode getFirstChild() {
        return children!=null && !children.isEmpty() ? (DefaultTreeNode)children.getFirst() : null;
    }
    public DefaultTreeNode getLastChild() {
        return children!=null && !children.isEmpty() ? (DefaultTreeNode)children.getLast() : null;
    }
    public int indexOfChild(DefaultTreeNode node) {
        return children.indexOf(node);
    }
    /**
     * Detaches every child before clearing, so no former child keeps a link back; the node stays a
     * branch, and a leaf is left alone.
     */
    public void clearChildren() {
        if (children!=null) {
            for (DefaultTreeNode child : (Iterable<DefaultTreeNode>)children) { // detach from this node
                child.setParent(null);
            }
            children.clear();
        }
    }
    /**
     * Like clearChildren, but first hands each direct child's value to consumer, skipping null
     * values; deeper nodes are not visited.
     */
    public void removeChildren(Consumer consumer) {
        if (children!=null) {
            for (DefaultTreeNode child : (Iterable<DefaultTreeNode>)children) { // detach from this node
                final Object value = child.getValue();
                if (value!=null) {
                    consumer.accept(value);
                }
                child.setParent(null);
            }
            children.clear();
        }
    }
    /**
     * Only the parent link of the new node is set; taking it out of an earlier parent's list is
     * left to the caller, as in insertChild.
     */
    public void addChild(DefaultTreeNode node) {
        children.add(node);
        node.setParent(this);
    }
    public void insertChild(int index, DefaultTreeNode node) {
        children.add(index, node);
        node.setParent(this);
    }
    /**
     * Inserts the nodes as one block starting at index, in the collection's order; every element
     * must be a DefaultTreeNode.
     */
    public void insertChildren(int index, Collection coll) {
        children.addAll(index, coll);
        for (Iterator i=coll.iterator(); i.hasNext();) {
            final DefaultTreeNode node = (DefaultTreeNode)i.next();
            node.setParent(this);
        }        
    }
    public DefaultTreeNode removeChild(int index) {
        DefaultTreeNode node = (DefaultTreeNode)children.remove(index);
        node.setParent(null);
        return node;
    }
    /**
     * Returns the index the node had, or the negative indexOf result when it is not a child, in
     * which case nothing changes.
     */
    public int removeChildNode(DefaultTreeNode node) {
        int index=children.indexOf(node);
        if (index>=0) {
           node = (DefaultTreeNode)children.remove(index);
           node.setParent(null);
        }
        return index;
    }
    public ImmutableList getChildren() {
        return ImmutableList.of(children);
    }
    /**
     * Visits descendants depth-first, each node before its own children; this node itself is not
     * passed.
     */
    public void forEachNode(Consumer consumer) {
        if (children!=null) {
            for (DefaultTreeNode child : (Iterable<DefaultTreeNode>)children) {
                consumer.accept(child);
                child.forEachNode(consumer);
            }
        } 
    }
    /**
     * Same order as forEachNode but passes values, null ones included, unlike removeChildren.
     */
    public void forEachValue(Consumer consumer) {
        if (children!=null) {
            for (DefaultTreeNode child : (Iterable<DefaultTreeNode>)children) {
                consumer.accept(child.getValue());
                child.forEachValue(consumer);
            }
        } 
    }
    @Override
    public final int getDepth() {
        // A root has depth 0; a grandchild of a root recurses twice and gives 2.
        return parent!=null ? parent.getDepth()+1 : 0;
    }
    /**
     * A root counts as both first and last; any other node is compared by identity with its
     * parent's first or last child.
     */
    @Override
    public final boolean isFirst() {
        if (parent==null) {
            return true;
        }
        return parent.getFirstChild()==this;
    }
    @Override
    public final boolean isLast() {
        if (parent==null) {
            return true;
        }
        return parent.getLastChild()==this;
    }
    @Override
    public String toString() {
        return "Node="+value;
    }
    /**
     * These two adapt the typed accessors to the TreeNode interface.
     */
    @Override
    public TreeNode getChild(int i) {
        return getChildNode(i);
    }
    @Override
    public TreeNode getParent() {
        return getParentNode();
    }
}

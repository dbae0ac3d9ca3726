package nl.gallafen.swing.table;

import java.util.Collection;
import java.util.function.Consumer;

import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

/**
 * Tree node holding a value and, for branches, a list of child nodes.
 */
@SuppressWarnings ("unchecked")
public final class Node implements TreeNode {

    /**
     * Construct a leaf without contained object.
     * 
     * @return a leaf
     */
    public static final Node createLeaf() {
        return new Node( null, true );
    }

    /**
     * Construct an empty branch.
     * 
     * @return an expanded branch
     */
    public static final Node createBranch() {
        return new Node( null, false );
    }

    /**
     * Construct a node with given payload.
     * 
     * @param value held by a node or null
     * @param leaf when true, a leaf is constructed, a branch otherwise
     * @return branch or leaf of a tree
     */
    public static final Node of( final Object value, final boolean leaf ) {
        return new Node( value, leaf );
    }

    /** Child nodes of a branch or null if this instance is a leaf. */
    private CircularArrayDeque children;

    /** Parent of this nodes or null if this is the root node of the tree. */
    private Node parent;

    /** Value or data carried by this node. */
    private Object value;

    /** Whether this branch shows its children. */
    private boolean expanded = true;

    /**
     * Construct an instance of either kind.
     *
     * @param value held by a node or null
     * @param leaf when true, a leaf is constructed, a branch otherwise.
     */
    private Node( final Object value, final boolean leaf ) {
        this.value = value;
        // A leaf is recognised by having null children, not by an empty list.
        if( leaf )
            this.children = null;
        else
            this.children = CircularArrayDeque.create();
    }

    /**
     * Return a node's parent or null if this node is the root.
     * 
     * @return null when the root of the tree is reached
     */
    public final Node getParentNode() {
        return parent;
    }

    /**
     * Used to map hierarchical links only.
     */
    public final void setParent( final Node parent ) {
        this.parent = parent;
    }

    /**
     * Getter for data held by a node.
     */
    @Override
    public final Object getValue() {
        return value;
    }

    /**
     * Set or replace a value held by a node.
     */
    public final void setValue( final Object value ) {
        this.value = value;
    }

    /**
     * Distinct between leafs and branches of a tree.
     * 
     * @return true for leafs, false for branches
     */
    @Override
    public boolean isLeaf() {
        return children == null;
    }

    /**
     * Turn this node into a leaf or a branch.
     * <p>
     * A branch becoming a leaf hands its children to its parent, directly
     * after this node, or detaches them when there is no parent.
     * 
     * @param expandable true to make this node a leaf, false to make it a branch
     */
    public void setExpanded( final boolean expandable ) {
        // The parameter works the other way round from the method name: true makes this node a
        // leaf.
        if( children == null ) {
            if( expandable == false )
                children = CircularArrayDeque.create();
        } else {
            if( expandable == true ) {
                if( !children.isEmpty() ) {
                    // Without a parent, the children are detached and dropped together with the
                    // list.
                    if( parent == null )
                        for( Node child : (Iterable<Node>) children )
                            child.setParent( null );
                    else {
                        int at = parent.indexOfChild( this );
                        // The children keep their order and follow this node directly; insertChild
                        // points each one's parent at that parent.
                        for( Node child : (Iterable<Node>) children )
                            parent.insertChild( ++at, child );
                    }
                }
                // The old list is still referenced at this point, and is cleared only by dropping
                // it here.
                children = null;
            }
        }
    }

    @Override
    public boolean isExpanded() {
        // A leaf always reports itself as collapsed.
        return children != null ? expanded : false;
    }

    public void setExpandable( final boolean expandable ) {
        // A leaf ignores this; its flag takes effect only if it becomes a branch again.
        if( children != null )
            expanded = expandable;
    }

    /**
     * Exists a branch's child nodes?
     *
     * @return true when this branch has at least one child
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    /**
     * Count number of expanded children floating below.
     */
    public int countVisible() {
        if( !isExpanded() )
            return 0;
        // Direct children count whether they are leaves or branches; only expanded children add
        // their subtrees.
        int count = children.size();
        for( Node child : (Iterable<Node>) children )
            if( child.isExpanded() )
                count += child.countVisible();
        return count;
    }

    /**
     * Count number of floating below, independent of leaf or collapsed.
     */
    public int countAll() {
        if( children == null || children.isEmpty() )
            return 0;
        int count = children.size();
        for( Node child : (Iterable<Node>) children )
            count += child.countAll();
        return count;
    }

    /**
     * Number of children.
     * 
     * @return 0 for leaf or size of children
     */
    @Override
    public int getChildCount() {
        return children != null ? children.size() : 0;
    }

    /**
     * Get a child node at given index.
     * 
     * @param at index of a child
     * @return child node
     * @throws IndexOutOfBoundsException when at is not a valid index
     */
    public Node getChildNode( int at ) {
        // On a leaf, children is null, so this throws NullPointerException.
        return (Node) children.get( at );
    }

    /**
     * Access first child of a branch.
     * 
     * @return null, if no children present, otherwise the first child of a
     *         branch
     */
    public Node getFirstChild() {
        return children != null && !children.isEmpty() ? (Node) children.getFirst() : null;
    }

    /**
     * Access last child of a branch.
     * 
     * @return null, if no children present, otherwise the last child of a
     *         branch
     */
    public Node getLastChild() {
        return children != null && !children.isEmpty() ? (Node) children.getLast() : null;
    }

    /**
     * Does a branch contain a given node?
     * 
     * @return the lowest position, i.e. first occurrence, of an equal node from
     *         left to right (0-based), or -1 when not found
     */
    public int indexOfChild( final Node child ) {
        // A leaf throws NullPointerException here.
        return children.indexOf( child );
    }

    /**
     * Reset all children without cancelling expanded mode.
     */
    public void clearChildren() {
        if( children != null ) {
            for( Node child : (Iterable<Node>) children )
                child.setParent( null );
            children.clear();
        }
    }

    /**
     * Extract all contained values of the children and remove the children.
     *
     * @param payload is called for each non-null child value
     */
    public void forEachValue( final Consumer<? super Object> payload ) {
        if( children != null ) {
            for( Node child : (Iterable<Node>) children ) {
                final Object value = child.getValue();
                if( value != null )
                    payload.accept( value );
                // Children are detached while iterating, and the list is cleared only after the
                // loop, so iteration is not disturbed.
                child.setParent( null );
            }
            children.clear();
        }
    }

    /**
     * Add a node to its end.
     * <p>
     * You can call insertChild( 0, node ) to add the node as the first element.
     *
     * @param child is inserted at the end
     * @throws NullPointerException when this node is a leaf
     */
    public void addChild( final Node child ) {
        // A child keeps any previous parent's list entry; callers must remove it there first.
        children.add( child );
        child.setParent( this );
    }

    /**
     * Insert a node at a given index.
     *
     * @param at    is the valid position at which a child is inserted
     * @param child is inserted at given position
     */
    public void insertChild( final int at, final Node child ) {
        children.add( at, child );
        child.setParent( this );
    }

    /**
     * Add collection of nodes below a parent.
     *
     * @param at       is the position to put the children in, 0-based
     * @param children are the nodes to insert
     */
    public void insertChildren( final int at, final Collection<Node> children ) {
        // The parameter shadows the field, so the field is reached through this.
        this.children.addAll( at, children );
        for( final Node child : children )
            child.setParent( this );
    }

    /**
     * Remove a child from a parent branch.
     * 
     * @param at is the 0-based index of a child
     * @return the removed child
     */
    public Node removeChildAt( int at ) {
        Node node = (Node) children.remove( at );
        node.setParent( null );
        return node;
    }

    /**
     * Remove a child from a parent branch.
     * 
     * @return index of child or -1 on no-action
     */
    public int removeChild( final Node child ) {
        final int at = children.indexOf( child );
        if( at >= 0 )
            ( (Node) children.remove( at ) ).setParent( null );
        return at;
    }

    public ImmutableList asCollection() {
        // A leaf passes a null list to copyOfMutable.
        return ImmutableList.copyOfMutable( this.children );
    }

    /**
     * Run a consumer for each tree node.
     * <p>
     * Traversal happens depth-first, each node before its children.
     * 
     * @param payload is called on each descendant
     */
    public void forEachDescendant( final Consumer<? super Node> payload ) {
        if( children != null )
            for( Node child : (Iterable<Node>) children ) {
                // Each node is visited before its own children.
                payload.accept( child );
                child.forEachDescendant( payload );
            }
    }

    /**
     * Run a consumer for each tree's node data.
     * 
     * @param payload is called for each node data value
     */
    public void forEachDescendantValue( final Consumer<? super Object> payload ) {
        if( children != null )
            for( Node child : (Iterable<Node>) children ) {
                payload.accept( child.getValue() );
                child.forEachDescendantValue( payload );
            }
    }

    @Override
    public final int getDepth() {
        // Depth is recomputed by walking up to the root on every call, so the cost grows with
        // depth.
        return parent != null ?
            parent.getDepth() + 1 : 0;
    }

    @Override
    public final boolean isFirst() {
        if( parent == null ) return true;
        return parent.getFirstChild() == this;
    }

    @Override
    public final boolean isLast() {
        if( parent == null ) return true;
        return parent.getLastChild() == this;
    }

    @Override
    public String toString() {
        return "Node=" + value;
    }

    @Override
    public TreeNode getChild( int index ) {
        return getChildNode( index );
    }

    @Override
    public TreeNode getParent() {
        return getParentNode();
    }
}

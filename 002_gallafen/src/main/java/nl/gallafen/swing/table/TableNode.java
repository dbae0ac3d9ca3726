package nl.gallafen.swing.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import nl.gallafen.train.swing.cell.RowNode;
import nl.gallafen.util.ResourceItem;

/**
 * A node of a tree table: it holds the content of one row and the nodes of the rows nested under
 * it. A locked node is a row that can't be expanded or collapsed.
 */
public final class TableNode implements RowNode {

    private final Object content;
    private final boolean locked;
    private final List children = new ArrayList();
    private TableNode parent;
    private boolean expanded;

    public static TableNode create(Object content, boolean locked) {
        return new TableNode(content, locked);
    }

    private TableNode(Object content, boolean locked) {
        this.content = content;
        this.locked = locked;
    }

    public Object getContent() {
        return content;
    }

    /**
     * The cell value of a tree table is its node: the node shows the item and text of its row.
     */
    @Override
    public ResourceItem getItem() {
        return ((RowNode) content).getItem();
    }

    @Override
    public String getText() {
        return ((RowNode) content).getText();
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * @return the node this one is nested under, or null at the top level
     */
    public TableNode getParent() {
        return parent;
    }

    /**
     * A shifted node is the last child of its parent: when its row goes, the row before it takes
     * its place in the selection.
     */
    public boolean isShifted() {
        return parent != null && parent.children.get(parent.children.size() - 1) == this;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int childCount() {
        return children.size();
    }

    public TableNode childAt(int index) {
        return (TableNode) children.get(index);
    }

    /**
     * @return the position of the given child node, or -1 when it is not a child of this node
     */
    public int indexOfChild(TableNode child) {
        return children.indexOf(child);
    }

    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void addChild(TableNode child) {
        child.parent = this;
        children.add(child);
    }

    /**
     * Hands the content of each child to the consumer and then drops the children, so they can be
     * built again.
     */
    @SuppressWarnings("unchecked")
    public <T> void forEachChild(Consumer<T> consumer) {
        for (Object child : children) {
            consumer.accept((T) ((TableNode) child).content);
            ((TableNode) child).parent = null;
        }
        children.clear();
    }

    /**
     * Hands each child node to the consumer, in order.
     */
    public void forEachChildNode(Consumer<? super TableNode> consumer) {
        for (Object child : children) {
            consumer.accept((TableNode) child);
        }
    }

    /**
     * Hands the content of every node below this one to the consumer, depth first.
     */
    @SuppressWarnings("unchecked")
    public <T> void visitContents(Consumer<T> consumer) {
        for (Object child : children) {
            consumer.accept((T) ((TableNode) child).content);
            ((TableNode) child).visitContents(consumer);
        }
    }
}

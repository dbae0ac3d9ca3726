package nl.gallafen.swing.table;

/**
 * Column whose rows are DefaultTreeNode; values are computed from the node's value, and
 * assignments replace it.
 */
public class TreeColumn extends Column {
    public TreeColumn(String name) {
        super(name);
    }
    public final Scope getRowScope(DefaultTreeNode object) {
        return Scope.ROW;
    }
    @Override
    public Class getValueClass() {
        return DefaultTreeNode.class;
    }
    public final Object resolveValue(DefaultTreeNode object) {
        Object value = computeValue(object.getValue());
        // Comparing with == means only this column instance itself stands for the node.
        return value==this ? object : value;
    }
    // Returning this column itself makes resolveValue yield the node
    protected Object computeValue(Object object) {
        return this;
    }
    /**
     * Returns the node when the assignment produced a non-null value, otherwise null with the node
     * unchanged.
     */
    public final DefaultTreeNode assignValue(DefaultTreeNode drow, Object value) {
        Object object = drow.getValue();
        value = computeAssignment(object, value);
        if (value!=null) {
            drow.setValue(value);
            return drow;
        }
        return null;
    }
    protected Object computeAssignment(Object object, Object value) {
        // Null by default, so assignment is refused unless a subclass overrides it.
        return null;
    }
    @Override
    public String toString() {
        return "Invalid";
    }
    @Override
    public Scope getScope(Object drow) {
        // These overrides cast the row to DefaultTreeNode; any other row type raises
        // ClassCastException.
        return getRowScope((DefaultTreeNode)drow);
    }
    @Override
    public Object getAggregate(Object drow, Object value) {
        return assignValue((DefaultTreeNode)drow, value);
    }
    @Override
    public Object getValue(Object drow) {
        return resolveValue((DefaultTreeNode)drow);
    }
}

/*
 * Describes one table column by a fixed name, with subclasses supplying the value class and how an
 * object yields its value. By default a cell is read-only, has no comparator, is scoped to a cell
 * and has a null aggregate.
 */
package nl.gallafen.swing.table;

import java.util.Comparator;

public abstract class Column {
    private final String name;
    public Column(String name) {
        this.name=name;
    }
    public final String getName() {
        return name;
    }
    public boolean isEditable(Object object) {
        return false;
    }
    public Comparator getComparator() {
        return null;
    }
    public abstract Class getValueClass();
    public abstract Object getValue(Object object);
    public Scope getScope(Object drow) {
        return Scope.CELL;
    }
    public Object getAggregate(Object drow, Object object) {
        return null;
    }
}

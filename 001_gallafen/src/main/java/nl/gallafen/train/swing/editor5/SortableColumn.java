/*
 * Base for file table columns that pairs a column with a SortMode; the mode doubles as the
 * column's comparator, and the defaults are SortMode.NONE with String values.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.io.SortMode;
import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

abstract class SortableColumn extends Column {

    public SortableColumn() {
        super("");
    }

    public SortableColumn(String title) {
        // title is a message key, looked up through Messages to get the shown header text.
        super(Messages.getString(title));
    }

    @Override
    public Class getValueClass() {
        return String.class;
    }

    public SortMode getSortMode() {
        return SortMode.NONE;
    }

    @Override
    public Comparator getComparator() {
        return getSortMode();
    }

}

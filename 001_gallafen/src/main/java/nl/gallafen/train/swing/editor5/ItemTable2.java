/*
 * Wraps a scrollable table of item rows with name, description and direction columns that allows
 * several rows to be selected. The constructor adds the columns and the given elements to an
 * ItemTableModel4 before building the table, then sizes the columns by position. getSelectedItems
 * maps the selected rows to ItemRow objects and updateItems asks each row to refresh itself.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.model.ItemRow;
import nl.gallafen.train.model.Direction;
import nl.gallafen.util.ImmutableList;

public final class ItemTable2
    implements ComponentProvider
{
    private final SizedTable table;
    private final ItemTableModel4 model;
    private final JScrollPane scrollPane;

    public ItemTable2(final Collection elements)
    {
        final ItemTableModel4 model = new ItemTableModel4(this);
        model.addColumn(new NameColumn7(this, "item.name"));
        model.addColumn(new DescriptionColumn4(this, "item.description"));
        model.addColumn(new DirectionColumn2(this, "group.direction"));
        model.addAll(elements);
        final SizedTable table = new SizedTable(model);
        table.setFont(LayoutUtils.getSmallFont(table));
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        // Column indices follow the order of addColumn above: 0 is the name, kept between 100 and
        // 250 pixels, and 2 is the direction, sized for Direction values.
        table.fitColumnWithBounds(0, 100, 250);
        table.fitColumnToClass(2, Direction.class);
        table.setViewportRowCount(20);
        this.model = model;
        this.table = table;
        this.scrollPane = new JScrollPane(table);
    }

    @Override
    public JComponent getComponent()
    {
        return scrollPane;
    }

    public ImmutableList getSelectedItems() {
        // The selected indices are read once; the list's entries are looked up in the model by
        // these indices.
        final int[] selectedRows = table.getSelectedRows();
        return ImmutableList.of(selectedRows.length,
                (IntFunction<ItemRow>) index -> (ItemRow) model.getRow(selectedRows[index]));
    }

    public void updateItems() {
        model.forEachItem((Consumer<ItemRow>) ItemRow::refresh);
    }
}

package nl.gallafen.swing.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.table.AbstractTableModel;

import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

/**
 * Table model with one item per row; each column is a {@link ColumnDefinition} that reads its
 * cell from the row's item.
 */
public class RowModel extends AbstractTableModel {
    private static final long serialVersionUID = 4511742095325871207L;

    private final List<ColumnDefinition> columns = new ArrayList<>();
    private CircularArrayDeque items = CircularArrayDeque.create();

    public void addColumn( final ColumnDefinition column ) {
        columns.add( column );
        fireTableStructureChanged();
    }

    public ColumnDefinition getColumn( final int index ) {
        return columns.get( index );
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName( final int column ) {
        return columns.get( column ).getName();
    }

    @Override
    public Class<?> getColumnClass( final int column ) {
        return columns.get( column ).getValueClass();
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public Object getValueAt( final int row, final int column ) {
        return columns.get( column ).getValue( items.get( row ) );
    }

    @Override
    public boolean isCellEditable( final int row, final int column ) {
        return columns.get( column ).isEditable( items.get( row ) );
    }

    @Override
    public void setValueAt( final Object value, final int row, final int column ) {
        // The column returns the row's item as changed, or null when it rejects the value.
        final Object changed = columns.get( column ).setValue( items.get( row ), value );
        if( changed != null ) {
            items.set( row, changed );
            fireTableRowsUpdated( row, row );
        }
    }

    public int size() {
        return items.size();
    }

    public Object getItemAt( final int index ) {
        return items.get( index );
    }

    public int indexOf( final Object item ) {
        return items.indexOf( item );
    }

    /**
     * The items in row order.
     */
    public ImmutableList getItems() {
        return ImmutableList.copyOfMutable( items );
    }

    /**
     * The rows, in order: the same items as {@link #getItems()}.
     */
    public ImmutableList getRows() {
        return getItems();
    }

    /**
     * A copy of the items that the caller may change without changing this model.
     */
    public CircularArrayDeque asDeque() {
        return CircularArrayDeque.copyOf( items );
    }

    public CircularArrayDeque filter( final Predicate predicate ) {
        final CircularArrayDeque result = CircularArrayDeque.create();
        for( final Object item : items ) {
            if( predicate.test( item ) ) {
                result.add( item );
            }
        }
        return result;
    }

    public void setItems( final Collection newItems ) {
        items = CircularArrayDeque.copyOf( newItems );
        fireTableDataChanged();
    }

    public void replaceItems( final ImmutableList newItems ) {
        setItems( newItems );
    }

    public void addItem( final Object item ) {
        items.add( item );
        final int row = items.size() - 1;
        fireTableRowsInserted( row, row );
    }

    public void removeAt( final int index ) {
        items.remove( index );
        fireTableRowsDeleted( index, index );
    }
}

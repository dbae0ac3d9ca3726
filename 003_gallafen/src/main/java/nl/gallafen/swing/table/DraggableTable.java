package nl.gallafen.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.swing.table.renderer.BooleanCellRenderer;
import nl.gallafen.swing.table.renderer.ColorPair;
import nl.gallafen.swing.table.renderer.HandlerCellRenderer;
import nl.gallafen.swing.table.renderer.HeaderCellRenderer;
import nl.gallafen.swing.table.renderer.IconCellRenderer;
import nl.gallafen.swing.table.renderer.LabelCellRenderer;
import nl.gallafen.swing.table.renderer.RightAlignedLabelRenderer;
import nl.gallafen.util.ImmutableList;

/**
 * User interface component for presenting table data.
 * <p>
 * Like a regular {@link JTable} you can display table data using a custom
 * {@link TableModel}. Additionally, rows can be colored using a style and the
 * header can be given a custom renderer.
 * <p>
 * By enabling row drag and drop, users may reorder rows using the mouse.
 */
public class DraggableTable extends JTable {
    /** Serialization GUID. */
    private static final long serialVersionUID = 6838276097312883044L;

    /** Allows moving rows through drag and drop. */
    final static DataFlavor ROW_FLAVOR = new DataFlavor(DraggableTable.class, "TableRow");

    /** Amount of padding added to highlight selections inside table cells. */
    public final static int PADDING = 8;

    /** Style determines how rows are colored. */
    private ColorPair style;

    /**
     * Construct a table without style.
     * <p>
     * Use the table background to color rows.
     */
    public DraggableTable() {
        // No model is passed, so the constructor below falls through to JTable's handling of a
        // null model.
        this( null, ColorPair.TABLE_BACKGROUND );
    }

    /**
     * Construct a table with rows colored by the given style.
     */
    public DraggableTable( ColorPair style ) {
        this( null, style );
    }

    /**
     * Construct a table using a model's data without color styling.
     */
    public DraggableTable( TableModel model ) {
        this( model, ColorPair.TABLE_BACKGROUND );
    }

    /**
     * Construct a table using a model's data with rows colored by the given
     * style.
     */
    public DraggableTable( TableModel model, ColorPair style ) {
        // The style must not be null: it is dereferenced at the end of this constructor and again
        // by getRowColor.
        super( model );
        // With this set, a keystroke that starts an edit hands focus to the cell editor component.
        setSurrendersFocusOnKeystroke( true );

        // A zero row margin keeps row colours touching, so alternating styles show no gaps between
        // rows.
        setRowMargin( 0 );
        // Columns stay in model order, which the column index arithmetic in this class relies on.
        getTableHeader().setReorderingAllowed( false );
        this.style = style;
        // Horizontal lines are drawn only when the style cannot tell rows apart by colour alone.
        setShowHorizontalLines( !style.hasDistinctColors() );
    }

    /**
     * Activate dragging rows through drag and drop.
     * <p>
     * After a user dropped a dragged row, for example to move it to another
     * position, {@code onMove} is called to act upon this change.
     * 
     * @param onMove is called when a row is dropped on the table
     */
    public void enableRowDragging( RowMover onMove ) {
        // The handler registers itself on this table as both drag source and drop target.
        new RowDragHandler( this, onMove ).install( this );
    }

    /**
     * Install the default cell renderers of this table.
     */
    @Override
    protected void createDefaultRenderers() {
        // The superclass installs its renderers first; the calls below replace the ones this table
        // styles differently.
        super.createDefaultRenderers();
        RightAlignedLabelRenderer rar = new RightAlignedLabelRenderer();
        setDefaultRenderer( Object.class, new LabelCellRenderer() );
        // Float and Double get the renderer registered explicitly, because JTable's own defaults
        // would otherwise win for those exact classes.
        setDefaultRenderer( Number.class, rar );
        setDefaultRenderer( Float.class, rar );
        setDefaultRenderer( Double.class, rar );
        setDefaultRenderer( Boolean.class, new BooleanCellRenderer() );
        setDefaultRenderer( Icon.class, new IconCellRenderer() );
    }

    /**
     * Synchronize the column model with the table model.
     * <p>
     * Removes or adds columns to match the model's column count and updates
     * the header values of the remaining columns.
     */
    protected final void syncColumnsWithModel() {
        TableModel model = getModel();
        // JTable can call this while it is still being constructed, before any model is present.
        if( model == null ) return;

        int toCount = model.getColumnCount(), fromCount, count;
        TableColumnModel columns = getColumnModel();
        // After this, count is the number of columns whose header values are refreshed below.
        count = fromCount = columns.getColumnCount();

        if( toCount < fromCount ) {
            // Columns are removed from the end, so every index still to be visited stays valid
            // while removing.
            for( int i = count - 1; i >= toCount; --i )
                columns.removeColumn( columns.getColumn( i ) );
            // Only the columns that remain get their headers refreshed, for example 5 going to 3
            // refreshes 0..2.
            count = toCount;
        } else if( toCount > fromCount ) {
            // The new columns take the model indices that follow the existing ones; count stays
            // fromCount, so their headers come from addColumn.
            for( int i = fromCount; i < toCount; ++i )
                addColumn( new TableColumn( i ) );
        }
        for( int i = 0; i < count; ++i )
            columns.getColumn( i ).setHeaderValue( model.getColumnName( i ) );
    }

    /**
     * Get color of a row.
     * 
     * @param at is the row index, starting from 0
     * @return the color of the row as defined by the chosen style, or the
     *         table background
     */
    public Color getRowColor( final int at ) {
        final Color color = style.getRowColor( at );
        // A style that gives no colour for a row falls back to the table background.
        return color != null ? color : getBackground();
    }

    /**
     * Set a column's default renderer.
     */
    public void setColumnRenderer( Renderer renderer ) {
        // The renderer is registered by value class, so it applies to every column reporting that
        // class.
        setDefaultRenderer( renderer.getValueClass(), new HandlerCellRenderer( renderer ) );
    }

    /**
     * Get default renderer for header columns.
     */
    public TableCellRenderer getHeaderRenderer() {
        return getTableHeader().getDefaultRenderer();
    }

    /**
     * Set default column header renderer.
     * <p>
     * The renderer will be used to display all header columns, except for ones
     * using a custom header renderer.
     * 
     * @see DraggableTable#getHeaderRenderer
     * @see TableColumn#setHeaderRenderer
     */
    public void setHeaderRenderer( HeaderCellRenderer renderer ) {
        getTableHeader().setDefaultRenderer( renderer );
    }

    /**
     * Find relative x position in column that contains x.
     * <p>
     * When found, translate from absolute x position as taking the composition
     * of all column widths to do so, to relative x position where 0 is the
     * beginning the column that contains the given absolute x position.
     * 
     * @return the relative x position of the given absolute x position, or -1
     *         if not found
     */
    public int getColumnIndexAt( int atX ) {
        // This returns an offset inside the column, not a column index. For widths 50 and 80 with
        // atX 70, the result is 20.
        TableColumnModel cols = getColumnModel();
        int leftX = 0, width, count = cols.getColumnCount();
        for( int i = 0; i < count; ++i ) {
            width = cols.getColumn( i ).getWidth();
            // A negative atX is below the first left edge and returns atX itself.
            if( atX < leftX + width )
                return atX - leftX;
            leftX += width;
        }
        // Reached when atX is at or beyond the total width of all columns.
        return -1;
    }

    /**
     * Sum of column preferred widths.
     * 
     * @return total preferred widths of modelled columns
     */
    public int getTotalPreferredWidth() {
        TableColumnModel cols = getColumnModel();
        int width = 0, count = cols.getColumnCount();
        for( int i = 0; i < count; ++i )
            width += cols.getColumn( i ).getPreferredWidth();
        return width;
    }

    /**
     * Set a fixed column width.
     * <p>
     * This sets the minimum, maximum, preferred and actual width, to help the
     * table upholding the given width. A renderer to use for the column header
     * can be set too.
     * 
     * @return given column
     */
    public TableColumn setFixedColumnWidth( int at, int width, TableCellRenderer headerRenderer ) {
        TableColumn col = getColumnModel().getColumn( at );
        col.setMinWidth( width );
        col.setMaxWidth( width );
        col.setPreferredWidth( width );
        // Setting width directly applies the size now rather than waiting for the next layout
        // pass.
        col.setWidth( width ); // enforce immediate
        // Equal minimum and maximum widths already pin the size; turning off resizing also stops
        // the header offering a resize cursor.
        col.setResizable( false );
        if( headerRenderer != null )
            col.setHeaderRenderer( headerRenderer );
        return col;
    }

    /**
     * Shrink column width to header width.
     * <p>
     * Let a column be as compact as possible while containing its header text.
     * 
     * @return given column
     */
    public TableColumn fitColumnToHeader( int at ) {
        return fitColumnToHeaderMin( at, 0 );
    }

    /**
     * Fit column to a sample value.
     * <p>
     * Let a column be as compact as possible while containing a given value.
     * 
     * @return given column
     */
    public final TableColumn fitColumnToSample( final int at, final Object sample ) {
        return fitColumnToDataMin( at, 0, ImmutableList.singleton( sample ) );
    }

    /**
     * Fit column to the values listed for a given class.
     * <p>
     * Let a column be as compact as possible while containing those values.
     * 
     * @return given column
     */
    public final TableColumn fitColumnToClass( final int at, final Class<?> sampleClass ) {
        return fitColumnToDataMin( at, 0, ImmutableList.ofEnum( sampleClass ) );
    }

    /**
     * Fit column to supplied values.
     * <p>
     * Let a column be as compact as possible while containing the given values.
     * 
     * @return given column
     */
    public final TableColumn fitColumnToData( final int at, final ImmutableList data ) {
        return fitColumnToDataMin( at, 0, data );
    }

    /**
     * Fit column to supplied values but take a minimum width into account.
     * <p>
     * Let a column be as compact as possible while containing the given
     * values.
     * 
     * @return given column
     */
    @SuppressWarnings ("unchecked")
    public final TableColumn fitColumnToDataMin( final int at, final int minWidth, final ImmutableList data ) {
        // Every measured width gets the padding added; minWidth works as a floor on the result.
        final int extra = PADDING;
        TableColumn col = getColumnModel().getColumn( at );

        TableCellRenderer renderer = col.getHeaderRenderer();
        // The default renderer is stored on the column so that later measuring and painting use
        // the same renderer.
        if( renderer == null ) {
            renderer = getTableHeader().getDefaultRenderer();
            col.setHeaderRenderer( renderer );
        }

        // Row -1 identifies a header cell to the renderer.
        Component comp = renderer.getTableCellRendererComponent( this, col.getHeaderValue(), false, false, -1, at );
        // The maximum size is used here as the natural width of the rendered content.
        int width = comp.getMaximumSize().width + extra;

        // The renderer for row 0 stands in for every row, so columns with per-row renderers are
        // measured by the first one only.
        renderer = getCellRenderer( 0, at );
        // With empty data, the width is decided by the header alone.
        for( Object value : data ) {
            comp = renderer.getTableCellRendererComponent( this, value, false, false, 0, at );
            int sized = comp.getMaximumSize().width + extra;
            if( sized > width )
                width = sized;
        }
        if( width < minWidth )
            width = minWidth;
        col.setMinWidth( width );
        col.setMaxWidth( width );
        col.setPreferredWidth( width );
        col.setWidth( width ); // enforce immediate
        col.setResizable( false );
        return col;
    }

    /**
     * Fit column to header but take a minimum width into account.
     * 
     * @return given column
     */
    public TableColumn fitColumnToHeaderMin( final int at, final int minWidth ) {
        TableColumn col = getColumnModel().getColumn( at );

        TableCellRenderer headRenderer = col.getHeaderRenderer();
        if( headRenderer == null ) {
            headRenderer = getTableHeader().getDefaultRenderer();
            col.setHeaderRenderer( headRenderer );
        }

        Component comp = headRenderer.getTableCellRendererComponent( this, col.getHeaderValue(), false, false, -1, at );
        // As in fitColumnToDataMin, minWidth here acts as a lower bound and is not added on top.
        int width = comp.getMaximumSize().width + PADDING;
        if( width < minWidth )
            width = minWidth;
        col.setMinWidth( width );
        col.setMaxWidth( width );
        col.setPreferredWidth( width );
        col.setWidth( width ); // enforce immediate
        col.setResizable( false );
        return col;
    }

    /**
     * Fit column to header but take minimum and maximum widths into account.
     * 
     * @return given column
     */
    public TableColumn setColumnWidthRange( final int at, final int minWidth, final int maxWidth ) {
        TableColumn col = getColumnModel().getColumn( at );

        TableCellRenderer headRenderer = col.getHeaderRenderer();
        if( headRenderer == null ) {
            headRenderer = getTableHeader().getDefaultRenderer();
            col.setHeaderRenderer( headRenderer );
        }

        Component comp = headRenderer.getTableCellRendererComponent( this, col.getHeaderValue(), false, false, -1, at );

        // basically honor header's width
        int minimal = comp.getMaximumSize().width + PADDING;
        // Both limits are raised to at least the header width, so the header is never cut off.
        col.setMinWidth( minWidth > minimal ? minWidth : minimal );
        col.setMaxWidth( maxWidth > minimal ? maxWidth : minimal );
        // The column starts at the header width and may then be resized by the user within the
        // limits.
        col.setPreferredWidth( minimal );
        col.setWidth( minimal ); // enforce immediate

        col.setResizable( true );
        return col;
    }

    /**
     * Fit column to supplied values.
     * <p>
     * Let a column be as compact as possible while containing the given
     * values.
     *
     * @return given column
     */
    public TableColumn fitColumnToValues( final int at, final Collection<?> values, final boolean keepMax ) {
        TableColumn col = getColumnModel().getColumn( at );
        // This stays 0 when values is empty, so the column is left untouched.
        int maxWidth = 0;
        final TableCellRenderer renderer = getCellRenderer( 0, at );
        for( Object value : values ) {
            final Component component = renderer.getTableCellRendererComponent( this, value, false, false, 0, at );
            final int width = component.getMaximumSize().width;
            if( width > maxWidth )
                maxWidth = width;
        }
        // A zero width means nothing was measured; setting it would collapse the column.
        if( maxWidth > 0 ) {
            maxWidth = maxWidth + PADDING;
            // Without keepMax, only the preferred width changes and the user can still widen the
            // column.
            if( keepMax )
                col.setMaxWidth( maxWidth );
            col.setPreferredWidth( maxWidth );
        }
        return col;
    }

    /**
     * Fit column to a value shown in one row.
     * <p>
     * Let a column be as compact as possible while containing the given value.
     *
     * @return given column
     */
    public TableColumn fitColumnToValue( final int at, final Object value, final boolean keepMax ) {
        TableColumn col = getColumnModel().getColumn( at );
        final Component component = getCellRenderer( 0, at ).getTableCellRendererComponent( this, value, false, false, 0, at );
        final int maxWidth = component.getMaximumSize().width;
        if( maxWidth > 0 ) {
            if( keepMax )
                col.setMaxWidth( maxWidth + PADDING );
            col.setPreferredWidth( maxWidth + PADDING );
        }
        return col;
    }

    /**
     * Fit column to a value shown in one row. Do not go below minimum width.
     * <p>
     * Let a column be as compact as possible while containing the given value.
     *
     * @return given column
     */
    public TableColumn fitColumnToValueMin( final int at, final Object value, final int minWidth ) {
        TableColumn col = getColumnModel().getColumn( at );
        // A minWidth of 0 or below leaves the current minimum in place.
        if( minWidth > 0 )
            col.setMinWidth( minWidth );
        final Component component = getCellRenderer( 0, at ).getTableCellRendererComponent( this, value, false, false, 0, at );
        final int maxWidth = component.getMaximumSize().width;
        if( maxWidth > 0 ) {
            col.setPreferredWidth( maxWidth + PADDING );
        }
        return col;
    }

    /**
     * Select a single row.
     * <p>
     * Clear previous selection and select a row by index.
     * 
     * @param row index of a model row, starting from 0
     */
    public void selectRow( final int row ) {
        final int total = getRowCount();
        // A negative row clears the selection; an index at or past the row count does nothing at
        // all.
        if( row < 0 )
            getSelectionModel().clearSelection();
        else if( row < total ) {
            int columns = getColumnCount();
            // The row is selected across all columns, so column selection does not narrow it to a
            // single cell.
            getSelectionModel().setSelectionInterval( row, row );
            if( columns > 0 ) {
                getColumnModel().getSelectionModel().setSelectionInterval( 0, columns - 1 );
                // The cell rectangle includes spacing, so the whole row comes into view.
                scrollRectToVisible( getCellRect( row, 0, true ) );
            }
        }
    }

    /**
     * Select a single row, clamped to model's size.
     * <p>
     * Clear previous selection and select a row by index.
     * 
     * @param row index of a model row, starting from 0
     */
    public void selectRowClamped( int row ) {
        final int total = getRowCount();
        // An empty table leaves the selection unchanged.
        if( total > 0 ) {
            if( row < 0 )
                row = 0;
            else if( row >= total )
                row = total - 1;
            final int columns = getColumnCount();
            getSelectionModel().setSelectionInterval( row, row );
            if( columns > 0 ) {
                getColumnModel().getSelectionModel().setSelectionInterval( 0, columns - 1 );
                scrollRectToVisible( getCellRect( row, 0, true ) );
            }
        }
    }

    /**
     * Let the table displays a given number of rows.
     * <p>
     * This method works by computing and setting a preferred viewport size
     * based on the height of header and specified number of rows on visible
     * area, plus the total preferred column widths.
     */
    public void setVisibleRowCount( int rows ) {
        TableColumnModel cols = getColumnModel();
        int columnCount = cols.getColumnCount();
        int columnGap = cols.getColumnMargin();

        int width = 0;
        for( int i = 0; i < columnCount; ++i ) {
            TableColumn column = cols.getColumn( i );
            // The margin is added only between columns: three columns give two gaps.
            if( i > 0 ) width += columnGap; // margin between columns
            width += column.getPreferredWidth();
        }

        // The header height is 0 until the header has been laid out, so calling this before layout
        // undercounts the height.
        int height = getTableHeader().getHeight(), rowGap = getRowMargin();
        for( int i = 0; i < rows; ++i )
            height += getRowHeight( i ) + rowGap;
        setPreferredScrollableViewportSize( new Dimension( width, height ) );
    }

    /**
     * Get a list of currently selected rows, in the direction of selection.
     * <p>
     * Rows are listed from low to high when the selection was extended
     * downwards, otherwise from high to low.
     * <p>
     * Empty selections result in an empty integer array.
     * 
     * @return an array of selected rows
     */
    public int[] getSelectedRowsInOrder() {
        ListSelectionModel selection = getSelectionModel();
        int minSelection = selection.getMinSelectionIndex();
        int maxSelection = selection.getMaxSelectionIndex();
        // nothing is selected
        if( minSelection < 0 || maxSelection < 0 )
            return new int[] {};

        int anchorIndex = selection.getAnchorSelectionIndex();
        int leadIndex = selection.getLeadSelectionIndex();
        int[] rows = new int[maxSelection - minSelection + 1];
        int count = 0;
        // A lead above the anchor means the selection was extended upwards, so rows are listed
        // from high to low.
        if( leadIndex < anchorIndex || leadIndex == minSelection )
            for( int i = maxSelection; i >= minSelection; --i ) {
                if( selection.isSelectedIndex( i ) )
                    rows[count++] = i;
            }
        else
            for( int i = minSelection; i <= maxSelection; ++i ) {
                if( selection.isSelectedIndex( i ) )
                    rows[count++] = i;
            }
        // The array is trimmed only when the selection has gaps between min and max.
        if( count == rows.length ) // don't copy... not necessary
            return rows;
        int[] result = new int[count]; // trimmed to the selected rows
        for( int i = 0; i < count; ++i )
            result[i] = rows[i];
        return result;
    }
}

/*
 * Extends JTable with a fixed column order, no row margin and its own default renderers, plus
 * helpers that size columns, select rows and size the scroll viewport. The fit methods render the
 * header value or sample values through the column's renderers and take the widest component plus
 * COLUMN_PADDING. They write that result into the column's minimum, maximum, preferred and current
 * widths, and some of them lock the column. The ColorPair style, set at construction, decides
 * whether horizontal grid lines are drawn and supplies row colors. syncColumns treats view column
 * i as model column i.
 */
package nl.gallafen.swing.table;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.swing.table.render.CellRendererAdapter;
import nl.gallafen.swing.table.renderer.BooleanCellRenderer;
import nl.gallafen.swing.table.renderer.HandlerCellRenderer;
import nl.gallafen.swing.table.renderer.HeaderCellRenderer;
import nl.gallafen.swing.table.renderer.IconCellRenderer;
import nl.gallafen.swing.table.renderer.LabelCellRenderer;
import nl.gallafen.swing.table.renderer.RightAlignedLabelRenderer;
import nl.gallafen.swing.table.renderer.ColorPair;
import nl.gallafen.util.ImmutableList;

public class SizedTable extends JTable {
    private static final long serialVersionUID = 6838276097312883044L;
    /**
     * Pixels added on top of each width measured through a renderer by the fit methods.
     */
    public static final int COLUMN_PADDING=8;

    private int sortColumn = -1;
    private ColorPair style;
    public SizedTable() {
        this(null, ColorPair.TABLE_BACKGROUND);
    }
    public SizedTable(TableModel tmodel) {
        this(tmodel, ColorPair.TABLE_BACKGROUND);
    }
    public SizedTable(ColorPair astyle) {
        this(null, astyle);
    }
    /**
     * JTable replaces a null model with a default one. astyle must be non-null because it is read
     * here, and it is assigned after super, so renderer setup run by the JTable constructor cannot
     * see it. Horizontal grid lines are shown only when the style reports no distinct colors.
     */
    public SizedTable(TableModel tmodel, ColorPair astyle) {
        super(tmodel);
        setSurrendersFocusOnKeystroke(true);
        setRowMargin(0);
        JTableHeader header = getTableHeader();
        // Reordering is off, so view and model column indices stay equal, which syncColumns relies
        // on.
        header.setReorderingAllowed(false);
        style=astyle;
        setShowHorizontalLines(!style.hasDistinctColors());
    }
    @Override
    protected void createDefaultRenderers() {
        // Called from the JTable constructor. Float and Double are registered again because JTable
        // installs its own renderers for them, and lookup takes the exact class before a
        // superclass, so the Number entry alone would not reach them; Date and ImageIcon keep
        // JTable's renderers.
        super.createDefaultRenderers();
        TableCellRenderer ren = new RightAlignedLabelRenderer();
        setDefaultRenderer(Object.class, new LabelCellRenderer());
        setDefaultRenderer(Number.class, ren);
        setDefaultRenderer(Float.class, ren);
        setDefaultRenderer(Double.class, ren);
        setDefaultRenderer(Boolean.class, new BooleanCellRenderer());
        setDefaultRenderer(Icon.class, new IconCellRenderer());
    }
    /**
     * Brings the column model to the model's column count and refreshes the header names. For
     * example, model 5 and view 3 adds columns 3 and 4 and renames 0 to 2, while model 2 and view
     * 4 removes 3 then 2 and renames 0 and 1.
     */
    protected final void syncColumns() {      
        TableModel tmodel = getModel();
        if (tmodel==null) {
          return;
        }
        int modelCount = tmodel.getColumnCount();
        TableColumnModel cmodel = getColumnModel();
        int viewCount = cmodel.getColumnCount();
        int count = viewCount;
        if (modelCount<viewCount) {          
            // Removal runs from the end so the lower indices stay valid while columns are taken
            // out.
            for (int i=viewCount-1; i>=modelCount; i--) {
                cmodel.removeColumn(cmodel.getColumn(i)); 
            }
            count = modelCount;
        }
        else
        if (modelCount>viewCount) {
            // Add missing columns
            for (int i=viewCount; i<modelCount; i++) {
                // Added columns fall outside the rename loop below because count stays at the old
                // view count; JTable.addColumn gives a column the model's name when its header
                // value is null.
                addColumn(new TableColumn(i));
            } 
        }
        // Keep names up-to-date
        for (int i=0; i<count; i++) {
            cmodel.getColumn(i).setHeaderValue(tmodel.getColumnName(i));
        }
    }
    public Color getColorAt(int x) {
        // Uses the style's color for index x and falls back to the table background when the style
        // gives none.
        Color color = style.getRowColor(x);
        return color!=null ? color : getBackground();
    }
    /**
     * Registers by value class, so the renderer applies to every column reporting that class
     * rather than to one column; the same holds for the overload below.
     */
    public void setColumnRenderer(Renderer colspec) {
        setDefaultRenderer(colspec.getValueClass(), new HandlerCellRenderer(colspec));
    }
    public void setColumnRenderer(CellRenderer colspec) {
        setDefaultRenderer(colspec.getType(), new CellRendererAdapter(colspec));
    }
    public TableCellRenderer getHeaderRenderer() {
        return getTableHeader().getDefaultRenderer();
    }
    /**
     * Replaces the header default, which is used by every column that has no header renderer of
     * its own.
     */
    public void setHeaderRenderer(HeaderCellRenderer renderer) {
        getTableHeader().setDefaultRenderer(renderer);
    }
    public void setHeaderRenderer(Renderer renderer) {
        getTableHeader().setDefaultRenderer(new HandlerCellRenderer(renderer));
    }
    public void setHeaderRenderer(CellRenderer renderer) {
        getTableHeader().setDefaultRenderer(new CellRendererAdapter(renderer));
    }
    public int columnIndexAt(int x) {
        int offset = 0;
        TableColumnModel cmodel = getColumnModel();
        int count = cmodel.getColumnCount();
        for (int index=0; index<count; index++) {
            int width = cmodel.getColumn(index).getWidth();
            if (x<offset+width) {
              return x-offset;  
            }
            offset += width;
        }
        return -1;
    }   
    /**
     * Sums preferred widths only, without the column margins that setViewportRowCount adds.
     */
    public int getTotalPreferredWidth() {
        int width = 0;
        TableColumnModel cmodel = getColumnModel();
        int count = cmodel.getColumnCount();
        for (int index=0; index<count; index++) {
            width += cmodel.getColumn(index).getPreferredWidth();
        }
        return width;
    }
    /**
     * Pins the column so that minimum, maximum, preferred and current width all equal width, and
     * user resizing is off; a non-null hren replaces the column's header renderer.
     */
    public TableColumn fixColumnWidth(int index, int width, TableCellRenderer hren) {
        TableColumn column = getColumnModel().getColumn(index);
        column.setMinWidth(width);
        column.setMaxWidth(width);
        column.setPreferredWidth(width);
        column.setWidth(width);
        column.setResizable(false);
        if (hren!=null) {
            column.setHeaderRenderer(hren);
        }
        return column;
    }
    /**
     * Sets the preferred width of the column; unlike fixColumnWidth, the user may still resize it.
     */
    public TableColumn setColumnWidth(int index, int width) {
        TableColumn column = getColumnModel().getColumn(index);
        column.setPreferredWidth(width);
        column.setWidth(width);
        return column;
    }
    /**
     * Sizes from the header alone, with no lower bound.
     */
    public TableColumn fitColumn(int index) {
       return fitColumnWithMin(index, 0);
    }   
    public final TableColumn fitColumnToValue(int index, Object value) {
       return fitColumnToValuesWithMin(index, 0, ImmutableList.singleton(value));
    } 
    public final TableColumn fitColumnToClass(int index, Class cls) {
       return fitColumnToValuesWithMin(index, 0, ImmutableList.of(cls));
    } 
    public final TableColumn fitColumnToValues(int index, ImmutableList values) {
       return fitColumnToValuesWithMin(index, 0, values);
    } 
    /**
     * Here min is extra width added to every measurement on top of COLUMN_PADDING, not a floor:
     * header 40, widest value 60 and min 4 give 60 + 12 = 72.
     */
    public final TableColumn fitColumnToValuesWithMin(int index, int min, ImmutableList values) {
        min += COLUMN_PADDING;
        TableColumn column = getColumnModel().getColumn(index);
        // A column without a header renderer of its own is given the current header default, so a
        // later setHeaderRenderer call no longer changes this column.
        TableCellRenderer hren = column.getHeaderRenderer();
        if (hren==null) {
            hren = getTableHeader().getDefaultRenderer();
            column.setHeaderRenderer(hren);
        }
        int width = hren.getTableCellRendererComponent(this,
                column.getHeaderValue(), false, false, -1, index)
                .getMaximumSize().width+min;
        // getCellRenderer chooses by the column's renderer or value class, not by row data, so
        // this works on an empty table; row 0 is only passed on to the renderer.
        TableCellRenderer rend = getCellRenderer(0, index);
        for (final Object value : values) {
            int w = rend.getTableCellRendererComponent(this,
              value, false, false, 0, index).getMaximumSize().width+min;
            if (w>width) {
              width = w;
            }
        }
        column.setMinWidth(width);
        column.setMaxWidth(width);
        column.setPreferredWidth(width);
        column.setWidth(width);
        column.setResizable(false);
        return column;
    }
    /**
     * Here min is a floor: header 50 + 8 = 58 with min 80 gives 80, and the column is then locked
     * at that width.
     */
    public TableColumn fitColumnWithMin(int index, int min) {
        TableColumn column = getColumnModel().getColumn(index);
        TableCellRenderer hren = column.getHeaderRenderer();
        if (hren==null) {
            hren = getTableHeader().getDefaultRenderer();
            column.setHeaderRenderer(hren);
        }
        int width = hren.getTableCellRendererComponent(this,
            column.getHeaderValue(), false, false, -1, index)
                .getMaximumSize().width+COLUMN_PADDING;
        if (width<min) {
            width=min;
        }
        column.setMinWidth(width);
        column.setMaxWidth(width);
        column.setPreferredWidth(width);
        column.setWidth(width);
        column.setResizable(false);
        return column;
    }
    /**
     * Measures the header like fitColumnWithMin but leaves the column resizable, widening each
     * bound to include the measured width. TableColumn clamps the preferred width into the bounds,
     * so a measured 58 with min 80 and max 200 sets minimum 80, maximum 200 and preferred 80.
     */
    public TableColumn fitColumnWithBounds(int index, int min, int max) {
        TableColumn column = getColumnModel().getColumn(index);
        TableCellRenderer hren = column.getHeaderRenderer();
        if (hren==null) {
            hren = getTableHeader().getDefaultRenderer();
            column.setHeaderRenderer(hren);
        }
        int width = hren.getTableCellRendererComponent(this, 
            column.getHeaderValue(), false, false, -1, index)
                .getMaximumSize().width+COLUMN_PADDING;
        column.setMinWidth(min>width ? min : width);
        column.setMaxWidth(max>width ? max : width);
        column.setPreferredWidth(width);
        column.setWidth(width);
        column.setResizable(true);
        return column;
    }
    /**
     * Measures only the values, not the header. An empty collection or widths that are all 0 leave
     * the column unchanged; locked caps the maximum at the fitted width but sets no minimum.
     */
    public TableColumn fitColumnToCollection(int index, Collection coll, boolean locked) {
        TableColumn column = getColumnModel().getColumn(index);
        TableCellRenderer rend = getCellRenderer(0, index);
        int width = 0;
        for (final Object value : coll) {
            int w = rend.getTableCellRendererComponent(this, 
              value, false, false, 0, index).getMaximumSize().width;
            if (w>width) {
              width = w;
            }
        }
        if (width>0) {
            width += COLUMN_PADDING;
            if (locked) {
                column.setMaxWidth(width);
            }
            column.setPreferredWidth(width);
        }
        return column;
    }
    /**
     * Single-value form of fitColumnToCollection, with the same padding and locking.
     */
    public TableColumn fitColumnToValueOption(int index, Object value, boolean locked) {
        TableColumn column = getColumnModel().getColumn(index);
        TableCellRenderer rend = getCellRenderer(0, index);
        int width = rend.getTableCellRendererComponent(this, 
          value, false, false, 0, index).getMaximumSize().width;
        if (width>0) {
            if (locked) {
                column.setMaxWidth(width+COLUMN_PADDING);
            }
            column.setPreferredWidth(width+COLUMN_PADDING);
        }
        return column;
    }    
    /**
     * A positive min becomes the column's minimum before the preferred width is set, so
     * TableColumn raises a smaller preferred width to it; the maximum is left alone.
     */
    public TableColumn fitColumnToValueMin(int index, Object value, int min) {
        TableColumn column = getColumnModel().getColumn(index);
        if (min>0) {
            column.setMinWidth(min);
        }
        TableCellRenderer rend = getCellRenderer(0, index);
        int width = rend.getTableCellRendererComponent(this, 
          value, false, false, 0, index).getMaximumSize().width;
        if (width>0) {
            column.setPreferredWidth(width+COLUMN_PADDING);
        }
        return column;
    }  
    /**
     * Lets the column at index take all spare width: every other column is held at its preferred
     * width, so only this one grows or shrinks when the table is resized. Call it after the fits.
     */
    public void setFillColumn(int index) {
        TableColumnModel cmodel = getColumnModel();
        int count = cmodel.getColumnCount();
        for (int i=0; i<count; i++) {
            TableColumn column = cmodel.getColumn(i);
            if (i==index) {
                // The fill column keeps its existing minimum, so it cannot shrink below what a fit
                // method set.
                column.setMaxWidth(Integer.MAX_VALUE);
                column.setResizable(true);
            } else {
                int width = column.getPreferredWidth();
                column.setMinWidth(width);
                column.setMaxWidth(width);
            }
        }
    }
    /**
     * Marks the column the rows are sorted on; -1 marks none. The rows keep the order of the model,
     * which sorts them itself.
     */
    public void setSortColumn(int index) {
        sortColumn = index;
        getTableHeader().repaint();
    }
    /**
     * Gives the header a fixed height, at the width the columns have now.
     */
    public void setHeaderHeight(int height) {
        JTableHeader header = getTableHeader();
        Dimension size = header.getPreferredSize();
        header.setPreferredSize(new Dimension(size.width, height));
    }
    /**
     * A negative row clears the selection, and a row at or beyond the row count is ignored.
     * Otherwise this selects that single row and every column, then scrolls the row into view;
     * with no columns only the row is selected and nothing scrolls.
     */
    public void selectRow(int row) {
        int count = getRowCount();
        if (row < 0) {
            getSelectionModel().clearSelection();
        } else if (row < count) {
            int colCount = getColumnCount();
            getSelectionModel().setSelectionInterval(row, row);
            if (colCount > 0) {
                getColumnModel().getSelectionModel().setSelectionInterval(0, colCount - 1);
                scrollRectToVisible(getCellRect(row, 0, true));
            }
        }
    }
    /**
     * Clamps into range before selecting: with 10 rows, 15 selects row 9 and -3 selects row 0; an
     * empty table is left as it is.
     */
    public void selectRowClamped(int row) {
        int count = getRowCount();
        if (count>0) {      
            if (row < 0) {
               row = 0;
            } else if (row >= count) {
               row = count-1;
            }
            int colCount = getColumnCount();
            getSelectionModel().setSelectionInterval(row, row);
            if (colCount > 0) {
                getColumnModel().getSelectionModel().setSelectionInterval(0, colCount - 1);
                scrollRectToVisible(getCellRect(row, 0, true));
            }
        }
    }
    /**
     * vmargin sums the width: preferred column widths plus one column margin between each pair.
     * hmargin sums the height: header height plus the first rowCount row heights, each with the
     * row margin. Columns 100 and 50 with margin 1 give 151; header 20 and three 16-pixel rows
     * with margin 0 give 68. The header height is 0 until the header has been laid out.
     */
    public void setViewportRowCount(int rowCount) {
        int vmargin = 0;
        TableColumnModel cmodel = getColumnModel();
        int colCount = cmodel.getColumnCount();
        int cmargin = cmodel.getColumnMargin();
        for (int x=0; x<colCount; x++) {
            TableColumn column = cmodel.getColumn(x);
            if (x>0) {
                vmargin += cmargin;
            }
            vmargin += column.getPreferredWidth();
        }
        int hmargin = getTableHeader().getHeight();
        int rmargin = getRowMargin();
        for (int x=0; x<rowCount; x++) {
            hmargin += getRowHeight(x)+rmargin;
        }
        setPreferredScrollableViewportSize(new Dimension(vmargin, hmargin));
    }
    /**
     * Keeps the table at least rowCount rows of the standard row height high.
     */
    public void setMinimumRows(int rowCount) {
        // Uses the uniform row height, not per-row heights as setViewportRowCount does, and keeps
        // the current minimum width.
        int height = getTableHeader().getHeight() + rowCount * (getRowHeight() + getRowMargin());
        setMinimumSize(new Dimension(getMinimumSize().width, height));
    }
    /**
     * Returns the selected rows between the lowest and highest selected index, leaving out gaps.
     * Swing's anchor is stored in lead and its lead in focus. When focus is before lead or on the
     * first selected row the order is descending, otherwise ascending. Anchor 5 and lead 2 with
     * rows 2 to 5 selected give 5, 4, 3, 2, and anchor 2 with lead 5 gives 2, 3, 4, 5. An empty
     * selection gives an empty array.
     */
    public int[] selectedRowIndices() {
       ListSelectionModel selection = getSelectionModel();
       int first = selection.getMinSelectionIndex();
       int last = selection.getMaxSelectionIndex();
       if (first<0 || last<0) {
           return new int[0];
       }
       int lead = selection.getAnchorSelectionIndex();
       int focus = selection.getLeadSelectionIndex();
       int[] indices = new int[last-first+1];
       int count = 0;
       if (focus<lead || focus==first) {
           for (int x=last; x>=first; x--) {
               if (selection.isSelectedIndex(x)) indices[count++] = x;
           }         
       }
       else {
           for (int x=first; x<=last; x++) {
               if (selection.isSelectedIndex(x)) indices[count++] = x;
           }
       }
       if (count==indices.length) {
           return indices;
       }
       // With gaps, such as rows 1, 2 and 5, the array of size 5 holds only 3 entries and is
       // copied into one of 3.
       int[] resized = new int[count];
       for (int i=0; i<count; i++) {
           resized[i] = indices[i];
       }    
       return resized; 
    }
}

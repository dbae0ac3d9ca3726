package nl.gallafen.swing.table;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.swing.table.render.CellRendererAdapter;
import nl.gallafen.swing.table.renderer.BooleanCellRenderer;
import nl.gallafen.swing.table.renderer.HeaderCellRenderer;
import nl.gallafen.swing.table.renderer.IconCellRenderer;
import nl.gallafen.swing.table.renderer.LabelCellRenderer;
import nl.gallafen.swing.table.renderer.RightAlignedLabelRenderer;

/**
 * Table with advanced column size control
 */
public class ResizableTable extends JTable {

    private static final long serialVersionUID = 6838276097312883044L;

    /**
     * A non-null background hides horizontal grid lines.
     */
    public static final Color DEFAULT_COLOR = new Color(240, 240, 240);

    public static final int DEFAULT_ROW_MARGIN = 4;

    private Color background;


    /**
     * Table with advanced column size control
     */
    public ResizableTable() {
        this(null, DEFAULT_COLOR);
    }


    /**
     * Table with advanced column size control
     *
     * @param background background color
     */
    public ResizableTable(final Color background) {
        this(null, background);
    }


    /**
     * Table with advanced column size control
     *
     * @param tableModel table model
     */
    public ResizableTable(final TableModel tableModel) {
        this(tableModel, DEFAULT_COLOR);
    }


    /**
     * Table with advanced column size control
     *
     * @param tableModel table model
     * @param background background color
     */
    public ResizableTable(final TableModel tableModel, final Color background) {
        super(tableModel);
        this.setSurrendersFocusOnKeystroke(true);
        // With a zero row margin, rows have no spacing between them.
        this.setRowMargin(0);
        // Grid lines are shown only when there is no background colour.
        this.setShowHorizontalLines(background == null);
        this.background = background;
    }


    /** {@inheritDoc} */
    @Override
    protected void createDefaultRenderers() {
        super.createDefaultRenderers();

        final RightAlignedLabelRenderer numberRenderer = new RightAlignedLabelRenderer();

        this.setDefaultRenderer(Object.class, new LabelCellRenderer());
        // Float and Double are registered separately, since JTable's base renderers are looked up
        // by exact class before superclasses.
        this.setDefaultRenderer(Number.class, numberRenderer);
        this.setDefaultRenderer(Float.class, numberRenderer);
        this.setDefaultRenderer(Double.class, numberRenderer);

        this.setDefaultRenderer(Boolean.class, new BooleanCellRenderer());

        this.setDefaultRenderer(Icon.class, new IconCellRenderer());
    }


    /**
     * Adjust column count to model's count
     */
    protected final void fitColumnsToModel() {
        final TableModel model = this.getModel();
        if (model == null) {
            return;
        }
        final int modelColumnCount = model.getColumnCount();
        final TableColumnModel columnModel = this.getColumnModel();
        final int currentColumnCount = columnModel.getColumnCount();

        final int effectiveColumnCount;
        if (modelColumnCount < currentColumnCount) {
            // Removes columns from the end so lower indexes stay valid.
            for (int i = currentColumnCount - 1; i >= modelColumnCount; i--) {
                final TableColumn col = columnModel.getColumn(i);
                columnModel.removeColumn(col);
            }
            effectiveColumnCount = modelColumnCount;
        } else if (modelColumnCount > currentColumnCount) {
            for (int i = currentColumnCount; i < modelColumnCount; i++) {
                this.addColumn(new TableColumn(i));
            }
            // Only columns that already existed get a header refresh; new columns already take
            // their names from the model.
            effectiveColumnCount = currentColumnCount;
        } else {
            effectiveColumnCount = currentColumnCount;
        }

        for (int i = 0; i < effectiveColumnCount; i++) {
            final String columnName = model.getColumnName(i);
            columnModel.getColumn(i).setHeaderValue(columnName);
        }
    }


    /**
     * @return background color, or null
     */
    public Color getBackgroundColor() {
        return this.background;
    }


    /**
     * @param background background color
     */
    public void setBackgroundColor(final Color background) {
        this.background = background;
    }


    /**
     * Set the cell renderer to use for this table
     *
     * @param renderer cell renderer
     */
    public void setDefaultRendererFor(final CellRenderer renderer) {
        // Registered for the renderer's own value type.
        this.setDefaultRenderer(renderer.getType(), new CellRendererAdapter(renderer));
    }


    /**
     * Set the header cell renderer
     *
     * @param renderer header renderer
     */
    public void setHeaderRenderer(final HeaderCellRenderer renderer) {
        this.getTableHeader().setDefaultRenderer(renderer);
    }


    /**
     * @return sum of the preferred column widths
     */
    public int getTotalPreferredWidth() {
        final TableColumnModel cm = this.getColumnModel();

        final int colCount = cm.getColumnCount();
        // Column margins are not included.
        int preferredWIdth = 0;

        for (int pos = 0; pos < colCount; pos++) {
            final TableColumn column = cm.getColumn(pos);
            preferredWIdth += column.getPreferredWidth();
        }
        return preferredWIdth;
    }


    /**
     * Force column width a definitive value
     *
     * @param column         column number
     * @param size           width setting
     * @param headerRenderer header renderer
     * @return table column instance
     */
    public TableColumn fixColumnWidth(final int column, final int size, final TableCellRenderer headerRenderer) {
        // Setting min, max, preferred and width all to one value locks the column size.
        final TableColumn tableColumn = this.getColumnModel().getColumn(column);

        tableColumn.setMinWidth(size);
        tableColumn.setMaxWidth(size);
        tableColumn.setPreferredWidth(size);
        tableColumn.setWidth(size);
        tableColumn.setResizable(false);

        if (headerRenderer != null) {
            tableColumn.setHeaderRenderer(headerRenderer);
        }

        return tableColumn;
    }


    /**
     * Fit (and fix) a column to match its header width exactly
     *
     * @param columnNo column number
     * @return table column
     */
    public TableColumn fixColumnWidthToHeader(final int columnNo) {
        // A minimum of 0 means the header width alone decides the size.
        return this.fitColumnMinWidth(columnNo, 0);
    }


    /**
     * Fit a (fixed) column to match its contents exactly
     *
     * @param columnNo column number
     * @param items    list of cell items
     * @return table column
     */
    public TableColumn fitColumnToValues(final int columnNo, final Collection items) {
        final TableColumn tableColumn = this.getColumnModel().getColumn(columnNo);
        TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();

        if (headerRenderer == null) {
            headerRenderer = this.getTableHeader().getDefaultRenderer();
            tableColumn.setHeaderRenderer(headerRenderer);
        }

        // Header measured with row -1, the header convention.
        int calculatedWidth = headerRenderer.getTableCellRendererComponent(
                this, tableColumn.getHeaderValue(),
                false, false, -1, columnNo)
                .getMaximumSize().width;

        // Four pixels padding, for example a 60px header gives 64.
        calculatedWidth += 4;

        // Renderer of row 0 is used for all items; the row count must be at least one.
        final TableCellRenderer itemRenderer = this.getCellRenderer(0, columnNo);

        for (Object item : items) {
            final int width = itemRenderer.getTableCellRendererComponent(
                    this, item, false, false, 0, columnNo)
                    .getMaximumSize().width;

            // The widest item plus padding wins if it exceeds the header.
            if ((width + 4) > calculatedWidth) {
                calculatedWidth = width + 4;
            }
        }

        tableColumn.setMinWidth(calculatedWidth);
        tableColumn.setMaxWidth(calculatedWidth);
        tableColumn.setPreferredWidth(calculatedWidth);
        tableColumn.setWidth(calculatedWidth);
        tableColumn.setResizable(false);

        return tableColumn;
    }


    /**
     * Fit and fix a column to match its header exactly, but with a given minimum
     *
     * @param columnNo column number
     * @param minSize  minimum size
     * @return table column
     */
    public TableColumn fitColumnMinWidth(final int columnNo, final int minSize) {
        final TableColumn tableColumn = this.getColumnModel().getColumn(columnNo);
        TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();

        if (headerRenderer == null) {
            headerRenderer = this.getTableHeader().getDefaultRenderer();
            tableColumn.setHeaderRenderer(headerRenderer);
        }

        int calculatedWidth = headerRenderer.getTableCellRendererComponent(
                this, tableColumn.getHeaderValue(), false, false, -1, columnNo)
                .getMaximumSize().width;

        // Adds the same 4px padding as the other fit methods.
        calculatedWidth += 4;

        if (calculatedWidth < minSize) {
            calculatedWidth = minSize;
        }

        tableColumn.setMinWidth(calculatedWidth);
        tableColumn.setMaxWidth(calculatedWidth);
        tableColumn.setPreferredWidth(calculatedWidth);
        tableColumn.setWidth(calculatedWidth);
        tableColumn.setResizable(false);

        return tableColumn;
    }


    /**
     * @param columnNo col
     * @param minSize  minimum allocated size
     * @param maxSize  maximum allocated size
     * @return column
     */
    public TableColumn setColumnWidthRange(final int columnNo, final int minSize, final int maxSize) {
        final TableColumn tableColumn = this.getColumnModel().getColumn(columnNo);
        TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();

        if (headerRenderer == null) {
            headerRenderer = this.getTableHeader().getDefaultRenderer();
            tableColumn.setHeaderRenderer(headerRenderer);
        }

        int calculatedWidth = headerRenderer.getTableCellRendererComponent(
                this, tableColumn.getHeaderValue(), false, false,
                -1, columnNo)
                .getMaximumSize().width;

        calculatedWidth += 4;

        // A negative or too-large minimum falls back to the header width.
        if ((minSize < 0) || (minSize >= calculatedWidth)) {
            tableColumn.setMinWidth(calculatedWidth);
        } else {
            tableColumn.setMinWidth(minSize);
        }

        // The maximum is never below the header width.
        if (maxSize > calculatedWidth) {
            tableColumn.setMaxWidth(maxSize);
        } else {
            tableColumn.setMaxWidth(calculatedWidth);
        }

        tableColumn.setPreferredWidth(calculatedWidth);
        tableColumn.setWidth(calculatedWidth);
        // Unlike the fit methods, this column stays user-resizable.
        tableColumn.setResizable(true);

        return tableColumn;
    }


    /**
     * Fit a (fixed) column to match its contents exactly
     *
     * @param columnNo column number
     * @param maxSize  use a maximum size to prevent resizing
     * @param items    list of cell items
     * @return table column
     */
    public TableColumn fitColumnToValuesLimited(final int columnNo, final Collection items, final boolean maxSize) {
        final TableColumn tableColumn = this.getColumnModel().getColumn(columnNo);
        // Row 0 renderer is used for every item.
        final TableCellRenderer itemRenderer = this.getCellRenderer(0, columnNo);

        // The header is ignored; only the cell values count.
        int calculatedWidth = 0;

        for (Object item : items) {
            final int width = itemRenderer.getTableCellRendererComponent(
                    this, item, false, false, 0, columnNo)
                    .getMaximumSize().width;

            if (width > calculatedWidth) {
                calculatedWidth = width;
            }
        }

        // With no items, or only zero-width ones, the column is left untouched.
        if (calculatedWidth > 0) {
            calculatedWidth += 4;

            if (maxSize) {
                tableColumn.setMaxWidth(calculatedWidth);
            }
            tableColumn.setPreferredWidth(calculatedWidth);
        }

        return tableColumn;
    }


    /**
     * Collapse a column to zero width when the probe value renders with no width
     *
     * @param columnNo column number
     * @param probe    probe value
     * @param resize   true if column width should be locked
     * @return column
     */
    public TableColumn hideColumnIfEmpty(final int columnNo, final Object probe, final boolean resize) {
        final TableColumn tableColumn = this.getColumnModel().getColumn(columnNo);

        final TableCellRenderer itemRenderer = this.getCellRenderer(0, columnNo);
        final int width = itemRenderer.getTableCellRendererComponent(
                this, probe, false, false, 0, columnNo)
                .getMaximumSize().width;

        // The column collapses when the probe is empty, not when it has width.
        if (width == 0) {
            if (resize) {
                // The maximum of 0 stops the user widening it again.
                tableColumn.setMaxWidth(0);
            }
            tableColumn.setPreferredWidth(0);
        }

        return tableColumn;
    }


    /**
     * Select a row, or clear the selection for a negative number
     *
     * @param num row number
     */
    public void selectRow(final int num) {
        // Out-of-range positive numbers are ignored.
        final int rows = this.getRowCount();

        if (num < 0) {
            this.getSelectionModel().clearSelection();
        } else if (num < rows) {
            final int cols = this.getColumnCount();
            this.getSelectionModel().setSelectionInterval(num, num);
            if (cols > 0) {
                // Selects the whole row across every column.
                this.getColumnModel().getSelectionModel().setSelectionInterval(0, cols - 1);
                this.scrollRectToVisible(this.getCellRect(num, 0, true));
            }
        }
    }


    /**
     * Select a row, with the number limited to the existing rows
     *
     * @param num row number
     */
    public void selectRowClamped(final int num) {
        final int rows = this.getRowCount();
        if (rows > 0) {
            final int realNum;
            // Negative numbers select the first row; numbers past the end select the last.
            if (num < 0) {
                realNum = 0;
            } else if (num >= rows) {
                realNum = rows - 1;
            } else {
                realNum = num;
            }
            final int cols = this.getColumnCount();
            this.getSelectionModel().setSelectionInterval(realNum, realNum);
            if (cols > 0) {
                this.getColumnModel().getSelectionModel().setSelectionInterval(0, cols - 1);
                this.scrollRectToVisible(this.getCellRect(realNum, 0, true));
            }
        }
    }


    /**
     * Update preferred size for this table
     *
     * @param rowMax row maximum
     */
    public void updatePreferredSize(int rowMax) {
        final TableColumnModel columnModel = getColumnModel();
        int width = 0;
        final int columnCount = columnModel.getColumnCount();
        final int columnMargin = columnModel.getColumnMargin();
        for (int i = 0; i < columnCount; i++) {
            TableColumn col = columnModel.getColumn(i);
            // Margins fall only between columns: 3 columns of 50 with margin 1 gives 152.
            if (i > 0) {
                width += columnMargin;
            }
            width += col.getPreferredWidth();
        }
        int height = getTableHeader().getHeight();
        final int rowMargin = getRowMargin();
        // Rows below rowMax must exist, or getRowHeight falls back to its default height.
        for (int i = 0; i < rowMax; i++) {
            height += getRowHeight(i) + rowMargin;
        }
        setPreferredScrollableViewportSize(new Dimension(width, height));
    }

}

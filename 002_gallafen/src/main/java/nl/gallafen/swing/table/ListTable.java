package nl.gallafen.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.swing.table.renderer.ComponentCellRenderer;

/**
 * Table over a list of rows: columns may be given another class than the model gives, so that the
 * renderers and editors of that class show them, and a column may be fitted to its contents.
 */
public class ListTable extends BaseTable {
    private static final long serialVersionUID = 1L;

    /**
     * The classes given to columns, by view column index.
     */
    private final Map<Integer, Class<?>> columnClasses = new HashMap<>();

    public ListTable() {
        super();
    }

    public ListTable(final TableModel model) {
        super();
        setModel(model);
    }

    /**
     * Sets whether the rows can be sorted by a click on a column header; 0 keeps the order of the
     * model.
     */
    public void setSortMode(final int mode) {
        setAutoCreateRowSorter(mode != 0);
    }

    /**
     * Gives the column a class of its own, so that the renderer and editor of that class serve it.
     */
    public void setColumnClass(final int column, final Class<?> type) {
        columnClasses.put(column, type);
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        final Class<?> type = columnClasses.get(column);
        return type != null ? type : super.getColumnClass(column);
    }

    /**
     * Sets the space between the cells of a row.
     */
    public void setCellPadding(final int padding) {
        setIntercellSpacing(new Dimension(padding, getIntercellSpacing().height));
    }

    /**
     * Shows the cells of the renderer's value class through that renderer.
     */
    public void applyColumns(final Renderer renderer) {
        setDefaultRenderer(renderer.getValueClass(), new ComponentCellRenderer() {
            @Override
            protected JComponent createComponent(final Object value, final RenderContext context) {
                return renderer.render(value, context, this);
            }
        });
    }

    /**
     * Lets the column choose one of the given values in a drop-down list.
     */
    public void setColumnChoices(final int column, final Object[] values) {
        getColumnModel().getColumn(column).setCellEditor(new DefaultCellEditor(new JComboBox<>(values)));
    }

    /**
     * Makes the column as wide as its header and widest cell, and no wider.
     */
    public void fitColumn(final int column) {
        final TableColumn tableColumn = getColumnModel().getColumn(column);
        TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
        if (headerRenderer == null && getTableHeader() != null) {
            headerRenderer = getTableHeader().getDefaultRenderer();
        }
        int width = 0;
        if (headerRenderer != null) {
            final Component header = headerRenderer.getTableCellRendererComponent(this,
                    tableColumn.getHeaderValue(), false, false, -1, column);
            width = header.getPreferredSize().width;
        }
        for (int row = 0; row < getRowCount(); row++) {
            final Component cell = prepareRenderer(getCellRenderer(row, column), row, column);
            width = Math.max(width, cell.getPreferredSize().width);
        }
        width += getIntercellSpacing().width;
        tableColumn.setPreferredWidth(width);
        tableColumn.setMaxWidth(width);
    }
}

package nl.gallafen.swing.table;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionListener;

import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.swing.table.render.CellRendererAdapter;
import nl.gallafen.swing.table.renderer.HandlerCellRenderer;

/**
 * Table with row selection by index, a height given in rows, and alternating row backgrounds.
 */
public class BaseTable extends JTable {
    private static final long serialVersionUID = 2390215684750275571L;

    /**
     * Told each time the editing of a cell ends, so the rows can be brought up to date.
     */
    private final List<Runnable> refreshListeners = new ArrayList<>();

    public BaseTable() {
        super();
    }

    public void addRefreshListener(final Runnable listener) {
        refreshListeners.add(listener);
    }

    @Override
    public void editingStopped(final ChangeEvent e) {
        super.editingStopped(e);
        for (Runnable listener : refreshListeners) {
            listener.run();
        }
    }

    /**
     * Selects a row and scrolls it into view; an index outside the table clears the selection.
     */
    public void selectRow(final int row) {
        if (row >= 0 && row < getRowCount()) {
            setRowSelectionInterval(row, row);
            scrollRectToVisible(getCellRect(row, 0, true));
        } else {
            clearSelection();
        }
    }

    /**
     * Sets the height of the visible part of the table to the given number of rows.
     */
    public void setVisibleRows(final int rows) {
        final Dimension size = getPreferredScrollableViewportSize();
        setPreferredScrollableViewportSize(new Dimension(size.width, rows * getRowHeight()));
    }

    /**
     * Renders the cells of the renderer's value class with it.
     */
    public void addRenderer(final Renderer renderer) {
        setDefaultRenderer(renderer.getValueClass(), new HandlerCellRenderer(renderer));
    }

    /**
     * Renders the cells of the renderer's value type with it.
     */
    public void addRenderer(final CellRenderer renderer) {
        setDefaultRenderer(renderer.getType(), new CellRendererAdapter(renderer));
    }

    public void addSelectionListener(final ListSelectionListener listener) {
        getSelectionModel().addListSelectionListener(listener);
    }
}

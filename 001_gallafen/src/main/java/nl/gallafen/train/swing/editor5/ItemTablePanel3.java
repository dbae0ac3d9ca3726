package nl.gallafen.train.swing.editor5;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.EmptyArrays;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.MonitorHost;
import nl.gallafen.train.swing.editor.TrackEditor;
import nl.gallafen.train.swing.editor2.ItemEditor;
import nl.gallafen.train.swing.panels.Column;

/**
 * Generic table editor for {@link Element2} value model items.
 *
 */
public abstract class ItemTablePanel3 extends ItemEditor implements
        TrackEditor {
    private final SizedTable table = new SizedTable();
    private final JScrollPane scrollPane = new JScrollPane(table);
    private final ItemTableModel5 model;
    /**
     * Column items in the order they were added. An item's position here is its model column
     * index, which renderCell relies on.
     */
    private final CircularArrayDeque columns = CircularArrayDeque
            .create();
    /**
     * Every row holder, kept in comparator order. visibleRows is the subset whose item is visible,
     * and table row indexes point into visibleRows.
     */
    private final CircularArrayDeque rows = CircularArrayDeque.create();
    private final CircularArrayDeque visibleRows = CircularArrayDeque
            .create();
    private final ChangeListener changeListener;
    private final TableCellRenderer cellRenderer;
    private final NumberEnumFormatter changeSource;
    /**
     * One state object shared by all row holders. It is reset and refilled from the shown columns
     * whenever the column set changes.
     */
    private final TimeInterval viewState;
    private RowFilter comparator;
    private JPopupMenu rowPopup;

    /**
     * Creates a table editor for the supplied item type.
     *
     * @param context
     *            the train context
     * @param type
     *            the element class type
     * @param comparator
     *            the comparator
     */
    protected ItemTablePanel3(MainFrame context, Class type,
            RowFilter comparator) {
        super(context);
        this.comparator = comparator;
        this.changeSource = context.getStyle();
        this.viewState = new TimeInterval();
        model = new ItemTableModel5(this, type);
        cellRenderer = new ViewCellRenderer(this);
        changeListener = new ModelChangeListener(this);
        // Registered here and removed only in close(), so close() must be called when the panel is
        // discarded.
        changeSource.addChangeListener(changeListener);

    }

    /**
     * Returns the item comparator.
     *
     * @return the comparator
     */

    public RowFilter getComparator() {
        return comparator;

    }

    /**
     * Refresh table rows.
     */
    void refreshModel() {
        model.fireTableDataChanged();

    }

    /**
     * Returns the configurable table widget.
     *
     * @return the table
     */
    protected JComponent getTableComponent() {
        return table;

    }

    @Override
    public void close() {
        changeSource.removeChangeListener(changeListener);
    }

    /**
     * Lets rows be dragged from the table; subclasses set the drag source.
     */
    protected void initDragHandler() {
        table.setDragEnabled(true);
    }

    /**
     * Restores the table layout; a null element restores nothing. Subclasses restore their own
     * settings after it.
     *
     * @param state
     *            the stored state, or null
     */
    public void readState(ConfigElement state) {
        if (state != null) {
            loadState(state);
        }
    }

    /**
     * Stores the table layout; subclasses store their own settings after it.
     *
     * @param state
     *            the element to store in
     */
    public void writeState(ConfigElement state) {
        saveState(state);
    }

    /**
     * Opens the editor of the element.
     *
     * @param element
     *            the element
     */
    protected void addElement(Element2 element) {
        openEditor((Item2) element);
    }

    /**
     * Configures the table rendering and header interactions.
     *
     */

    protected void configure() {
        final Font font = LayoutUtils.getSmallFont(table);

        table.setFont(font);
        table.getTableHeader().setFont(font);
        table.getTableHeader().setReorderingAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Cells whose column class is model.getValueType() are drawn by cellRenderer, which calls
        // renderCell.
        table.setDefaultRenderer(model.getValueType(), cellRenderer);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(true);
        // This must precede setModel, so that installing the model does not replace the columns
        // built by applyColumnModel.
        table.setAutoCreateColumnsFromModel(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setModel(model);
        table.addMouseListener(new TableReleaseListener(this));
        table.setDefaultRenderer(Object.class, new ItemCellRenderer(this, table));
        // Columns must exist before applyColumnModel builds the column model from them.
        createColumns(context);
        applyColumnModel();
        // Initial height only. rebuildVisibleRows later resizes the viewport to the visible row
        // count, with a minimum of 4.
        table.setViewportRowCount(10);
        installHeaderMenu();
        installKeyBindings();
    }

    /**
     * Handles a mouse click on a table cell and invokes subclass behavior.
     *
     * @param event
     *            the mouse event
     */
    protected final void handleMouseClick(MouseEvent event) {
        final Point point = event.getPoint();
        // Null when the click lies below the last row.
        final Element2 row = findRowAt(point);

        if (row == null)
            return;

        final int displayed = table.columnAtPoint(point);
        final int index = table.convertColumnIndexToModel(displayed);

        // columnAtPoint gives -1 outside all columns, and the conversion keeps -1.
        if (index < 0)
            return;

        onRowClicked(event, row, index);
    }

    /**
     * Returns the selected item. Only one item can be selected.
     *
     * @return the selected item
     */
    public final Element2 getSelected() {
        final int selected = table.getSelectedRow();
        // Selection is single, so the selected row is the whole selection. -1 means nothing is
        // selected.
        return selected < 0 ? null : getRowItem(selected);
    }

    /**
     * Returns the item at the supplied location.
     *
     * @param point
     *            the location
     * @return the item at the location
     */
    protected final Element2 findRowAt(Point point) {
        final int index = table.rowAtPoint(point);
        return index < 0 ? null : getRowItem(index);
    }

    /**
     * Changes the comparator and reloads the table items.
     *
     * @param comparator
     *            the new comparator
     */
    protected final void setComparator(RowFilter comparator) {
        this.comparator = comparator;
        // Reloads the items from getSettings so the new order applies to a fresh set of rows.
        setItems(getSettings());
    }

    /**
     * Orders the rows by the chosen option of the sort menu.
     *
     * @param option
     *            the chosen option
     */
    final void selectFilter(RowFilterOption option) {
        setComparator(option);
    }

    /**
     * Returns the option of the sort menu the rows are ordered by.
     *
     * @return the option, or null when the order is none of the menu's options
     */
    final RowFilterOption getCurrentFilter() {
        return comparator instanceof RowFilterOption ? (RowFilterOption) comparator : null;
    }

    /**
     * Replaces the table contents with the supplied items.
     *
     * @param items
     *            the items to display
     */
    public final void setItems(Collection items) {
        // Old holders are disposed first. Sorting precedes the rebuild so that table rows follow
        // comparator order.
        clearRows();
        addItems(items);
        rows.sort(this.comparator);
        rebuildVisibleRows();
    }

    /**
     * Inserts all supplied items to the table rows.
     *
     * @param items
     *            the items to add
     */
    protected void addItems(Collection items) {
        // Adds holders only, with no sort and no table event. Callers must sort rows and call
        // rebuildVisibleRows afterwards, as setItems does. Each element must be an Element2.
        for (Iterator i = items.iterator(); i.hasNext();) {
            addItem((Element2) i.next());
        }

    }

    /**
     * Inserts the supplied item in the table rows.
     *
     * @param item
     *            the item to add
     */
    protected final void addItem(Element2 item) {
        final SelectionHolder row = createRowItem(item, viewState);
        rows.add(row);
    }

    /**
     * Adds an item to the table rows and refreshes the visible rows.
     *
     * @param item
     *            the item to insert
     */
    public final void insertItem(Element2 item) {
        addItem(item);
        // The whole row list is resorted on every insert.
        this.rows.sort(this.comparator);
        rebuildVisibleRows();
    }

    /**
     * Removes an item from the table rows.
     *
     * @param item
     *            the item to remove
     */
    public final void removeItem(Element2 item) {
        int index = -1;
        int visible = -1;
        int cursor = 0;
        SelectionHolder removed = null;
        // One pass finds the item by identity and rebuilds visibleRows without it, renumbering the
        // rows after it. If the item is absent, visibleRows is still rebuilt and no event fires.
        visibleRows.clear();

        for (Iterator i = rows.iterator(); i.hasNext();) {
            final SelectionHolder row = (SelectionHolder) i.next();
            final Element2 current = row.getItem();

            if (current == item) {
                index = cursor;
                removed = row;
                // The number of visible rows before the item. This becomes the row index in the
                // delete event, and stays -1 when the item is not visible.
                visible = current.isVisible() ? visibleRows.size() : -1;

            } else if (current.isVisible()) {
                row.setIndex(visibleRows.size());
                visibleRows.add(row);
            }

            cursor += 1;
        }

        if (index < 0)
            return;

        // index counts all rows, visible or not, so it addresses rows directly.
        rows.remove(index);
        removed.release();

        if (visible < 0)
            return;

        model.fireTableRowsDeleted(visible, visible);
    }

    /**
     * Returns the selection item for the supplied zero-based index.
     *
     * @param row
     *            the row
     * @return the row selection item
     */
    protected final Element2 getRowItem(int row) {
        return getRow(row).getItem();
    }

    /**
     * Returns the number of visible row items.
     *
     * @return the row count
     */
    protected final int getVisibleRowCount() {
        return this.visibleRows.size();
    }

    /**
     * Returns the item for the supplied zero-based index.
     *
     * @param row
     *            the row
     * @return the row item
     */
    protected final SelectionHolder getRow(int row) {
        // row is a table row index, i.e. a position in visibleRows, not in rows.
        return (SelectionHolder) visibleRows.get(row);
    }

    /**
     * Disposes all currently stored row items.
     */
    public final void clearRows() {
        if (!rows.isEmpty()) {
            for (Iterator i = rows.iterator(); i.hasNext();) {
                final SelectionHolder value = (SelectionHolder) i.next();
                value.release();
            }
        }

        // No table event is fired here. setItems refreshes through rebuildVisibleRows.
        rows.clear();
        visibleRows.clear();
    }

    /**
     * Adds a column view.
     *
     * @param item
     *            the column view
     */
    protected final void addColumn(Column item) {
        // The item's index equals its position in columns, matching the model column index used by
        // renderCell.
        final int index = columns.size();
        columns.add(new ColumnToggleItem(this, item, index, table));
    }

    /**
     * Returns the number of columns currently included in the table model.
     *
     * @return the table column count
     */
    protected final int getColumnCount() {
        // Counts only columns in the current column model, i.e. the shown ones. getColumnItemCount
        // counts all column items.
        return table.getColumnCount();
    }

    /**
     * Installs view menu actions on the table header.
     */
    private void installHeaderMenu() {
        final Font font = table.getFont();
        final Border border = BorderFactory.createEmptyBorder(2, 2, 2, 2);
        final JPopupMenu menu = new JPopupMenu();
        final JMenu views = new JMenu(Messages
                .getString("table.column.views"));

        views.setFont(font);
        views.setBorder(border);
        views.addMenuListener(new MenuSelectionListener(this, views));

        final JMenu sort = new JMenu(Messages.getString("table.column.sort"));

        sort.setFont(font);
        sort.setBorder(border);
        addSortMenuItems(sort);

        menu.setFont(font);
        menu.setBorder(border);
        menu.add(views);
        menu.add(sort);

        // The views and sort menus are reachable only from the table header.
        table.getTableHeader().addMouseListener(new PopupTriggerListener(menu));
    }

    /**
     * Installs keyboard shortcuts and popup menu actions.
     */
    private void installKeyBindings() {
        final JComponent component = table;
        final ActionMap actions = component.getActionMap();
        // Alt bindings work anywhere in the focused window. Plain Enter works only while the table
        // has focus.
        final InputMap modifiers = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        final InputMap plain = component.getInputMap(JComponent.WHEN_FOCUSED);
        final ItemPopupStyle style = createRowActions(component, context);
        final NamedAction action = new RunnableAction("select", this::selectCurrent);
        final NamedAction next = new RunnableAction("select.next", this::selectNext);
        final NamedAction previous = new RunnableAction("select.prev", this::selectPrevious);

        // Each action is its own ActionMap key, so the InputMap entries below must use the same
        // objects.
        actions.put(action, action);
        actions.put(next, next);
        actions.put(previous, previous);
        plain.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), action);
        modifiers.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_DOWN_MASK),
                action);
        modifiers.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK),
                next);
        modifiers.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_DOWN_MASK),
                previous);

        JPopupMenu pop = new JPopupMenu();
        rowPopup = pop;
        style.applyFont(table.getFont());
        style.applyPopupMenu(pop);

        table.addMouseListener(new PopupListener2(this, pop));
        // The same row popup also opens from the scroll pane, outside the table itself.
        scrollPane.addMouseListener(new PopupTriggerListener(pop));

    }

    /**
     * Selects the row at the given point of the table and shows the row popup menu there.
     */
    final void showPopup(Point point) {
        final int row = table.rowAtPoint(point);
        if (row >= 0 && !table.isRowSelected(row)) {
            table.setRowSelectionInterval(row, row);
        }
        rowPopup.show(table, point.x, point.y);
    }

    /**
     * Populates the view menu with column toggle controls.
     *
     * @param menu
     *            the target menu
     */
    protected void populateMenu(JMenu menu) {
        // Entries are rebuilt on each call, so old ones are cleared first to avoid duplicates.
        menu.removeAll();

        for (Iterator i = columns.iterator(); i.hasNext();) {
            final ColumnToggleItem item = (ColumnToggleItem) i.next();

            menu.add(item.getMenuItem());
        }
    }

    /**
     * Invokes a click action for the selected item.
     */
    private void selectCurrent() {
        final Element2 item = getSelected();

        if (item != null)
            onItemSelected(item);
    }

    /**
     * Executes subclass behavior for a selected item.
     *
     * @param item
     *            the selected item
     */
    protected void onItemSelected(Element2 item) {
        // NO_OP
    }

    /**
     * Populates the sort menu.
     *
     * @param menu
     *            the sort menu
     */
    protected final void addSortMenuItems(JMenu menu) {
        final List items = createSortItems(menu.getFont());

        for (Iterator i = items.iterator(); i.hasNext();) {
            final RadioItem item = (RadioItem) i.next();

            // A separator goes before every item that starts a group, even when that item is the
            // first.
            if (item.getOption().isGroupStart()) {
                menu.addSeparator();
            }

            menu.add(item.getMenuItem());
        }

        // The updater receives the same item list that was placed in the menu.
        menu.addMenuListener(new RadioMenuUpdater(this, items));
    }

    /**
     * Returns the items shown in the table.
     *
     * @return the table items
     */
    protected abstract ImmutableList getSettings();

    /**
     * Creates sort menu items for the supplied font.
     *
     * @param font
     *            the menu font
     * @return the sort items
     */
    protected abstract List createSortItems(Font font);

    /**
     * Creates the column views for the editor.
     *
     */
    protected abstract void createColumns(MonitorHost context);

    /**
     * Handles a row click using the resolved selection item and model column.
     *
     * @param event
     *            the mouse event
     * @param item
     *            the selected row item
     * @param column
     *            the model column index
     */
    protected abstract void onRowClicked(MouseEvent event, Element2 item, int column);

    /**
     * Creates the cached row item for the supplied value model.
     *
     * @param model
     *            the value model
     * @param space
     *            the reusable row layout state
     * @return the row item
     */
    protected abstract SelectionHolder createRowItem(Element2 model,
                                                     TimeInterval space);

    /**
     * Creates the popup actions available for a selected item value.
     *
     * @param component
     *            the invoking component
     * @param context
     *            the train context
     * @return the popup actions
     */
    protected abstract ItemPopupStyle createRowActions(JComponent component,
                                                       MainFrame context);

    /**
     * Updates column visibility and the reusable row state flags.
     */
    private void syncColumnVisibility() {
        final TableColumnModel current = this.table.getColumnModel();
        final int length = current.getColumnCount();

        // viewState is rebuilt from scratch, using only the columns found in the current model.
        viewState.reset();

        for (Iterator i = columns.iterator(); i.hasNext();) {
            final ColumnToggleItem item = (ColumnToggleItem) i.next();
            final TableColumn column = item.getColumn();
            boolean visible = false;

            for (int j = 0; j < length; j++) {
                // Identity match: a column counts as shown only if that same TableColumn object is
                // in the model.
                if (column != current.getColumn(j))
                    continue;

                visible = true;
                break;
            }

            item.setShownState(visible);

            if (visible) {
                item.getItem().applyValue(viewState);
            }
        }
    }

    /**
     * Notifies the table model that the supplied row changed.
     *
     * @param index
     *            the row index
     */
    final void fireRowUpdated(int index) {
        model.fireTableRowsUpdated(index, index);
    }

    /**
     * Rebuilds the visible columns and updates the reusable row state.
     */
    final void applyColumnModel() {
        // A fresh model is built on each call, holding the shown columns in column item order. Any
        // column order dragged in the header is not kept.
        final TableColumnModel model = new DefaultTableColumnModel();

        viewState.reset();

        for (Iterator i = columns.iterator(); i.hasNext();) {
            final ColumnToggleItem item = (ColumnToggleItem) i.next();

            if (!item.isShown())
                continue;

            model.addColumn(item.getColumn());
            item.getItem().applyValue(viewState);
        }

        table.setColumnModel(model);
        updateRowHeight();
    }

    /**
     * Sets the row height to the largest value of all column items.
     */
    final void updateRowHeight() {
        // Uses the largest getPosition of all column items, shown or hidden. For example, 16, 20
        // and 0 give a height of 20. If none is positive, the height is left unchanged.
        int position = 0;

        for (Iterator i = columns.iterator(); i.hasNext();) {
            final ColumnToggleItem item = (ColumnToggleItem) i
                    .next();
            final int value = item.getPosition();

            if (value > position) {
                position = value;
            }
        }

        if (position > 0) {
            table.setRowHeight(position);
        }
    }

    public final Dimension getViewSize() {
        return table.getPreferredSize();
    }

    /**
     * Selects the row located at the supplied point.
     *
     * @param point
     *            the point
     */
    final void selectRowAt(Point point) {
        final int index = table.rowAtPoint(point);

        // Points outside any row leave the selection unchanged.
        if (index >= 0) {
            table.getSelectionModel().setSelectionInterval(index, index);
        }
    }

    /**
     * Counts the column items that are shown.
     *
     * @return the number of shown columns
     */
    final int visibleCount() {
        int count = 0;

        for (Iterator i = columns.iterator(); i.hasNext();) {
            final ColumnToggleItem item = (ColumnToggleItem) i.next();

            if (item.isShown()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the table columns of all column items.
     *
     * @return the columns
     */
    private List getVisibleColumns() {
        // Holds the TableColumn of every column item, shown or hidden, and all of them are passed
        // to ViewState.restoreColumns.
        final List result = EmptyArrays.createList(columns.size());

        for (Iterator i = columns.iterator(); i.hasNext();) {
            final ColumnToggleItem item = (ColumnToggleItem) i.next();

            result.add(item.getColumn());
        }

        return result;
    }

    /**
     * Rebuilds the visible row index from the stored selection items.
     */
    final void rebuildVisibleRows() {
        int cursor = 0;

        visibleRows.clear();

        for (Iterator i = rows.iterator(); i.hasNext();) {
            final SelectionHolder row = (SelectionHolder) i.next();

            if (!row.getItem().isVisible())
                continue;

            // A holder's row index always equals its position in visibleRows.
            row.setIndex(cursor++);
            visibleRows.add(row);
        }

        // The viewport is sized to the visible rows, with a minimum of 4. For example, 2 rows give
        // 4 and 12 rows give 12.
        table.setViewportRowCount(Math.max(cursor, 4));
        refreshModel();
    }

    @Override
    public void loadState(ConfigElement context) {
        ViewState.restoreColumns(table, context, getVisibleColumns());
        // Restoring may change which columns are in the model, so the shown flags and viewState
        // are recomputed from it.
        syncColumnVisibility();
    }

    @Override
    public void saveState(ConfigElement context) {
        ViewState.saveColumns(table, context);
    }

    @Override
    public final JComponent getComponent() {
        return scrollPane;
    }

    final int getColumnItemCount() {
        return this.columns.size();
    }

    final ColumnToggleItem getColumn(int index) {
        return (ColumnToggleItem) this.columns.get(index);
    }

    final Column getColumnView(int index) {
        return getColumn(index).getItem();
    }

    final Component renderCell(JTable table, Object value, boolean selected,
            int row, int column) {
        // The cell value is the row holder itself. The view column is mapped to its model index,
        // which indexes columns.
        final SelectionHolder item = (SelectionHolder) value;
        final Column view = getColumnView(table
                .convertColumnIndexToModel(column));
        final JComponent component = view.createComponent(item);
        final Color custom = view.getColor();

        component.setFont(table.getFont());

        // A custom column color replaces the selection background when the row is selected, and
        // the foreground otherwise.
        if (selected) {
            component.setForeground(table.getSelectionForeground());
            component.setBackground(custom != null ? custom : table
                    .getSelectionBackground());

        } else {
            component.setForeground(custom != null ? custom : table
                    .getForeground());
            component.setBackground(this.table.getColorAt(row));
        }

        return component;
    }

    /**
     * Selects the next row, wrapping to the first row if needed.
     */
    public final void selectNext() {
        int rowCount = table.getRowCount();

        if (rowCount > 0) {
            // With no selection this is -1, so the first row is chosen.
            int current = table.getSelectedRow();

            if (current + 1 < rowCount) {
                current = current + 1;
            } else {
                current = 0;
            }

            table.getSelectionModel().setSelectionInterval(current, current);
        }
    }

    /**
     * Selects the previous row, wrapping to the last row if needed.
     */
    public final void selectPrevious() {
        int rowCount = table.getRowCount();

        if (rowCount > 0) {
            // No selection (-1) or the first row wraps to the last row.
            int current = table.getSelectedRow();

            if (current > 0) {
                current = current - 1;
            } else {
                current = rowCount - 1;
            }

            table.getSelectionModel().setSelectionInterval(current, current);
        }
    }
}

package nl.gallafen.swing.tableeditor;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Comparator;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.swing.editor2.EditorModel;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.ObjectTableModel;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * An edit panel provides functionality to create or update a list of objects,
 * grouped in an {@linkplain ObjectTableModel}. The model is filled by
 * {@linkplain #setItems(Collection) setItems}. Rows can be added to the model
 * by {@code newItem} or {@code copyItem}.
 */
public class TableEditPanel implements Configurable, ComponentProvider {
    private final ObjectTableModel model;
    private final SizedTable table = new SizedTable();
    private final JComponent toolbar;
    private final JButton newButton = new JButton();
    private final JButton copyButton = new JButton();
    private final JButton deleteButton = new JButton();
    private final EditorModel recentMenu;
    private final JButton applyButton = new JButton();
    private final JButton resetButton = new JButton();
    private final JButton clearButton = new JButton();
    private final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
    private Object current;

    public TableEditPanel(EditorModel recentMenu, JComponent toolbar) {
        this.model = new ObjectTableModel();
        this.recentMenu = recentMenu;
        this.toolbar = toolbar;
        buildLayout();
    }

    private void buildLayout() {
        Localizer.setButton(newButton, "edit.new");
        newButton.addActionListener(event -> newItem());
        Localizer.setButton(copyButton, "edit.copy");
        copyButton.addActionListener(event -> copyItem());
        Localizer.setButton(deleteButton, "edit.delete");
        deleteButton.addActionListener(event -> deleteSelected());

        LayoutBuilder leftLayout = LayoutBuilder.builder();
        leftLayout.startRow();
        // A null toolbar leaves an empty row above the buttons.
        if (toolbar != null) {
            leftLayout.addComponent(toolbar);
        }
        leftLayout.endRow();
        leftLayout.addComponents(newButton, copyButton, deleteButton);
        leftLayout.endRow();

        Localizer.setButton(applyButton, "edit.apply");
        // Apply and reset start disabled. updateButtons enables them once the editor reports a
        // modification.
        applyButton.setEnabled(false);
        applyButton.addActionListener(event -> applyEdit());

        Localizer.setButton(resetButton, "edit.reset");
        resetButton.setEnabled(false);
        resetButton.addActionListener(event -> resetEdit());

        Localizer.setButton(clearButton, "edit.clear");
        clearButton.addActionListener(event -> clearEdit());

        LayoutBuilder rightLayout = LayoutBuilder.builder();
        rightLayout.startRow();
        rightLayout.endRow();

        rightLayout.addComponents(applyButton, resetButton, clearButton);
        rightLayout.endRow();

        // Editor changes refresh the apply and reset buttons.
        recentMenu.addChangeListener(new EditStateListener(this));

        // The information is organized into a two panel split pane. The left
        // part of this split shows the table with the list of objects. The
        // right part contains a custom edit panel with buttons.
        table.setFont(LayoutUtils.getSmallFont(table));
        // Single selection matches getSelectedObject, which reads only one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.setModel(model);
        table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        table.addMouseListener(new RowMouseListener(this));
        table.getTableHeader().addMouseListener(new HeaderMouseListener(this));

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        leftPanel.add(leftLayout.build(), BorderLayout.SOUTH);

        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(recentMenu.getComponent(), BorderLayout.CENTER);
        rightPanel.add(rightLayout.build(), BorderLayout.SOUTH);

        splitPane.setLeftComponent(leftPanel);
        splitPane.setRightComponent(rightPanel);
        splitPane.setDividerSize(3);
        // Extra space is shared equally between the table and the editor.
        splitPane.setResizeWeight(0.5);
    }

    /**
     * @return The list of items in this model.
     */
    public ImmutableList getItems() {
        return model.getModel();
    }

    /**
     * Provides the model with a collection of objects, using its
     * {@linkplain ObjectTableModel#addAll(java.util.Collection) addAll} method.
     *
     * @param objects The objects that the model will contain.
     */
    public void setItems(Collection objects) {
        model.addAll(objects);
    }

    /**
     * Passes the given column to the model.
     *
     * @param column The column to add.
     */
    public void setFilter(Column column) {
        model.addColumn(column);
    }

    /**
     * Sets the number of rows shown in the table's viewport.
     *
     * @param row The number of visible rows.
     */
    public void scrollToRow(int row) {
        table.setViewportRowCount(row);
    }

    /**
     * Returns the table that shows the model.
     */
    protected SizedTable getTable() {
        return table;
    }

    @Override
    public JComponent getComponent() {
        return splitPane;
    }

    /**
     * Commits the current edit first.
     *
     * @return The elements in this model.
     */
    public ImmutableList getRows() {
        // Pending edits are written back first, so the returned rows include them.
        commitEdit();
        return model.getModel();
    }

    /**
     * Commits the current edit first.
     *
     * @return A copy of the elements in this model.
     */
    public CircularArrayDeque getSelectedItems() {
        commitEdit();
        return model.copy();
    }

    /**
     * Enables the apply and reset buttons, depending on the state of the editor.
     */
    void updateButtons() {
        boolean enabled = recentMenu.hasChanges();
        this.applyButton.setEnabled(enabled);
        this.resetButton.setEnabled(enabled);
    }

    /**
     * Finds the row in the table for the given object and fires an update
     * event for it.
     *
     * @param object The changed object.
     */
    protected void refreshRow(Object object) {
        if (object != null) {
            int row = model.indexOf(object);
            if (row >= 0) {
                model.fireTableRowsUpdated(row, row);
            }
        }
    }

    /**
     * By default editing an object is always allowed.
     */
    protected boolean canUpdate(Object object) {
        return true;
    }

    protected boolean canCreate() {
        return true;
    }

    /**
     * Allows an object to be created and edited.
     */
    public void newItem() {
        if (canCreate()) {
            // Commits a null item to obtain a fresh object, then begins editing it. clearEdit then
            // empties the editor fields.
            beginEdit(commitObject(null));
            clearEdit();
        }
    }

    /**
     * Allows a copy of an object to be created and edited.
     */
    public void copyItem() {
        if (canCreate()) {
            // Like newItem, but without clearEdit, so the editor contents carry over into the new
            // object.
            beginEdit(commitObject(null));
        }
    }

    /**
     * Deletes the selected item from the table.
     */
    public void deleteSelected() {
        int row = table.getSelectedRow();
        if (row >= 0) {
            removeRow(row);
        }
    }

    /**
     * Commit the changes. To be assigned to the apply button.
     */
    private void applyEdit() {
        Object current = this.current;
        // Nothing happens without a current object. A committed object that is not yet in the
        // model is added and selected, unless canAdd rejects it.
        if (current != null) {
            commitObject(current);
            // Editing is switched off before the add, so the selection change after it does not
            // re-enter applyEdit as a modified edit.
            recentMenu.setEditing(false);
            if (model.indexOf(current) < 0 && canAdd(current)) {
                model.add(current);
                selectObject(current);
            }
        }
    }

    /**
     * Allows some condition to avoid entering this current, completed, object.
     * The object has already been committed when this method is called, only
     * its acceptance into this model is up for decision.
     *
     * @param object The object that is just completed.
     * @return {@code true} if this object can be added, which also is true by default.
     */
    protected boolean canAdd(Object object) {
        return true;
    }

    /**
     * Restores the contents to the current item.
     */
    private void resetEdit() {
        if (current != null) {
            beginEdit(current);
        } else {
            clearEdit();
        }
    }

    /**
     * Clears the editor and enables editing.
     */
    private void clearEdit() {
        recentMenu.discard();
        recentMenu.setEditing(true);
        updateButtons();
    }

    /**
     * @invokeby {@link SelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)}
     */
    void onSelectionChanged() {
        Object item = getSelectedObject();
        // Reselecting the current object is ignored, so beginEdit does not discard unsaved edits.
        // A modified edit is applied before switching.
        if (item != null && item != current) {
            if (recentMenu.hasChanges()) {
                applyEdit();
            }
            beginEdit(item);
        }
    }

    /**
     * Commits the current edit. May be overridden by subclasses, to finish an
     * edit cycle.
     */
    protected void commitEdit() {
        if (current != null && recentMenu.hasChanges()) {
            commitObject(current);
        }
    }

    /**
     * Sorts the objects in the model based on the column at {@code x}.
     *
     * @param x The position of a double click. Based on the location the
     *          order if any is determined by the comparator of that column.
     */
    void sortByColumn(int x) {
        TableColumnModel tcm = table.getColumnModel();
        int columnIndex = tcm.getColumnIndexAtX(x);
        // A click outside any column gives -1, which the check below skips.
        columnIndex = table.convertColumnIndexToModel(columnIndex);
        if (columnIndex >= 0) {
            Comparator columnComparator = model.getColumn(columnIndex).getComparator();
            // Columns without a comparator are not sortable, so nothing happens.
            if (columnComparator != null) {
                sortBy(columnComparator);
            }
        }
    }

    /**
     * Returns a reference to the current object. The contents of the object may
     * mutate over time if it remains the current object.
     */
    public Object getCurrent() {
        return current;
    }

    /**
     * Returns the first selected object in this panel.
     *
     * @return The first selected object, or {@code null} if there are no
     * selected rows.
     */
    protected Object getSelectedObject() {
        int row = table.getSelectedRow();
        // The view row is used directly as a model row. No sorter is installed here that would
        // make them differ.
        return row < 0 ? null : model.getRow(row);
    }

    /**
     * Selects the row which contains a reference to the given object. See
     * {@link #selectRow}
     *
     * @param item The object whose row is selected
     */
    public void selectObject(Object item) {
        // A null item passes -1, which selects no row.
        selectRow(item == null ? -1 : model.indexOf(item));
    }

    /**
     * Selects the given row.
     *
     * @param row The row that will be selected.
     * @see #selectObject
     */
    void selectRow(int row) {
        table.selectRow(row);
    }

    /**
     * Loops over the model from {@code start} and selects the first row which
     * passes the given predicate, i.e. for which {@code item} is {@code true}.
     *
     * @return {@code true} if such a row was found.
     */
    public boolean findNext(Predicate item, int start) {
        int count = model.countRows();
        // The search does not wrap around. Rows before start are never checked.
        for (int i = start; i < count; ++i) {
            if (item.test(model.getRow(i))) {
                selectRow(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Invokes the {@link ObjectTableModel#filter(java.util.function.Predicate)}
     * method on the model.
     *
     * @param pass A predicate to filter the elements in the model.
     * @return The subset of elements which pass the filter.
     */
    public final CircularArrayDeque filter(Predicate pass) {
        return model.filter(pass);
    }

    /**
     * @param row The row in the model.
     * @return The contents of the requested row.
     */
    public Object getObjectAt(int row) {
        return model.getRow(row);
    }

    /**
     * Removes the given row from the model.
     */
    public void removeRow(int row) {
        model.removeAt(row);
    }

    /**
     * Calls {@link #beginEdit} on the given item.
     *
     * @param item The item to be edited.
     */
    protected void editObject(Object item) {
        beginEdit(item);
    }

    /**
     * Opens the given item in the editor, makes it the current object, selects
     * its row and updates the buttons.
     *
     * @param item The object to be edited.
     */
    protected void beginEdit(Object item) {
        // The editor is loaded before current changes. selectObject then fires a selection event,
        // which onSelectionChanged ignores because the item is already current.
        recentMenu.show(item);
        this.current = item;
        selectObject(item);
        updateButtons();
    }

    /**
     * Commits the given item by
     * <ol>
     * <li>calling the editor's {@link EditorModel#prepare} method with the
     * given item, and
     * <li>refreshing the table row containing the returned object.
     * </ol>
     * <p>
     * Note that {@code item} may not necessarily be the current object.
     *
     * @param item The object to commit.
     * @return The object returned by the editor.
     */
    protected Object commitObject(Object item) {
        Object committed = recentMenu.prepare(item);
        refreshRow(committed);
        return committed;
    }

    /**
     * Sorts the objects in the model based on a {@link Comparator}. If the
     * order of the model changes and there is a current object, its row is
     * selected again.
     *
     * @param comparator The object which defines the sorting of the model.
     */
    @SuppressWarnings("unchecked")
    protected void sortBy(Comparator comparator) {
        Preconditions.checkNotNull(comparator, "comparator");
        ImmutableList list = model.getModel();
        ImmutableList sorted = list.sorted(comparator);
        // Compares identity. The model is replaced only when sorting produced a new list.
        if (sorted != list) {
            model.addAll(sorted);
            Object current = this.current;
            if (current != null) {
                // Sorting moves rows, so the current object is selected again at its new index.
                selectObject(current);
            }
        }
    }

    /**
     * Called when a user has double-clicked a row.
     *
     * @param item The selected object.
     */
    protected void onActivate(Object item) {
    }

    @Override
    public void loadState(ConfigElement node) {
        ViewState.restoreDivider(splitPane, node);
        ViewState.restoreColumnWidths(table, node);
        // With no saved node, only the split pane and table restore is attempted, and the editor
        // keeps its state.
        if (node != null) {
            recentMenu.loadState(node.getChild("editor", false));
        }
    }

    @Override
    public void saveState(ConfigElement node) {
        ViewState.saveDivider(splitPane, node);
        ViewState.saveColumns(table, node);
        // Creates the child node if absent, matching the read in loadState.
        recentMenu.saveState(node.getChild("editor", true));
    }
} // end class TableEditPanel

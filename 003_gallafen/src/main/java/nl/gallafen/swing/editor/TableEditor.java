package nl.gallafen.swing.editor;

import java.awt.BorderLayout;
import java.awt.Font;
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

import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.layout.ButtonBar;
import nl.gallafen.swing.persist.ComponentState;
import nl.gallafen.swing.table.ColumnDefinition;
import nl.gallafen.swing.table.DraggableTable;
import nl.gallafen.swing.table.RowModel;
import nl.gallafen.swing.widgets.Viewable;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Preconditions;
import nl.gallafen.properties.Node;
import nl.gallafen.properties.StructureListener;

/**
 * Provides support for a table-driven list editor using a {@code RowModel}
 * for the underlying data.
 *
 * @see RowModel
 */
public class TableEditor implements StructureListener, Viewable
{

    /**
     * Holds the rows shown in the table; the editor on the right works on the item in current.
     */
    private final RowModel model;
    private final DraggableTable table = new DraggableTable();
    private final JComponent extra;
    private final JButton newButton = new JButton();
    private final JButton copyButton = new JButton();
    private final JButton deleteButton = new JButton();
    private final RowEditor editor;
    private final JButton clearButton = new JButton();
    private final JButton applyButton = new JButton();
    private final JButton resetButton = new JButton();
    private final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);

    /**
     * The item being edited, or null; it is kept apart from the table selection so a change of
     * selection can first apply the pending edits.
     */
    private Object current;

    public TableEditor(RowEditor editor, JComponent extraComponent)
    {
        model = new RowModel();
        this.editor = editor;
        this.extra = extraComponent;
        initComponents();
    }

    private void initComponents()
    {
        Localizer.setButton(newButton, "edit.new");
        newButton.addActionListener(e -> onNew());

        Localizer.setButton(copyButton, "edit.copy");
        copyButton.addActionListener(e -> onCopy());

        Localizer.setButton(deleteButton, "edit.delete");
        deleteButton.addActionListener(e -> onDelete());

        ButtonBar tableBar = ButtonBar.create();
        tableBar.setDefaultBorder();
        if (extra != null)
        {
            tableBar.addButton(extra);
        }
        tableBar.addGlue();
        tableBar.addButtons(newButton, copyButton, deleteButton);
        tableBar.addGlue();

        Localizer.setButton(applyButton, "edit.apply");
        applyButton.setEnabled(false);
        applyButton.addActionListener(e -> onApply());

        Localizer.setButton(resetButton, "edit.reset");
        resetButton.setEnabled(false);
        resetButton.addActionListener(e -> onReset());

        Localizer.setButton(clearButton, "edit.clear");
        clearButton.addActionListener(e -> onClear());

        ButtonBar editBar = ButtonBar.create();
        editBar.setDefaultBorder();
        editBar.addGlue();
        editBar.addButtons(applyButton, resetButton, clearButton);
        editBar.addGlue();

        // Apply and reset follow the editor's modified state, so they are only enabled while there
        // are unsaved changes.
        editor.addChangeListener(e -> updateButtons());

        Font smallFont = LayoutUtils.getSmallFont(table);
        table.setFont(smallFont);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.setModel(model);
        table.getSelectionModel()
                .addListSelectionListener(e ->
                {
                    // Ignores intermediate events during a drag so the edited item changes only
                    // once per selection.
                    if (!e.getValueIsAdjusting())
                    {
                        onSelectionChanged();
                    }
                });
        table.addMouseListener(new RowMouseListener(this));
        table.getTableHeader()
                .addMouseListener(new HeaderMouseListener(this));

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
        tablePanel.add(tableBar.getPanel(), BorderLayout.SOUTH);

        JPanel editPanel = new JPanel(new BorderLayout());
        editPanel.add(editor.getComponent(), BorderLayout.CENTER);
        editPanel.add(editBar.getPanel(), BorderLayout.SOUTH);

        splitPane.setLeftComponent(tablePanel);
        splitPane.setRightComponent(editPanel);
        splitPane.setDividerSize(3);
        // Extra space is split equally between the table and the editor.
        splitPane.setResizeWeight(0.5);
    }

    public ImmutableList getRows()
    {
        return model.getRows();
    }

    public void addRowFilter(ColumnDefinition column)
    {
        model.addColumn(column);
    }

    public void selectRow(int rowCount)
    {
        table.setVisibleRowCount(rowCount);
    }

    /** Returns the table */
    protected DraggableTable getTable()
    {
        return table;
    }

    /** Returns the component for displaying this editor */
    @Override
    public JComponent getComponent()
    {
        return splitPane;
    }

    /**
     * Returns the list of items in the model
     *
     * @return the items
     */
    public ImmutableList getItems()
    {
        // Pending edits are written back before the items are returned, so callers see the values
        // being edited.
        saveCurrent();
        return model.getItems();
    }

    public CircularArrayDeque getSelection()
    {
        saveCurrent();
        return model.asDeque();
    }

    public void setItems(Collection items)
    {
        model.setItems(items);
    }

    private void updateButtons()
    {
        boolean modified = editor.isModified();
        applyButton.setEnabled(modified);
        resetButton.setEnabled(modified);
    }

    /**
     * Updates the representation of the specified item in the model
     *
     * @param item the item to update
     */
    protected void updateRow(Object item)
    {
        if (item != null)
        {
            int index = model.indexOf(item);
            if (index >= 0)
            {
                model.fireTableRowsUpdated(index, index);
            }
        }
    }

    /**
     * Returns {@code true} if the specified item can be removed from the model
     *
     * @param item the item to assess
     * @return {@code true} if the item can be removed
     */
    protected boolean acceptsRemoval(Object item)
    {
        return true;
    }

    /**
     * Returns {@code true} if the current editing state is valid.
     * The default result is {@code true}.
     *
     * @return {@code true} if the current input is valid
     */
    protected boolean isValid()
    {
        return true;
    }

    /** Handles the 'New' button being pressed */
    public void onNew()
    {
        if (isValid())
        {
            // Starts editing a fresh copy made from a null item and then clears the editor and
            // makes it editable.
            startEditing(prepareItem(null));
            onClear();
        }
    }

    /** Handles the 'Copy' button being pressed */
    public void onCopy()
    {
        if (isValid())
        {
            startEditing(prepareItem(null));
        }
    }

    /** Handles the 'Delete' button being pressed */
    public void onDelete()
    {
        int currentSelectedRow = table.getSelectedRow();
        if (currentSelectedRow >= 0 && acceptsRemoval(getItem(currentSelectedRow)))
        {
            removeAt(currentSelectedRow);
        }
    }

    /** Handles 'Apply' button being pressed */
    private void onApply()
    {
        Object item = current;
        if (item != null)
        {
            prepareItem(item);
            editor.setEditable(false);

            // A new item is only added when it is not already in the model and canAdd allows it;
            // an existing item is only updated.
            if (model.indexOf(item) < 0 &&
                    canAdd(item))
            {
                model.addItem(item);
                selectItem(item);
            }
        }
    }

    /**
     * Returns {@code true} if the specified item can be added to the list.
     * Defaults to returning {@code true}
     *
     * @param item the item in question
     * @return {@code true} if the item can be added
     */
    protected boolean canAdd(Object item)
    {
        return true;
    }

    private void onReset()
    {
        if (current != null)
        {
            // Calls accepts again with the stored item, which throws away the editor's changes.
            startEditing(current);
        }
        else
        {
            onClear();
        }
    }

    private void onClear()
    {
        editor.reset();
        editor.setEditable(true);
        updateButtons();
    }

    /** Causes the specified entity to be edited */
    protected void edit(Object entity)
    {
        startEditing(entity);
    }

    void onSelectionChanged()
    {
        Object selected = getSelectedItem();
        // Compares by identity, so selecting the row already edited does not restart editing.
        if (selected != null && selected != current)
        {
            if (editor.isModified())
            {
                // Unsaved changes are applied before switching, so moving to another row never
                // loses edits.
                onApply();
            }
            startEditing(selected);
        }
    }

    /** Saves the current item if any */
    protected void saveCurrent()
    {
        if (current != null && editor.isModified())
        {
            prepareItem(current);
        }
    }

    /**
     * Sorts by the column under the specified x-coordinate.
     *
     * @param x the x-coordinate
     */
    void sortByColumn(int x)
    {
        int viewIndex = table.getColumnModel()
                .getColumnIndexAtX(x);
        int modelIndex = table.convertColumnIndexToModel(viewIndex);
        // A click beyond the last column gives a negative index, which is ignored.
        if (modelIndex >= 0)
        {
            ColumnDefinition col = model.getColumn(modelIndex);

            Comparator comparator = col.getComparator();
            if (comparator != null)
            {
                sortBy(comparator);
            }
        }
    }

    /**
     * An accessor that provides access to any item that is currently being edited
     *
     * @return the item currently being edited
     */
    public Object getCurrent()
    {
        return current;
    }

    /**
     * Returns the item that is currently selected in the table
     *
     * @return the currently selected item or {@code null} if none are selected
     */
    protected Object getSelectedItem()
    {
        int viewSelection = table.getSelectedRow();
        // Uses the selected view row as the model index directly, which only matches while the
        // view is not sorted or filtered apart from the model.
        return viewSelection < 0
               ? null
               : model.getItemAt(viewSelection);
    }

    /**
     * Select the specified item in the table
     *
     * @param item the item to select
     */
    public void selectItem(Object item)
    {
        selectIndex(item == null
                    ? -1
                    : model.indexOf(item));
    }

    /** Selects the row specified by the index */
    void selectIndex(int index)
    {
        table.selectRow(index);
    }

    /**
     * Selects the first item in the model from the start index on that matches the predicate
     *
     * @param predicate the predicate
     * @param startIndex the index to start from
     * @return {@code true} if a matching item was found and selected
     */
    public boolean findFrom(Predicate predicate, int startIndex)
    {
        int cnt = model.size();
        for (int i = startIndex; i < cnt; ++i)
        {
            if (predicate.test(model.getItemAt(i)))
            {
                selectIndex(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the elements matching the predicate
     *
     * @param predicate the predicate
     * @return the matching elements
     */
    public final CircularArrayDeque find(Predicate predicate)
    {
        return model.filter(predicate);
    }

    /**
     * Returns the item at the specified index
     *
     * @param index the index
     * @return the item at the specified index
     */
    public Object getItem(int index)
    {
        return model.getItemAt(index);
    }

    /**
     * Removes the item at the specified index from the model
     *
     * @param index the index
     */
    public void removeAt(int index)
    {
        model.removeAt(index);
    }

    /**
     * Marks the specified item for editing.
     * Doesn't have any effect on the list of items in the table. */
    protected void startEditing(Object item)
    {
        // The editor gets the item before current changes, so listeners fired by accepts still see
        // the old current.
        editor.accepts(item);
        current = item;
        selectItem(item);
        updateButtons();
    }

    /**
     * Passes the specified item to the editor and updates its row in the table.
     *
     * @param item the item to save
     * @return the item returned by the editor
     * @see #startEditing(Object)
     */
    protected Object prepareItem(Object item)
    {
        // The editor returns the item to store, and its row is redrawn if it is already in the
        // model.
        Object copy = editor.copy(item);
        updateRow(copy);
        return copy;
    }

    /**
     * Sorts the table by the specified comparator
     *
     * @param comparator the comparator
     */
    protected void sortBy(Comparator comparator)
    {
        Preconditions.checkNotNull(comparator, "comparator");
        ImmutableList items = model.getItems();
        ImmutableList sorted = items.sortedDescending(comparator);
        // Uses identity to detect an unchanged order, so the model is only replaced when sorting
        // returned a new list.
        if (sorted != items)
        {
            model.replaceItems(sorted);
            if (current != null)
            {
                // Selection is restored by item because the row index may have moved after
                // sorting.
                selectItem(current);
            }
        }
    }

    /** @param item the item that was double-clicked */
    protected void onActivate(Object item) { }

    /** Restores this editor's state from the specified node */
    @Override
    public void childAdded(Node node)
    {
        ComponentState.restoreDividerLocation(splitPane, node);
        ComponentState.restoreColumnWidths(table, node);
        // Unlike childRemoved, a null node is allowed here, and the editor node is not created if
        // absent.
        if (node != null)
        {
            editor.childAdded(node.findOrCreate("editor", false));
        }
    }

    /** Saves this editor's state to the specified node */
    @Override
    public void childRemoved(Node node)
    {
        ComponentState.saveDividerLocation(splitPane, node);
        ComponentState.saveColumnModel(table, node);
        // Creates the editor node when needed so the editor always has a place to save its state.
        editor.childRemoved(node.findOrCreate("editor", true));
    }

}

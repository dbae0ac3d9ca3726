/*
 * Pairs a single-selection table of items with an EditorModel form in a horizontal split pane,
 * with New/Delete buttons under the table and Apply/Reset/Clear under the form. Small
 * package-private listener classes route button presses, selection changes, clicks and editor
 * changes back into this panel. The field current holds the item the form shows. Selecting another
 * row first applies pending edits to it and then shows the new row. Apply writes the form into
 * current through loadItem and adds an item not yet listed to the table. Subclasses can veto
 * creation or adding and can react to double clicks.
 */
package nl.gallafen.swing.editor2;

import com.jgoodies.forms.builder.ButtonBarBuilder2;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.dialog2.OkCancelDialog;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.swing.table.ResizableTable;

public class EditorPanel implements Configurable, ComponentProvider {
    private final ListTableModel model;
    private final ResizableTable table;

    private final JButton newButton;
    private final JButton deleteButton;

    private final EditorModel editor;

    private final JButton clearButton;
    private final JButton applyButton;
    private final JButton resetButton;

    private final JSplitPane splitPane;

    /**
     * Item shown in the editor. It may be a new item not yet in the table, and it is null before
     * any edit or after its row was deleted.
     */
    private Object current;

    public EditorPanel(EditorModel editor) {
        table = new ResizableTable();
        model = new ListTableModel();

        newButton = new JButton();
        deleteButton = new JButton();

        clearButton = new JButton();
        applyButton = new JButton();
        resetButton = new JButton();
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);

        // The editor must be assigned before buildLayout, which registers a listener on it and
        // embeds its component.
        this.editor = editor;
        buildLayout();
    }

    private void buildLayout() {
        Localizer.applyTo(newButton, "edit.new");
        newButton.addActionListener(new NewListener(this));

        Localizer.applyTo(deleteButton, "edit.delete");
        deleteButton.addActionListener(new DeleteListener(this));

        ButtonBarBuilder2 buttonBuilder1 = new ButtonBarBuilder2();
        JButton[] buttons = new JButton[] {newButton, deleteButton};
        buttonBuilder1.setBorder(OkCancelDialog.DEFAULT_BORDER);
        buttonBuilder1.addGlue();
        buttonBuilder1.addButton(buttons);
        buttonBuilder1.addGlue();

        Localizer.applyTo(applyButton, "edit.apply");
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ApplyListener(this));

        Localizer.applyTo(resetButton, "edit.reset");
        resetButton.setEnabled(false);
        resetButton.addActionListener(new ResetListener(this));

        Localizer.applyTo(clearButton, "edit.clear");
        clearButton.addActionListener(new ClearListener(this));

        ButtonBarBuilder2 buttonBuilder2 = new ButtonBarBuilder2();
        JButton[] buttons2 = new JButton[] {applyButton, resetButton,
                clearButton};
        buttonBuilder2.setBorder(OkCancelDialog.DEFAULT_BORDER);
        buttonBuilder2.addGlue();
        buttonBuilder2.addButton(buttons2);
        buttonBuilder2.addGlue();

        // Keeps Apply and Reset enabled only while the editor reports unsaved changes.
        editor.addChangeListener(new ModelChangeListener(this));

        Font font = GridBagUtil.smallFontOf(table);
        table.setFont(font);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.setModel(model);
        table.getSelectionModel().addListSelectionListener(
                new SelectionListener(this));
        table.addMouseListener(new RowClickListener(this));
        table.getTableHeader().addMouseListener(new HeaderClickListener(this));

        JPanel left = new JPanel(new BorderLayout());
        left.add(new JScrollPane(table), BorderLayout.CENTER);
        left.add(buttonBuilder1.getPanel(), BorderLayout.SOUTH);

        JPanel right = new JPanel(new BorderLayout());
        right.add(editor.getComponent(), BorderLayout.CENTER);
        right.add(buttonBuilder2.getPanel(), BorderLayout.SOUTH);

        splitPane.setLeftComponent(left);
        splitPane.setRightComponent(right);
        splitPane.setDividerSize(3);
        // A weight of 0.5 gives table and form equal shares when the split pane grows or shrinks.
        splitPane.setResizeWeight(0.5);
    }
    
    public void addColumn(Column column) {
        model.addColumn(column);
    }

    /**
     * Replaces every row. current and the editor's contents are left untouched.
     */
    public void setItems(Collection items) {
        //noinspection unchecked
        model.setItems(items);
    }

    public void setRowHeight(int height) {
        table.updatePreferredSize(height);
    }

    public JComponent getComponent() {
        return splitPane;
    }

    /**
     * Pending edits are first written into current so the returned list matches the screen. A new
     * item that was never applied is still absent from it.
     */
    public ImmutableList getItems() {
        commitCurrent();
        return model.getItemSet();
    }

    /**
     * Called from ModelChangeListener on every editor change, and after each show or clear.
     */
    void updateButtons() {
        boolean hasChanges = editor.hasChanges();
        applyButton.setEnabled(hasChanges);
        resetButton.setEnabled(hasChanges);
    }

    /**
     * Repaints only the item's own row. Items not in the table, such as a freshly created one, are
     * ignored.
     */
    protected void refreshRow(Object item) {
        if (item != null) {
            int row = model.indexOfItem(item);
            if (row >= 0) {
                model.fireTableRowsUpdated(row, row);
            }
        }
    }
    
    protected boolean canSave(Object current) {
        return true;
    }

    protected boolean canCreate() {
        return true;
    }
    
    /**
     * Gets a fresh item from the editor through loadItem(null) and makes it current without adding
     * it to the table. It then clears the form for input. The item joins the table only when Apply
     * is pressed.
     */
    public void newItem() {
        if (canCreate()) {
            Object item = loadItem(null);
            editItem(item);
            clearEditor();
        }
    }

    /**
     * Removes the selected row. Only when that row held current is current dropped and the form
     * cleared; otherwise the editor keeps showing its item.
     */
    public void deleteSelected() {
        int row = table.getSelectedRow();
        if (row >= 0) {
            Object item = model.getItem(row);
            removeRow(row);
            if (item == current) {
                current = null;
                clearEditor();
            }
        }
    }

    /**
     * Writes the form into current and leaves edit mode. When current is not yet listed and canAdd
     * allows it, current is appended and selected. The selection event that follows is ignored by
     * onSelectionChanged because the selected item equals current. With no current item nothing
     * happens.
     */
    void applyEdit() {
        Object item = current;
        if (item != null) {
            loadItem(item);
            editor.setEditing(false);

            if ((model.indexOfItem(item) < 0) && canAdd(item)) {
                //noinspection unchecked
                model.addItem(item);
                selectItem(item);
            }
        }
    }

    protected boolean canAdd(Object item) {
        return true;
    }

    /**
     * Shows current again, dropping unapplied changes. With no current item the form is only
     * cleared.
     */
    void resetEdit() {
        if (current != null) {
            editItem(current);
        } else {
            clearEditor();
        }
    }

    /**
     * current is left as it is, so an Apply after Clear still writes the emptied form into the
     * same item.
     */
    void clearEditor() {
        editor.discard();
        editor.setEditing(true);
        updateButtons();
    }

    /**
     * Pending edits go into the old item before the new selection is shown. An empty selection, or
     * a selection equal to current, does nothing. This is what stops the programmatic selects in
     * editItem, applyEdit and sortBy from re-entering here.
     */
    void onSelectionChanged() {
        Object selected = getSelectedItem();
        if ((selected != null) && (selected != current)) {
            if (editor.hasChanges()) {
                applyEdit();
            }

            editItem(selected);
        }
    }

    /**
     * Writes edits into current only when the editor reports changes. Unlike applyEdit, it neither
     * leaves edit mode nor adds the item to the table.
     */
    protected void commitCurrent() {
        if ((current != null) && editor.hasChanges()) {
            loadItem(current);
        }
    }

    public Object getCurrent() {
        return current;
    }

    protected Object getSelectedItem() {
        int selected = table.getSelectedRow();
        return selected < 0 ? null : model.getItem(selected);
    }

    /**
     * A null item, or one not in the table, clears the selection.
     */
    public void selectItem(Object item) {
        selectRow(item == null ? -1 : model.indexOfItem(item));
    }

    void selectRow(int row) {
        if (row >= 0) {
            table.getSelectionModel().setSelectionInterval(row, row);
        } else {
            table.getSelectionModel().clearSelection();
        }
    }

    public void removeRow(int row) {
        model.removeItemAt(row);
    }

    /**
     * current is set before the row is selected. The resulting selection event then sees selected
     * == current and returns early instead of applying edits again.
     */
    @SuppressWarnings({"unchecked"})
    protected void editItem(Object item) {
        editor.show(item);
        current = item;
        selectItem(item);
        updateButtons();
    }

    /**
     * Asks the editor to build or update an item (null means a new one) and repaints the returned
     * object's row if it is listed.
     */
    @SuppressWarnings({"unchecked"})
    protected Object loadItem(Object item) {
        Object result = editor.prepare(item);
        refreshRow(result);
        return result;
    }

    /**
     * sortedWith returning the same list instance means the order is unchanged, so the model is
     * left alone. Otherwise the rows are replaced and current is reselected at its new position.
     */
    @SuppressWarnings({"unchecked"})
    protected void sortBy(Comparator comparator) {
        Preconditions.checkNotNull("comparator", comparator);
        ImmutableList old = model.getItemSet();
        ImmutableList sorted = old.sortedWith(comparator);
        if (sorted != old) {
            model.setItems(sorted);
            if (current != null) {
                selectItem(current);
            }
        }
    }

    /**
     * Receives the header click's x coordinate. getColumnIndexAtX maps it to a view column, or -1
     * past the last column, and convertColumnIndexToModel passes -1 through. Columns whose Column
     * has no comparator are not sortable.
     */
    void sortByColumn(int viewColumnIndex) {
        TableColumnModel columnModel = table.getColumnModel();
        int column = columnModel.getColumnIndexAtX(viewColumnIndex);

        int columnIndex = table.convertColumnIndexToModel(column);

        if (columnIndex >= 0) {
            Column modelColumn = model.getColumn(columnIndex);
            Comparator comparator = modelColumn.getComparator();

            if (comparator != null) {
                sortBy(comparator);
            }
        }
    }

    /**
     * Hook that RowClickListener calls with the selected item on a double click. It does nothing
     * here.
     */
    protected void onDoubleClick(Object item) {

    }
    
    public void readConfig(ConfigElement node) {
        ViewState.restoreDivider(splitPane, node);
        ViewState.restoreColumnWidths(table, node);

        // Reading passes false to getChild so no child is created, whereas writeConfig passes
        // true.
        if (node != null) {
            // the editor keeps its own settings in the "editor" child node
            editor.loadState(node.getChild("editor", false));
        }
    }

    public void writeConfig(ConfigElement node) {
        ViewState.saveDivider(splitPane, node);
        ViewState.saveColumns(table, node);
        editor.saveState(node.getChild("editor", true));
    }
}

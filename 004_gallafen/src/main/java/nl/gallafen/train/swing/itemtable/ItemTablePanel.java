/*
 * Base for a scrolling Swing table listing one store's items, with single-row selection, delete
 * and template actions, header double-click sorting and drag reordering. Sorting and moving change
 * only the table model and set the modified flag. saveItems writes the model's items to the store,
 * and reloadItems replaces them from it. Subclasses supply the store listener and item editor and
 * call initTable from their constructors. Edit requests go first to the optional ItemHandler and
 * otherwise open the generateItems dialog.
 */
package nl.gallafen.train.swing.itemtable;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.util.Comparator;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import nl.gallafen.common.Messages;
import nl.gallafen.common.NaturalOrderComparator;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.dialog2.OkCancelDialog;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.events.Listener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ConfigurableRegistry;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.EditableHandle;
import nl.gallafen.train.model.TrainHandle;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.table.model.ItemPanelModel;

public abstract class ItemTablePanel implements Configurable, ComponentProvider {

    protected static Comparator defaultComparator = NaturalOrderComparator.caseInsensitiveOrder();
    /**
     * Sample text that subclasses pass, with column 1, to hideColumnIfEmpty.
     */
    public static final String ITEM_MASK = "XXX 0000-00";

    protected final TrainController controller;
    protected final TrainHandle store;
    protected final ItemPanelModel model;
    protected final ResizableTable table = new ResizableTable();
    private final JScrollPane scrollPane = new JScrollPane(table);
    /**
     * Made once by the subclass during construction; if it is null, registerEditor and
     * unregisterEditor do nothing.
     */
    private final Listener listener;

    private ItemHandler handler;
    /**
     * Set by moveItem and applySort, and cleared by reloadItems and saveItems.
     */
    private boolean modified;

    protected ItemTablePanel(TrainController controller, TrainHandle store, ItemPanelModel model) {
        this.controller = controller;
        this.store = store;
        this.model = model;
        // createListener runs before the subclass constructor body, so an override may use only
        // its argument, as the shown subclasses do.
        listener = createListener(model);
    }

    protected final TrainHandle getStore() {
        return store;
    }
    protected abstract Listener createListener(ItemPanelModel model);

    public void registerEditor() {
        // Pairs with unregisterEditor, which removes the same listener object.
        if (listener != null) store.addListener(listener);
    }

    public void unregisterEditor() {
        if (listener != null) {
            store.removeListener(listener);
        }
    }

    public void setHandler(ItemHandler handler) {
        this.handler = handler;
    }

    @Override
    public JComponent getComponent() {
        return scrollPane;
    }
    public int getPreferredWidth() {
        return table.getPreferredSize().width;
    }

    /**
     * Each call adds the listeners, actions and drag handler again, so subclasses call it once, at
     * the end of their constructors.
     */
    protected void initTable() {
        table.setFont(GridBagUtil.smallFontOf(table));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.setModel(model);
        table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));

        table.addMouseListener(new TableMouseListener(this));
        table.getTableHeader().addMouseListener(new TableClickListener(this));
        table.addKeyListener(new TableKeyListener(this));
        DeleteAction deleteAction = new DeleteAction(this, "edit.delete", "image.icon.trash");
        TemplateAction templateAction = new TemplateAction(this, "item.template", "image.icon.template");

        ActionMap actionMap = table.getActionMap();
        InputMap inputMap = table.getInputMap();
        NamedAction.bindAction(actionMap, deleteAction);
        NamedAction.bindAction(actionMap, templateAction);
        // Delete and T act while the table has focus, through its default input map; the popup
        // menu holds the same two actions.
        NamedAction.bindAccelerator(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
        NamedAction.bindAccelerator(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), templateAction);

        JPopupMenu popUpMenu = new JPopupMenu();
        popUpMenu.add(deleteAction);
        popUpMenu.add(templateAction);
        table.addMouseListener(new PopupTriggerListener(popUpMenu));

        installDragSupport();
    }

    void editSelected() {
        Configurable2 item = getSelectedItem();
        if (item != null) editItem(item);
    }

    public boolean isModified() {
        return modified;
    }

    public void installDragSupport() {
        // Copy and move are offered when a drag starts, but ItemDragHandler accepts only move
        // drops.
        new ItemDragHandler(this, store, DnDConstants.ACTION_COPY_OR_MOVE).install(table);
    }

    public void createFromTemplate() {
        // With no selection, the editor is built around a null template item.
        generateItems(getSelectedItem());
    }

    /**
     * Removes the selected item from the store, then selects the row that now holds its index, or
     * else the last row. Example: with 5 rows and row 4 deleted, the count read afterwards is 4,
     * so row 3 is selected. Deleting the only row selects nothing.
     */
    public void deleteSelected() {

        int row = getSelectedRow();
        if (row >= 0) {
            Configurable2 item = getItemAt(row);
            ((EditableHandle) store).remove(item);
            int rowCount = getRowCount();
            if (row < rowCount) selectRow(row);
            else
            if (rowCount > 0) {
                selectRow(rowCount - 1);
            }
        }
    }

    /**
     * Moves the item to the row under the drop point. It returns false and changes nothing when
     * the item is not in the model, the point lies below the rows, or the point is on the item's
     * own row.
     */
    boolean moveItem(Configurable2 item, Point at) {
        int index = indexOfItem(item);
        if (index < 0) return false;

        int row = rowAt(at);
        if (row < 0 || index == row) return false;
        moveRow(index, row);
        // Only the model has changed; saveItems must run to store the new order.
        modified = true;
        return true;
    }

    Configurable2 itemAt(Point p) {
        int row = rowAt(p);
        return row < 0 ? null : getItemAt(row);
    }

    private int rowAt(Point p) {
        return table.rowAtPoint(p);
    }

    Configurable2 findItem(String name) {
        return name == null ? null : store.findByName(name);
    }

    public ItemPanelModel getModel() {
        return model;
    }

    protected void notifySelected(Configurable2 item) {
        if (handler != null) {
            handler.onItemChanged(item);
        }
    }

    protected void editItem(Configurable2 item) {

        boolean isDone = false;
        if (handler != null) {
            isDone = handler.onItemRequest(item);
        }
        if (!isDone) {
            generateItems(item);
        }
    }

    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    public void selectRow(int index) {
        // Any index outside 0 to rowCount-1, such as -1, clears the selection instead of failing.
        if (index >= 0 && index < table.getRowCount()) {
            table.getSelectionModel().setSelectionInterval(index, index);
        } else {
            table.getSelectionModel().clearSelection();
        }
    }

    public int getRowCount() {
        return table.getRowCount();
    }

    public Configurable2 getItemAt(int index) {
        return (Configurable2) model.getItem(index);
    }

    public int indexOfItem(Configurable2 item) {
        return model.indexOf(item);
    }

    public Configurable2 getSelectedItem() {
        int row = table.getSelectedRow();
        return row < 0 ? null : (Configurable2) model.getItem(row);
    }

    public void selectItem(Configurable2 item) {
        int index = model.indexOf(item);
        table.selectRow(index);
    }

    public void moveRow(int from, int to) {
        model.move(from, to);
    }

    /**
     * x is the mouse position in the header. Converting to the model index keeps the right
     * comparator after columns are reordered. A point past the last column gives -1, and nothing
     * happens; a column without a comparator is also ignored.
     */
    final void sortByColumn(int x) {
        TableColumnModel columnModel = table.getColumnModel();

        int viewColumn = columnModel.getColumnIndexAtX(x);
        int column = table.convertColumnIndexToModel(viewColumn);
        if (column >= 0) {
            Comparator sort_by = model.getColumn(column).getComparator();
            if (sort_by != null) {
                applySort(sort_by);
            }
        }
    }

    private void applySort(Comparator sort_by) {

        // The selected item is remembered before sorting and selected again after it, so the
        // selection follows the item, not the row.
        Configurable2 selected = getSelectedItem();
        model.sort(sort_by);
        if (selected != null) {
            selectItem(selected);
        }
        modified = true;
    }

    public void clearSelection() {
        table.getSelectionModel().clearSelection();
    }

    public void clearItems() {
        model.clear();
    }

    public void reloadItems() {
        // Drops any local moves or sorting by reloading the store's items.
        model.setItems(store.getAll());
        modified = false;
    }

    public void saveItems() {

        ((ConfigurableRegistry) store).addWithinLimit(model.getItems());
        modified = false;
    }

    public boolean isAtLimit() {
        // Returns true when the limit is 0 or the row count is below it; with a limit of 10, 9
        // rows give true and 10 give false.
        int limit = ((ConfigurableRegistry) store).getLimit();
        return limit == 0 || model.getRowCount() < limit;
    }

    @Override
    public void restoreState(ConfigElement cfg) {
        // A null config leaves the column widths as they are.
        if (cfg != null) {
            ViewState.restoreColumnWidths(table, cfg);
        }
    }

    @Override
    public void saveState(ConfigElement cfg) {
        ViewState.saveColumns(table, cfg);
    }

    protected ItemEditor createItemEditor(Configurable2 item) {
        // Returning null makes generateItems return without showing a dialog.
        return null;
    }

    /**
     * Opens a dialog with an ItemForm based on the given item and creates or updates
     * the items for the chosen range.
     */
    public final void generateItems(Configurable2 item) {

        // Builds the editor, shows its form in a modal dialog, and on OK creates or updates one
        // item for each number from start to end.
        ItemEditor editor = createItemEditor(item);
        if (editor == null) return;

        ItemForm form = editor.getNode();

        JComponent content = form.getComponent();
        OkCancelDialog dialog = OkCancelDialog.show(getComponent(),  Messages.get("item.template"), content, true);
        dialog.showNode((ConfigElement) null);

        // True on OK; on cancel, nothing is created or changed.
        boolean created = dialog.showAndGetResult();
        if (created) {

            int first = form.getStartValue();
            int last = form.getEndValue();
            // A start above the end does nothing; the form's range listeners normally prevent
            // that.
            if (first <= last) {

                // When checked, an item whose generated name already exists gets the new
                // description and the editor's settings; when unchecked, it is left alone.
                boolean replaceItems = form.isCorrect();

                for (int number = first; number <= last; number++) {

                    String namePattern = form.getName();
                    // Example: the pattern "Loc #" with range 1 to 3 gives "Loc 1", "Loc 2" and
                    // "Loc 3".
                    String name = ItemForm.expandPattern(namePattern, number);
                    String description = ItemForm.expandPattern(form.getDescription(), number);

                    Configurable2 exists = store.findByName(name);
                    if (exists == null) {
                        Configurable2 locomotive = editor.create(name, description);
                        if (locomotive != null) {
                            // A refused add is reported and ends the loop, so no later number is
                            // tried.
                            if (!((EditableHandle) store).add(locomotive)) {
                                controller.showInfo(Messages.get("item.count.max.exceeded"));
                                break;
                            }
                        }
                    } else
                    if (replaceItems) {
                        ((Described2) exists).setDescription(description);
                        editor.copyInto(exists);
                    }

                    // A name with no '#' equals its pattern, so it is handled once rather than
                    // once per number.
                    if (name.equals(namePattern)) break;
                }
            }
        }

        // Runs after both OK and cancel, taking the form out of the dialog.
        dialog.removeContent();
    }
}

/*
 * Base of the editor tables: a sized table of a registry's items sits in a panel under a filter
 * combo, and mouse, key, drag and popup input become edits of both the registry and the table
 * model. Subclasses supply the table model, a registry listener through createListener and an item
 * editor through createEditor, and must call initUi after construction. Selection, activation and
 * row-count changes go out to an optional ItemTableCallback. Activation falls back to the template
 * dialog when the callback does not handle it. The modified flag is raised by row drags and sorts
 * and cleared by saveChanges and discardChanges.
 */
package nl.gallafen.train.swing.editor4;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.input.ComboField;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor3.EditorPanel;
import nl.gallafen.train.swing.tables.BaseTableModel;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

public abstract class ItemTablePanel extends EditorPanel implements Configurable, ComponentProvider {
   /**
    * Sample values used to size table columns
    */
   public static final String ID_MASK = "XXX 0000-00";
   public static final String TIME_MASK = "XX.X 00.00";

   protected final AppSettings appSettings = AppSettings.getSettings();
   /**
    * Registry of items the table edits; deletes, template adds and lookups by name go here.
    */
   protected final ItemRegistry model;
   /**
    * Rows shown in the table; deleteSelected and applyTemplateTo change it directly next to their
    * registry changes.
    */
   protected final BaseTableModel tableModel;
   protected final SizedTable table = new SizedTable();
   /**
    * Filter combo above the table; typing narrows its entries and choosing one selects that item's
    * row.
    */
   protected final ComboField toolbar;
   /**
    * Root component: the table's scroll pane in the centre and the toolbar on top.
    */
   private final JPanel panel;
   private final boolean configurable;
   /**
    * Registry listener made by the subclass; it may be null, in which case register and unregister
    * do nothing.
    */
   private final Listener editor;
   /**
    * Optional receiver of selection, activation and count events; every notification checks it for
    * null first.
    */
   private ItemTableCallback listener;
   /**
    * Set when rows are dragged to a new place or sorted, cleared by saveChanges and
    * discardChanges.
    */
   private boolean modified;

   protected ItemTablePanel(final MainFrame context, final ItemRegistry model, final BaseTableModel tableModel,
         final boolean configurable) {
      super(context);
      this.model = model;
      this.tableModel = tableModel;
      this.panel = new JPanel(new BorderLayout());
      this.toolbar = ComboField.create(0, 20, true);
      this.configurable = configurable;
      // createListener runs inside this constructor, before any field of the subclass is set, so
      // an override may only use its argument; the subclasses shown here do so.
      this.editor = createListener(tableModel);
   }

   protected final ItemRegistry getModel() {
      return model;
   }

   /**
    * The settings the tables follow, as {@link #appSettings}.
    */
   protected final AppSettings getSettings() {
      return appSettings;
   }

   /**
    * The model of the table rows, as the subclass handed it to the constructor.
    */
   public final BaseTableModel getTableModel() {
      return tableModel;
   }

   protected abstract Listener createListener(BaseTableModel tableModel);

   /**
    * Adds the subclass listener to the registry; pair each call with unregister so the listener is
    * not left behind.
    */
   public void register() {
      if (this.editor != null) {
         this.model.addListener(this.editor);
      }
   }

   public void unregister() {
      if (this.editor != null) {
         this.model.removeListener(this.editor);
      }
   }

   public void setListener(final ItemTableCallback listener) {
      this.listener = listener;
   }

   @Override
   public JComponent getComponent() {
      return this.panel;
   }

   public int getPreferredWidth() {
      return this.table.getPreferredSize().width;
   }

   /**
    * Subclasses must call this after construction, as TrackTablePanel and TrainTablePanel do,
    * because the constructor only creates the parts. It wires all listeners and then, depending on
    * edit lock and configurability, the actions, popup and drag source.
    */
   protected void initUi() {
      final Font tableFont = LayoutUtils.getSmallFont(table);
      final JScrollPane scroller = new JScrollPane(table);
      this.panel.add(scroller, BorderLayout.CENTER);

      this.panel.add(this.toolbar.getInputComponent(), BorderLayout.NORTH);

      this.toolbar.setFont(tableFont);
      this.toolbar.setListener(new ItemSelectionHandler(this));
      // Only non-null selections feed the filter, with the selected value's text as the prefix.
      this.toolbar.addListener((source, previous, selected) -> {
         if (selected != null) {
            filterRows(selected.toString());
         }
      });
      this.table.setFont(tableFont);
      this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      this.table.setRowSelectionAllowed(true);
      this.table.setColumnSelectionAllowed(false);
      this.table.setModel(this.tableModel);
      this.table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));

      this.table.addMouseListener(new TableMouseListener(this));

      this.table.getTableHeader().addMouseListener(new HeaderClickListener(this));

      // --- Keyboard support ---
      this.table.addKeyListener(new TableKeyListener(this));

      // --- Change behavior ---
      this.tableModel.addTableModelListener(new TableChangeListener(this));

      // With editing locked and the panel not configurable, the table gets no popup, no
      // accelerators and no drag source.
      final boolean editLocked = AppSettings.getSettings().isEditLocked();
      if (editLocked && !configurable) {
         return;
      }
      // --- Right-click context menu ---
      final JPopupMenu popup = new JPopupMenu();

      final ActionMap map = this.table.getActionMap();
      final InputMap inputs = this.table.getInputMap();
      // Space opens the editor of the selected row through configureSelected.
      if (configurable) {
         final NamedAction configure = new RunnableAction("item.properties", "configure", this::configureSelected);
         NamedAction.bindAction(map, configure);
         NamedAction.bindAccelerator(inputs, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), configure);
         popup.add(configure);
      }
      // Delete and template actions, the popup trigger and the drag source are set up only while
      // editing is not locked; Delete and T are bound as accelerators here, while Backspace comes
      // from TableKeyListener.
      if (!editLocked) {
         final NamedAction delete = new RunnableAction("edit.delete", "trash", this::deleteSelected);
         final NamedAction template = new RunnableAction("item.template", "template", this::applyTemplate);
         // The same trigger serves the table and the empty scroll area, and it enables delete only
         // when a row is selected.
         final PopupTrigger popupTrigger = new PopupTrigger(this, popup, delete);
         this.table.addMouseListener(popupTrigger);
         scroller.addMouseListener(popupTrigger);
         NamedAction.bindAction(map, delete);
         NamedAction.bindAction(map, template);
         NamedAction.bindAccelerator(inputs, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), delete);
         NamedAction.bindAccelerator(inputs, KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), template);
         popup.add(delete);
         popup.add(template);
         // Select all and select none are popup-only entries, offered when the registry is
         // writable and its settings allow edits.
         if (!model.isReadOnly() && model.getSettings().isEditable()) {
            final NamedAction selectAll = new RunnableAction("item.select.all", this::selectAll);
            final NamedAction selectNone = new RunnableAction("item.select.none", this::selectNone);

            popup.addSeparator();
            popup.add(selectAll);
            popup.add(selectNone);
         }
         installDragSource();
      }
   }

   private void filterRows(final String prefix) {
      // Prefixes under two characters reset the combo entries instead of filtering. For example,
      // 'A' refreshes the list, while 'AB' keeps only items whose name or description matches
      // 'AB'.
      if (prefix.length() < 2) {
         this.toolbar.refreshItems();
      } else {
         final CircularArrayDeque filtered = this.tableModel.filter((Predicate<Item2>) i -> EqualityHelper
               .matches(i.getName(), prefix) || EqualityHelper.matches(i.getDescription(), prefix));
         this.toolbar.setItems(filtered);
      }
   }

   /**
    * Enter key path: activation, which the callback may handle before the panel falls back to the
    * editor.
    */
   void editSelected() {
      final Item2 item = getSelectedItem();

      if (item != null) {
         activateItem(item);
      }
   }

   /**
    * Space key path: always the panel's own editor, with no callback involved.
    */
   void configureSelected() {
      final Item2 item = getSelectedItem();

      if (item != null) {
         openEditor(item);
      }
   }

   /**
    * Edits the item through the template of its editor.
    *
    * @return false when the panel has no editor for the item
    */
   boolean openEditor(final Item2 item) {
      if (createEditor(item) == null) {
         return false;
      }
      applyTemplateTo(item);
      return true;
   }

   public boolean isModified() {
      return this.modified;
   }

   // -------------------------------------------------------------------------
   // Drag-and drop
   // -------------------------------------------------------------------------
   public void installDragSource() {
      // RowDragHandler starts drags only as moves, and a drop reorders rows through dropRow.
      new RowDragHandler(this, this.model, DnDConstants.ACTION_COPY_OR_MOVE).install(this.table);
   }

   // -------------------------------------------------------------------------
   // Popup menu actions
   // -------------------------------------------------------------------------

   public void applyTemplate() {
      // With no row selected, null reaches createEditor; in ItemRowEditor a null item means new
      // events get no fields copied.
      applyTemplateTo(getSelectedItem());
   }

   public void selectAll() {
      setAllChecked(true);
   }

   public void selectNone() {
      setAllChecked(false);
   }

   private void setAllChecked(final boolean check) {
      // Only Element2 items take part, and each one only if canSetChecked allows the new state.
      this.tableModel.forEachItem((Consumer<Item2>) i -> {
         if (i instanceof Element2) {
            final Element2 element = (Element2) i;

            if (element.canSetChecked(check)) {
               element.setChecked(check);
            }
         }
      });
   }

   /**
    * Only when the registry says the item is deletable, the selection moves and the item then
    * leaves the registry and its row the table. With move-next on, it prefers the following row,
    * else the previous one; e.g. with rows 0..4 and row 4 selected, row 3 is chosen.
    */
   public void deleteSelected() {
      // -1 when nothing is selected, which makes the call a no-op.
      final int selected = getSelectedRow();
      if (selected >= 0) {
         final Item2 item = getItem(selected);

         if (this.model.isDeletable(item)) {
            final int rowCount = getRowCount();
            if (AppSettings.getSettings().isMoveNext()) {
               if (selected + 1 < rowCount) {
                  selectRow(selected + 1);
               } else if (selected > 0) {
                  selectRow(selected - 1);
               }
            } else {
               if (selected < rowCount) {
                  selectRow(selected);
               } else if (rowCount > 0) {
                  selectRow(rowCount - 1);
               }
            }
            // Not every registry tells its listeners that its items were replaced, so the table
            // drops the row here.
            this.model.setItems(this.model.getAllItems().minus(item));
            this.tableModel.remove(item);
            // The count is sent after the row leaves the table model, so the callback sees the new
            // total.
            fireCountChanged();
         }
      }
   }

   // -------------------------------------------------------------------------------------
   // Drag/drop
   // ------------------------------------------------------------------------------------

   final boolean dropRow(final Item2 dragItem, final Point dropPoint) {
      // Example: dragging the item at row 2 onto row 5 moves it there and marks the panel
      // modified. Dropping it onto itself, or below the last row where rowAtPoint gives -1,
      // changes nothing and returns false.
      final int from = indexOf(dragItem);
      if (from >= 0) {
         final int to = rowAt(dropPoint);

         if (to >= 0 && from != to) {
            moveRow(from, to);
            this.modified = true;
            return true;
         }
      }
      return false;
   }

   /**
    * Null where the point is over no row, such as the empty space under the last row.
    */
   final Item2 itemAt(final Point point) {
      final int row = rowAt(point);

      return row < 0 ? null : getItem(row);
   }

   private int rowAt(final Point point) {
      return this.table.rowAtPoint(point);
   }

   /**
    * A null name gives null without asking the registry.
    */
   Item2 findItem(final String name) {
      return name == null ? null : this.model.getItem(name);
   }

   // -------------------------------------------------------------------------------------
   // Accessors
   // ------------------------------------------------------------------------------------

   public BaseTableModel getModelView() {
      return this.tableModel;
   }

   /**
    * Selection is reported through onRemove, per the callback's naming; SelectionChangeListener
    * calls this only with a non-null item once the selection settles.
    */
   protected void notifySelected(final Item2 item) {
      if (this.listener != null) {
         this.listener.onRemove(this, item);
      }
   }

   /**
    * The callback's onAdd returns true when it has edited the item itself. Otherwise, or with no
    * callback, the panel opens the template dialog through openEditor.
    */
   protected void activateItem(final Item2 item) {
      boolean done = false;
      if (this.listener != null) {
         done = this.listener.onAdd(this, item);
      }
      if (!done) {
         openEditor(item);

      }
   }

   /**
    * Sends the table model's count, not the registry's, so after reload it reports 0 whatever the
    * registry holds.
    */
   void fireCountChanged() {
      if (this.listener != null) {
         this.listener.onChange(this, this.tableModel.count());
      }
   }

   // -------------------------------------------------------------------------------------
   // Utilities
   // ------------------------------------------------------------------------------------

   public int getSelectedRow() {
      return this.table.getSelectedRow();
   }

   /**
    * Any row outside 0 to rowCount-1, including -1, clears the selection instead of failing.
    */
   public void selectRow(final int row) {
      if (row < 0 || row >= this.table.getRowCount()) {
         this.table.getSelectionModel().clearSelection();
      } else {
         this.table.getSelectionModel().setSelectionInterval(row, row);
      }
   }

   public int getRowCount() {
      return this.table.getRowCount();
   }

   public Item2 getItem(final int row) {
      return (Item2) this.tableModel.getRow(row);
   }

   public int indexOf(final Item2 item) {
      return this.tableModel.indexOf(item);
   }

   public Item2 getSelectedItem() {
      final int selectedRow = this.table.getSelectedRow();

      return selectedRow < 0 ? null : (Item2) this.tableModel.getRow(selectedRow);
   }

   public void moveRow(final int from, final int to) {
      this.tableModel.move(from, to);
   }

   /**
    * The row is found through the table model, so the item must be shown in the table for a row to
    * be selected.
    */
   public void selectItem(final Object item) {
      final int row = this.tableModel.indexOf(item);

      this.table.selectRow(row);
   }

   /**
    * getColumnIndexAtX gives -1 right of the last column, and convertColumnIndexToModel passes
    * negatives through, so such clicks are ignored; columns without a comparator are not sorted
    * either.
    */
   final void sortByColumn(final int xPos) {
      final TableColumnModel colModel = this.table.getColumnModel();
      final int viewCol = colModel.getColumnIndexAtX(xPos);
      final int col = this.table.convertColumnIndexToModel(viewCol);

      if (col >= 0) {
         final Comparator comparator = this.tableModel.getColumn(col).getComparator();

         if (comparator != null) {
            sortBy(comparator);
         }
      }
   }

   // -------------------------------------------------------------------------------------
   // Changes
   // ------------------------------------------------------------------------------------

   private void sortBy(final Comparator comparator) {
      // The selected item is remembered before sorting and reselected afterwards, so the selection
      // follows the item to its new row.
      final Item2 selected = getSelectedItem();
      this.tableModel.sort(comparator);
      if (selected != null) {
         selectItem(selected);
      }
      this.modified = true;
   }

   public void clearSelection() {
      this.table.getSelectionModel().clearSelection();
   }

   public void reload() {
      // Empties the table model without touching the registry, then reports the new count.
      this.tableModel.clearAll();
      fireCountChanged();
   }

   // -------------------------------------------------------------------------------------
   // "I/O"
   // ------------------------------------------------------------------------------------

   public void saveChanges() {
      // Copies every registry item into the table model, then clears modified and reports the
      // count.
      this.tableModel.addAll(this.model.getAllItems());
      modified = false;
      fireCountChanged();
   }

   public void discardChanges() {
      // Writes the table model's items back into the registry and clears modified; no count event
      // is sent.
      this.model.setItems(this.tableModel.getModel());
      modified = false;
   }

   public boolean hasRoom() {
      // A maximum of 0 means no limit; with a maximum of 10, 9 rows leave room and 10 do not.
      final int maxItems = this.model.getMaxItems();

      return maxItems == 0 || this.tableModel.getRowCount() < maxItems;
   }

   public void restoreTableState(final ConfigElement tags) {
      // A null config leaves the table's current layout in place.
      if (tags != null) {
         ComponentState.attach(this.table, tags);
      }
   }

   public void saveTableState(final ConfigElement tags) {
      ComponentState.detach(this.table, tags);
   }

   /**
    * Default of no editor, which makes openEditor return false and applyTemplateTo do nothing.
    */
   protected ItemEditor createEditor(final Item2 item) {
      return null;
   }

   public final void applyTemplateTo(final Item2 item) {
      final ItemEditor itemEditor = createEditor(item);
      if (itemEditor == null) {
         return;
      }
      final ItemTemplatePanel template = itemEditor.getTemplatePanel();
      final String windowTitle = Messages.getString("item.template");
      final ButtonDialog dialog = ButtonDialog.create(getComponent(), windowTitle, template.getComponent(), true);

      dialog.setElement(null);
      if (dialog.showDialog()) {
         // Template fields are read only after the dialog is confirmed; an inverted range makes no
         // items.
         final int first = template.getRangeStart();
         final int last = template.getRangeEnd();

         if (first <= last) {
            // The template's correct box decides whether items that already carry a generated name
            // get overwritten.
            final boolean overwrite = template.isCorrect();

            // Example: name 'S#' with range 3 to 5 gives S3, S4 and S5, each added only if the
            // registry has no item of that name.
            for (int i = first; i <= last; i++) {
               final String templateName = template.getName();
               final String resolvedName = ItemTemplatePanel.expandTemplate(templateName, i);
               final String resolvedDescription = ItemTemplatePanel.expandTemplate(template.getDescription(), i);

               final Item2 existingItem = this.model.getItem(resolvedName);

               if (existingItem == null) {
                  final Item2 newItem = itemEditor.createElement(resolvedName, resolvedDescription);

                  // When tryAdd refuses an item, the count warning is logged and the loop stops,
                  // so later numbers are not tried.
                  if (newItem != null && !this.model.tryAdd(newItem)) {
                     AppSettings.logWarning(Messages.getString("item.count.max.exceeded"));
                     break;
                  }
                  if (newItem != null) {
                     // Not every registry tells its listeners of an add, so the table shows the
                     // new row here.
                     this.tableModel.showElement(newItem);
                     fireCountChanged();
                  }
               } else if (overwrite) {
                  // The description comes from the template, and setElement then copies the
                  // editor's own fields onto the existing item.
                  existingItem.setDescription(resolvedDescription);
                  itemEditor.setElement(existingItem);
               }
               // No placeholder?
               if (resolvedName.equals(templateName)) {
                  // A name without a placeholder expands to itself, so only one item is made
                  // however wide the range.
                  break;
               }
            }
         }
      }
      // Runs after a cancelled dialog too, so the template panel is detached either way.
      dialog.removeContent();
   }
}

/*
 * Edits a list of permission entries in a table, where each row is a PermissionEntry that pairs a
 * train group with a track side, and a mode selector switches between forbidden and exclusive.
 * setValue loads a PermissionSet into the mode and the rows, and getValue merges the rows by group
 * and passes the result to the subclass's buildValue. The add, move and remove actions pick groups
 * from the ItemList given to setList. Selection changes drive the ItemControls session and the
 * side editor. Subclasses supply createEntry and buildValue, and itemAt reads the list, so setList
 * must run before rows are added.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableCellEditor;

import nl.gallafen.swing.Fonts;
import nl.gallafen.swing.choice.ModeSelector;
import nl.gallafen.swing.mouse.SingleClickAdapter;
import nl.gallafen.swing.layout.ButtonBar;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.swing.state.TableStates;
import nl.gallafen.swing.table.ListTable;
import nl.gallafen.train.model.PermissionEntry;
import nl.gallafen.train.model.PermissionSet;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.list.model.ItemList;
import nl.gallafen.train.swing.selector.group.ItemControls;
import nl.gallafen.train.swing.controls.choice.TrainDirectionSelector;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.common.config.ConfigElement;

public abstract class AbstractItemPanel extends EditorPanel {
  private static final String permissionsKey = "permissions";
  /**
   * Starts at FORBIDDEN. setValue writes it, isForbidden and getValue read it, and its changes
   * reach the same change listener as the row model.
   */
  private final ModeSelector mode = ModeSelector.create("", AccessMode.FORBIDDEN,
                                                        AccessMode.values());
  protected final ItemTableModel3 model;
  protected final ListTable table;
  protected final ItemControls session;
  private ItemList nodes;
  private ItemEditor editor;
  /**
   * Holds the entry last passed to select or applySelection. syncSelection compares its group with
   * the session's default group.
   */
  private PermissionEntry selected;

  public AbstractItemPanel(MainFrame controller, ItemControls s,
                           Renderer itemModel) {
    super(controller);
    session = s;
    model = new ItemTableModel3();
    table = new ListTable(model);
    initColumns(itemModel);
  }

  protected abstract PermissionSet buildValue(ImmutableList list, boolean flag);

  protected abstract PermissionEntry createEntry(TrainGroup group);

  public final void refresh() {
    table.repaint();
  }

  public final void clearModel() {
    model.clearRows();
  }

  public final void setEnabled(boolean state) {
    table.setEnabled(state);
    editor.setEditable(state);
  }

  private boolean isForbidden() {
    return mode.getSelected() == AccessMode.FORBIDDEN;
  }

  public final PermissionSet getValue() {
    // Keyed by group and sized from the row count, so it ends up with at most one entry per group.
    final Map map = MapFactory.indexByGroup(model.itemCount());

    // Combine the entries of one group into a single entry
    model.forEachRow((Consumer<PermissionEntry>) entry -> {
      TrainGroup group = entry.getGroup();
      PermissionEntry kept = (PermissionEntry) map.get(group);

      if (kept == null) {
        map.put(group, entry);
      } else {
        TrackSide keptSide = TrackSide.of(kept.getSide());
        TrackSide side = TrackSide.of(entry.getSide());

        // The kept entry is replaced only when it names a specific side. A later row on both sides
        // wins, and a later row on the opposite side makes the slot a fresh createEntry(group).
        // For example, rows A-left then A-right leave createEntry(A). A kept entry on both sides,
        // or a repeat of the same side, stays as it is.
        if (keptSide.isSpecific()) {
          if (side.isBoth()) {
            map.put(group, entry);
          } else if (side.isOpposite(keptSide)) {
            map.put(group, createEntry(group));
          }
        }
      }
    });

    // An empty table counts as forbidden even when the selector shows exclusive mode.
    boolean forbidden = map.isEmpty() || isForbidden();

    return buildValue(ImmutableList.ofValues(map), forbidden);
  }

  public final void setValue(PermissionSet permissionset) {
    // Only the set's forbidden flag is read back, so any set that is not forbidden shows as
    // EXCLUSIVE.
    mode.setValue(permissionset.isForbidden() ? AccessMode.FORBIDDEN :
                  AccessMode.EXCLUSIVE);
    model.setRows(permissionset.getEntries());
  }

  private void initColumns(Renderer itemModel) {
    Border border = BorderFactory.createEmptyBorder(4, 8, 4, 8);
    TrainDirectionSelector dirSelector = TrainDirectionSelector.create("block.side");

    Font font = Fonts.fontOf(table);

    // The column order fixes the indexes used below: 0 type, 1 name, 2 description, 3 group
    // direction.
    model.addColumn(new TypeColumn(this, "item.type", itemModel));
    model.addColumn(new NameColumn3(this, "item.name"));
    model.addColumn(new DescriptionColumn(this, "item.description"));
    model.addColumn(new GroupDirectionColumn(this, "group.direction"));
    table.setFont(font);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);
    // Skipping adjusting events means a mouse drag over rows triggers onSelectionChanged once,
    // after the selection settles.
    table.getSelectionModel().addListSelectionListener(event -> {
      if (!event.getValueIsAdjusting()) {
        onSelectionChanged();
      }
    });
    table.setSortMode(0);
    // Column 3 is the GroupDirectionColumn. Giving it the TrackSide class routes its edits to the
    // side editor registered as the TrackSide default editor below.
    table.setColumnClass(3, TrackSide.class);
    table.applyColumns(itemModel);

    TableCellEditor sideEditor = dirSelector.getEditor();

    table.setDefaultEditor(TrackSide.class, sideEditor);
    table.setCellPadding(8);
    // A single click on the header re-sorts the model rows with PermissionEntry.compareWith
    // instead of relying on the table's own sorting.
    table.getTableHeader()
      .addMouseListener(new SingleClickAdapter((Consumer<MouseEvent>) this::onHeaderClick));
    editor = new PermissionEditor(this);
    editor.initialize();

    // One listener serves both the mode selector and the row model, so a change to either is
    // reported the same way.
    ChangeListener listener = createChangeListener();

    mode.addChangeListener(listener);
    model.addChangeListener(listener);
    // Session events rewrite the selected row only while the session is active, which select turns
    // on only when a row is selected.
    session.addListener(event -> {
      if (isSessionActive()) {
        syncSelection();
      }
    });

    // The spacing comes before the buttons, so the add and remove buttons sit after it in the bar.
    ButtonBar buttons = ButtonBar.create(null);

    buttons.addSpacing();
    buttons.addButton(session.getAddButton());
    buttons.addButton(session.getRemoveButton());

    JPanel tablePanel = new JPanel(new BorderLayout());

    tablePanel.setBorder(border);
    tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
    tablePanel.add(editor.getComponent(), BorderLayout.EAST);

    JPanel content = contentPanel();

    content.add(mode.getComponent(), BorderLayout.NORTH);
    content.add(tablePanel, BorderLayout.CENTER);
    content.add(buttons.getComponent(), BorderLayout.SOUTH);
  }

  public void setList(ItemList list) {
    nodes = list;
    session.setList(list);
  }

  /**
   * Offers the items of the given list model, as {@link #setList(ItemList)} does; the offered
   * items follow the changes of the model.
   */
  public void setList(final ListModel list) {
    // The wrapper holds a full copy of the model's elements, and each data event, whatever its
    // interval, replaces the whole copy.
    final ItemList items = new ItemList();
    items.setItems(elementsOf(list));
    list.addListDataListener(new ListDataListener() {
      @Override
      public void intervalAdded(ListDataEvent e) {
        items.setItems(elementsOf(list));
      }

      @Override
      public void intervalRemoved(ListDataEvent e) {
        items.setItems(elementsOf(list));
      }

      @Override
      public void contentsChanged(ListDataEvent e) {
        items.setItems(elementsOf(list));
      }
    });
    setList(items);
  }

  /**
   * Offers the given blocks, as {@link #setList(ItemList)}.
   */
  public void setBlocks(ItemList blocks) {
    setList(blocks);
  }

  /**
   * Offers the items of the given list, as {@link #setList(ItemList)}.
   */
  public void setModel(ItemList list) {
    setList(list);
  }

  /**
   * Copies the elements in index order; an empty model gives an empty list.
   */
  private static List<Object> elementsOf(ListModel list) {
    final List<Object> elements = new ArrayList<>();
    for (int i = 0; i < list.getSize(); i++) {
      elements.add(list.getElementAt(i));
    }
    return elements;
  }

  // Picks a group near the groups of the neighbouring rows
  private TrainGroup itemAt(int index) {
    // With an empty list or a negative index, the session's default group is used. Otherwise, when
    // the row at index exists and its group sits at position p > 0, the group at p - 1 is
    // returned. Failing that, the row before index is used: if its group is missing, the first
    // group is returned; if it sits at p with p + 1 < size, the group at p + 1 is returned. For
    // example, a previous row at position 2 of 5 yields position 3. Any other case falls back to
    // the first group.
    int size = nodes.getSize();

    if ((size > 0) && (index >= 0)) {
      if (index < model.size()) {
        PermissionEntry entry = (PermissionEntry) model.rowAt(index);
        String key = entry.getGroup().getName();
        int pos = nodes.indexOf(key);

        if (pos > 0) {
          return (TrainGroup) nodes.get(pos - 1);
        }
      }

      if (index > 0) {
        PermissionEntry entry = (PermissionEntry) model.rowAt(index - 1);
        String key = entry.getGroup().getName();
        int pos = nodes.indexOf(key);

        if (pos < 0) {
          return (TrainGroup) nodes.get(0);
        }

        if (pos + 1 < size) {
          return (TrainGroup) nodes.get(pos + 1);
        }
      }

      return (TrainGroup) nodes.get(0);
    }

    return session.getDefaultGroup();
  }

  private void select(PermissionEntry entry) {
    // Pending cell edits are flushed first, so they land in the row that is being left.
    flushEdits();

    if (entry != null) {
      session.selectGroup(entry.getGroup());
      session.setActive(true);
    } else {
      session.clearSelection();
      session.setActive(false);
    }

    notifySelection();
    // The field is set after notifySelection, so listeners still see the previous entry in it.
    selected = entry;
  }

  void onSelectionChanged() {
    int index = table.getSelectedRow();

    if ((index < 0) || (index >= model.size())) {
      select(null);
      editor.setActive(false);
    } else {
      select((PermissionEntry) model.rowAt(index));
      editor.setActive(true);
    }
  }

  private void onHeaderClick(MouseEvent event) {
    model.sortRows((Comparator<PermissionEntry>) PermissionEntry::compareWith);
  }

  final void moveDown() {
    int index = table.getSelectedRow();

    // A row is moved only when a row below it exists, and the selection follows the moved row.
    if ((index >= 0) && (index + 1 < model.getRowCount())) {
      model.moveRow(index, index + 1);
      table.selectRow(index + 1);
    }
  }

  final void moveUp() {
    int index = table.getSelectedRow();

    if (index > 0) {
      model.moveRow(index, index - 1);
      table.selectRow(index - 1);
    }
  }

  final void addItem() {
    // The index equals the row count, so itemAt skips its first branch and chooses a group from
    // the last row's neighbour in the list.
    int index = model.size();
    TrainGroup group = itemAt(index);

    if (group != null) {
      model.addItem(createEntry(group));
      table.selectRow(index);
      refreshButtons();
    }
  }

  final void replaceItem() {
    int index = table.getSelectedRow();

    if (index >= 0) {
      TrainGroup group = itemAt(index);

      if (group != null) {
        // The new entry is inserted at the selected index, which pushes the old row down by one,
        // and the new row becomes the selection.
        model.insertItem(index, createEntry(group));
        table.selectRow(index);
        refreshButtons();
      }
    }
  }

  final void removeItem() {
    int index = table.getSelectedRow();

    if (index >= 0) {
      model.removeRowAt(index);

      // The selection stays at the same index or moves to the new last row. For example, removing
      // index 2 of 3 rows leaves 2 rows and selects index 1.
      int count = table.getRowCount();

      if (count > 0) {
        if (index < count) {
          table.selectRow(index);
        } else {
          table.selectRow(index - 1);
        }
      }

      refreshButtons();
    }
  }

  final void refreshButtons() {
    // Removing needs a selected row.
    session.getRemoveButton().setEnabled(table.getSelectedRow() >= 0);
  }

  final void syncSelection() {
    if (selected != null) {
      TrainGroup defaultGroup = session.getDefaultGroup();
      TrainGroup selectedGroup = selected.getGroup();

      // The groups are compared by identity, so an equal but different group instance still
      // triggers a rewrite.
      if (selectedGroup != defaultGroup) {
        PermissionEntry entry = selected.withGroup(defaultGroup);

        applySelection(entry);
      }
    }
  }

  private void applySelection(PermissionEntry entry) {
    // Nothing happens when the same instance is passed. Otherwise the entry replaces the selected
    // row, if there is one, and becomes the tracked selection.
    if (selected != entry) {
      int index = table.getSelectedRow();

      if (index >= 0) {
        model.setItemAt(index, entry);
      }

      selected = entry;
      refreshButtons();
    }
  }

  @Override
  public void load(ConfigElement config) {
    // A null config is skipped and the table keeps its current state. The child is looked up
    // without being created.
    if (config != null) {
      TableStates.restore(table, config.getChild("permissions", false));
    }
  }

  @Override
  public void save(ConfigElement config) {
    // Saving needs a config, and it creates the "permissions" child if it is absent.
    Checks.requireNonNull(config, "node");
    TableStates.store(table, config.getChild("permissions", true));
  }
}

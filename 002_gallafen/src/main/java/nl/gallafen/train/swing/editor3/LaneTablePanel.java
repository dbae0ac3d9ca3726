package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.Fonts;
import nl.gallafen.swing.input.NumberField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.swing.table.ListTable;
import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.train.model.IntersectionLanes;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.choice.TrainDirectionSelector;
import nl.gallafen.train.swing.field.item.TurnoutSelector;
import nl.gallafen.train.swing.render.TurnoutRenderer;
import nl.gallafen.train.swing.lists.models.LaneListModel;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ValueUnit;
import nl.gallafen.common.config.ConfigElement;

/**
 * Editing panel for the lanes of an intersection.
 */
public final class LaneTablePanel extends EditorPanel {

  private static final String LANES_KEY = "lanes";
  private final LaneTableModel laneModel;
  private final ListTable table;
  private CarButtons detailEditor;

  private final TurnoutSelector laneSelector = TurnoutSelector.create("lane");
  private final TrainDirectionSelector directionSelector = TrainDirectionSelector.create("group.direction",
      new TrackSide[] {TrackSide.NEXT, TrackSide.PREV});

  // model for the lane list
  private LaneListModel laneList;

  // current entry being edited
  private IntersectionLane currentEntry;

  /**
   * Construct a simple panel.
   */
  public LaneTablePanel(MainFrame view) {
    super(view);
    this.laneModel = new LaneTableModel();
    this.table = new ListTable(laneModel);
    buildUi();
  }

  /**
   * Force a complete table redraw.
   */
  public void repaintTable() {
    table.repaint();
  }

  /**
   * Remove all lanes from the table.
   */
  public void clearLanes() {
    laneModel.clearRows();
  }

  /**
   * Enable/disable all fields.
   */
  public void setActive(boolean active) {
    table.setEnabled(active);
    // Requires buildUi to have created the detail editor, which the constructor guarantees.
    detailEditor.setButtonsEnabled(active);
  }

  /**
   * Also register the listener with the table model.
   */
  @Override
  public void addChangeListener(ChangeListener lst) {
    super.addChangeListener(lst);
    // The listener also goes to the table model, so cell edits report a change as well.
    laneModel.addChangeListener(lst);
  }

  /**
   * Collects all entries into an entry list. Entries without a number get the next free numbers.
   */
  public IntersectionLanes collectLanes() {
    // Entries with number 0 count as unnumbered and get numbers above the current maximum in row
    // order; with a maximum of 4 and two such rows they get 5 and 6.
    ConnectionSet<IntersectionLane> entries = laneModel.toList();
    int size = entries.size();
    int groupNr = 1 + IntersectionLanes.computeMaxGroupNr(entries);
    IntersectionLane newEntry;
    for (int i = 0; i < size; i++) {
      IntersectionLane oldEntry = entries.get(i);
      if (oldEntry.getGroupNr() == 0) {
        newEntry = oldEntry.withGroupNr(groupNr++);
        entries.set(i, newEntry);
      }
    }
    return IntersectionLanes.of(ImmutableList.copyOfList(entries));
  }

  /**
   * Set the entire display from an entry list.
   */
  public void setLanes(IntersectionLanes configList) {
    laneModel.setRows(configList.getLanes());
  }

  /**
   * Add more components to the default panel layout.
   */
  private void buildUi() {
    NumberField timeField = new NumberField(null, 1.0f, 60.0f, 0.5f, 8.0f, ValueUnit.DURATION);

    laneModel.addColumn(new NumberColumn(this, "item.number"));
    laneModel.addColumn(new NameColumn4(this, "item.name"));
    laneModel.addColumn(new DescriptionColumn2(this, "item.description"));
    laneModel.addColumn(new DirectionColumn3(this, "group.direction"));
    laneModel.addColumn(new DurationColumn(this, "duration"));

    Font font = Fonts.fontOf(table);
    timeField.setFieldFont(font);
    table.setFont(font);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);

    table.getSelectionModel().addListSelectionListener((e) -> {
      if (!e.getValueIsAdjusting()) {
        onRowSelected();
      }
    });

    ImmutableList<TrackSide> sides =
        ImmutableList.ofEnum(TrackSide.class);
    table.fitColumn(0);
    // Column 3 is the direction and column 4 the duration, matching the order added above; a
    // change in that order needs new indexes here.
    table.setColumnChoices(3, sides.toArray());
    table.fitColumn(4);

    table.addRenderer(new TurnoutRenderer());
    table.addRenderer(new FormattedRenderer(timeField.getFormat(), Float.class));
    // Float cells, the duration column, are edited with the same 1 to 60 range and format as their
    // renderer.
    table.setDefaultEditor(Float.class, timeField.getCellEditor());

    table.setCellPadding(12);
    // Row height follows the editor field so an editing cell fits in its row.
    table.setRowHeight(timeField.getPreferredHeight());

    detailEditor = new LaneButtons(this);
    detailEditor.build();

    laneSelector.addChangeListener(e -> {
      if (isEventsEnabled()) {
        applyLaneChange();
      }
    });

    directionSelector.addChangeListener(e -> {
      if (isEventsEnabled()) {
        applyDirectionChange();
      }
    });

    FormBuilder settingsBar = FormBuilder.forFooter(null);
    settingsBar.startLine();
    settingsBar.addComponent(laneSelector.getLabel());
    settingsBar.addComponent(laneSelector.getComponent());
    settingsBar.addComponent(directionSelector.getLabel());
    settingsBar.addComponent(directionSelector.getComponent());

    JPanel p = new JPanel(new BorderLayout());
    p.setBorder(FormBuilder.DEFAULT_BORDER);
    p.add(new JScrollPane(table), BorderLayout.CENTER);
    p.add(detailEditor.getComponent(), BorderLayout.EAST);

    JPanel main = getContentPanel();
    main.add(p, BorderLayout.CENTER);
    main.add(settingsBar.getPanel(), BorderLayout.SOUTH);
  }

  /**
   * Let the editor follow changes in the lane list.
   */
  public void setLaneList(LaneListModel list) {
    laneList = list;
    laneSelector.setListModel(list);
  }

  //************************* Entry selection ***********************************

  /**
   * Fill the panels with data from the given intersection lane.
   */
  private void showEntry(IntersectionLane config) {
    // Selector events are off while they are filled, so showing an entry is not applied back to it
    // as an edit.
    disableEvents();
    if (config != null) {
      laneSelector.setSelected(config.getLane());
      laneSelector.setInputEnabled(true);
      directionSelector.setSelected(config.getSide());
      directionSelector.setInputEnabled(true);
    } else {
      laneSelector.reset();
      laneSelector.setInputEnabled(false);
      directionSelector.clearSelection();
      directionSelector.setInputEnabled(false);
    }
    enableEvents();
    // Set after events are back on, so a late handler cannot apply a change to the previous entry.
    currentEntry = config;
  }

  private void onRowSelected() {
    int row = table.getSelectedRow();
    // The row is checked against the entry count, because an out-of-range or -1 selection means no
    // entry.
    if (row >= 0 && row < laneModel.getEntryCount()) {
      showEntry(laneModel.rowAt(row));
      detailEditor.setSelectionActive(true);
    } else {
      showEntry(null);
      detailEditor.setSelectionActive(false);
    }
  }

  //************************* Button handlers ***********************************

  /**
   * Add a new intersection lane to the end of the table. This new lane follows the lane
   * of the last entry on the table, if present. Otherwise the first entry in the lane
   * list will be used.
   */
  void addLane() {
    int row = laneModel.getEntryCount();
    Turnout lane = findItemForRow(row);
    if (lane != null) {
      // The new lane gets number row + 1, its position counted from 1, and faces NEXT.
      IntersectionLane entry = IntersectionLane.of(lane, TrackSide.NEXT, row + 1);
      laneModel.addEntry(entry);
      // Selecting the new row shows it in the selectors.
      table.selectRow(row);
      fireChange();
    }
  }

  /**
   * Insert a new intersection lane before the selected lane. This new lane will be based on
   * the selected lane, or the previous item on the table, if previous entries
   * are present. If no selection can be made, the first entry in the lane list will be used.
   */
  void insertLane() {
    int row = table.getSelectedRow();
    // Without a selected row nothing is inserted.
    if (row >= 0) {
      Turnout lane = findItemForRow(row);
      if (lane != null) {
        IntersectionLane redirectEntry = IntersectionLane.of(lane, TrackSide.NEXT, 0);
        laneModel.insertEntry(row, redirectEntry);
        table.selectRow(row);
        fireChange();
      }
    }
  }

  /**
   * Remove the currently selected lane from the table.
   */
  void removeLane() {
    int row = table.getSelectedRow();
    if (row >= 0) {
      laneModel.removeRowAt(row);
      int rowCount = table.getRowCount();
      if (rowCount > 0) {
        // After a removal the row at the same index, the former next one, is selected; removing
        // the last row selects the one before it.
        if (row < rowCount) {
          // select the following entry
        } else {
          row = row - 1;
        }
        table.selectRow(row);
      }
      fireChange();
    }
  }

  /**
   * Proposes a lane for a new entry at the given row: the lane before the current row's lane, else
   * the one after the previous row's lane, else the first lane of the list. With an empty list the
   * selector's lane is used.
   */
  private Turnout findItemForRow(int row) {
    int size = laneList.getSize();
    if (size > 0 && row >= 0) {
      if (row < laneModel.getEntryCount()) {
        // take the lane before the lane of this entry
        String curName = laneModel.rowAt(row).getLane().getName();
        int curPos = laneList.indexOfName(curName);
        // At position 0 there is no lane before it, so it falls through to the previous row.
        if (curPos > 0) {
          return (Turnout) laneList.getItem(curPos - 1);
        }
      }
      if (row > 0) {
        // take the lane after the lane of the previous entry
        String curName = laneModel.rowAt(row - 1).getLane().getName();
        int curPos = laneList.indexOfName(curName);
        // An unknown name restarts at the first lane.
        if (curPos < 0) {
          return (Turnout) laneList.getItem(0);
        }
        if (curPos + 1 < size) {
          return (Turnout) laneList.getItem(curPos + 1);
        }
      }
      return (Turnout) laneList.getItem(0);
    } else {
      return (Turnout) laneSelector.getSelected();
    }
  }

  private void applyLaneChange() {
    if (currentEntry != null) {
      Turnout selectedLane = (Turnout) laneSelector.getSelected();
      // Identity comparison: only a different lane object makes a new entry.
      if (currentEntry.getLane() != selectedLane) {
        IntersectionLane newEntry = currentEntry.withLaneRef(selectedLane);
        replaceEntry(newEntry);
      }
    }
  }

  private void applyDirectionChange() {
    if (currentEntry != null) {
      TrackSide selectedDirection = (TrackSide) directionSelector.getSelected();
      if (currentEntry.getSide() != selectedDirection) {
        IntersectionLane newEntry = currentEntry.withSideRef(selectedDirection);
        replaceEntry(newEntry);
      }
    }
  }

  /**
   * Apply the entry to the table, checking that it is different from the current entry.
   */
  private void replaceEntry(IntersectionLane entry) {
    // Entries are replaced, not changed, so a new object means a real change.
    if (currentEntry != entry) {
      int selRow = table.getSelectedRow();
      if (selRow >= 0) {
        laneModel.replaceRow(selRow, entry);
      }
      currentEntry = entry;
      fireChange();
    }
  }

  //******************************** Load and Save *******************************

  /**
   * Load data into the editor.
   */
  @Override
  public void loadState(ConfigElement node) {
    if (node != null) {
      ComponentState.restore(table, node.getChild(LANES_KEY, false));
    }
  }

  /**
   * Save data from the editor.
   */
  @Override
  public void saveState(ConfigElement node) {
    Checks.requireNonNull(node, "node");
    ComponentState.store(table, node.getChild(LANES_KEY, true));
  }

}

/*
 * Shows and edits the track option rows of one accessory state: an enabled check box, the state
 * name, and one column per output. A mapping goes into the model through applyMapping from the
 * state's default or override, and getCurrentMapping rebuilds one from the rows now in the table.
 * Delete and swap act on the selected rows from the keyboard or a popup menu. updateColumn
 * switches the table between the default and override mappings, and setColumnCount adds or removes
 * output columns. Column widths are kept under the "state-mapping" config child.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.popup.PopupMouseListener;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.model.AccessoryMapping;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Output;
import nl.gallafen.train.model.StateOptions;
import nl.gallafen.train.model.TrackOption;
import nl.gallafen.train.swing.control.CountSelector;
import nl.gallafen.train.swing.style.StateSettings;
import nl.gallafen.train.swing.style.TableStyle;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

public final class StateMappingPanel implements Configurable, ComponentProvider {
  private static final String MAPPING_KEY = "state-mapping";

  /**
   * Title of every OutputColumn.
   */
  protected static final String OUTPUT_LABEL = Messages.getString("accessory.state.output");
  private final MappingModel model = new MappingModel();
  private final SizedTable table = new MappingTable2(this, model);
  private final JScrollPane scrollPane = new JScrollPane(table);
  private final TableStyle tableStyle;
  private final StateSettings settings;
  private final CountSelector countSelector;

  /**
   * The state whose mapping is shown. The constructor stores it without applying its mapping, so a
   * later setSelected with that same state changes nothing; reset or applyMapping fill the rows.
   */
  private AccessoryState accessoryState;

  public StateMappingPanel(final AccessoryState selectedAccessoryState, final TableStyle style, final StateSettings config) {
    tableStyle = style;
    settings = config;
    countSelector = new CountSelector(null, config, true);
    accessoryState = selectedAccessoryState;
    setupColumns();
  }

  /**
   * Column order is enabled (0), state name (1), then outputs from 2; setColumnCount counts output
   * columns on this basis.
   */
  private void setupColumns() {
    final String stateTitle = Messages.getString("accessory.state.enabled");
    final String nameTitle = Messages.getString("accessory.state");

    model.addColumn(new EnabledColumn(this, stateTitle));
    model.addColumn(new StateColumn3(this, nameTitle));
    model.addColumn(new OutputColumn(0));
    model.addColumn(new OutputColumn(1));

    table.setHeaderRenderer(tableStyle);

    table.setColumnRenderer(settings);
    // Default editors go by value class: Output columns use the count selector's editor, and the
    // state column (reporting State.class) uses an Element4Editor.
    table.setDefaultEditor(Output.class, countSelector.getEditor());
    table.setDefaultEditor(State.class, new Element4Editor());

    table.fitColumn(0);
    // Column 1 is sized to fit the default state options.
    table.fitColumnToValueOption(1, StateOptions.defaults(), false);

    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.setViewportRowCount(6);
    setupActions();
  }

  private void setupActions() {
    final NamedAction deleteAction = new RunnableAction("edit.delete", "trash", this::deleteSelected);
    final NamedAction swapAction = new RunnableAction("accessory.state.output.swap", this::swapSelected);

    // Each action is its own action map key; Backspace is put straight into the input map, while
    // Delete and S go through bindAccelerator.
    final InputMap im = table.getInputMap(JComponent.WHEN_FOCUSED);
    final ActionMap am = table.getActionMap();

    am.put(deleteAction, deleteAction);
    am.put(swapAction, swapAction);
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), deleteAction);
    NamedAction.bindAccelerator(im, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
    NamedAction.bindAccelerator(im, KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), swapAction);

    final JPopupMenu menu = new JPopupMenu();
    menu.add(deleteAction);
    menu.add(swapAction);
    table.addMouseListener(new PopupMouseListener(menu));
  }

  private void deleteSelected() {
    // Rows are not removed: each selected row is replaced by its cleared copy.
    for(final int row : table.getSelectedRows()) {
      final TrackOption track = (TrackOption) model.getRow(row);
      model.updateRow(row, track.cleared());
    }
  }

  private void swapSelected() {
    final int[] rows = table.getSelectedRows();

    // With exactly two rows in the table they are swapped whatever the selection; otherwise a swap
    // needs exactly two selected rows (for example rows 0 and 2 of 3), and any other case does
    // nothing.
    if(model.getRowCount() == 2) {
      model.swapRows(0, 1);
    } else if(rows.length == 2) {
      model.swapRows(rows[0], rows[1]);
    }
  }

  @Override
  public JComponent getComponent() {
    return scrollPane;
  }

  public void addChangeListener(final ChangeListener listener) {
    model.setChangeListener(listener);
  }

  public void setTableEnabled(final boolean enabled) {
    table.setEnabled(enabled);
  }

  public void refresh() {
    table.repaint();
  }

  public int getMode() {
    // The mode comes from the settings; setSelected shows an override only in mode 1.
    return settings.getMode();
  }

  public void reset() {
    // Settings are committed before the default mapping replaces whatever is shown.
    settings.commit();
    applyMapping(accessoryState.getDefaultAccessory());
  }

  public AccessoryState getSelected() {
    return accessoryState;
  }

  public void setSelected(final AccessoryState accessory) {
    // Identity comparison, so setting the same state again keeps the current rows.
    if(accessoryState != accessory) {
      this.accessoryState = accessory;

      // the override mapping is only shown in mode 1
      final AccessoryMapping overrideMapping = accessory.getOverrideAccessory();
      if(overrideMapping != null && getMode() == 1) {
        applyMapping(overrideMapping);
      } else {
        applyMapping(accessory.getDefaultAccessory());
      }
    }
  }

  public ImmutableList getSelectedState() {
    return model.getSelectedCommand();
  }

  public AccessoryMapping getCurrentMapping() {
    // Rebuilds a mapping from the element of the selected state and the command now chosen in
    // the table.
    return AccessoryMapping.of(getSelected().getKind(), getSelectedState());
  }

  public void applyMapping(final AccessoryMapping mapping) {
    model.setRows(mapping.getRows());
    // Rows are at least 21 pixels high: a style height of 16 gives 21, and 24 gives 26.
    table.setRowHeight(Math.max(tableStyle.getHeight() + 2, 21));
  }

  public void setColumnCount(final int count) {
    // Output columns are all columns but the first two. For example, 4 columns hold 2 outputs, so
    // a count of 5 adds OutputColumn(2) to OutputColumn(4) and a count of 1 removes the last
    // column; an equal count changes nothing.
    final int columns = model.getColumnCount() - 2;
    final int additionalColumns = count - columns;
    if(additionalColumns < 0) {
      model.removeLastColumns(-additionalColumns);
    } else if(count > columns) {
      for(int i = 0; i < additionalColumns; ++i) {
        model.addColumn(new OutputColumn(columns + i));
      }
    }
  }

  public void updateColumn(final int index) {
    final int col = index;
    // The count selector always takes the index, but the table switches only when the state has an
    // override mapping.
    countSelector.setCount(col);
    final AccessoryMapping current = accessoryState.getOverrideAccessory();
    if(current != null) {
      final AccessoryMapping mapping = getCurrentMapping();
      // With index 2 the override replaces the default if the table now equals the default; any
      // other index brings back the default if the table equals the override. Both checks compare
      // the mapping rebuilt from the rows with equals.
      if(col == 2) {
        if(mapping.equals(accessoryState.getDefaultAccessory())) {
          applyMapping(current);
        }
      } else if(mapping.equals(current)) {
        applyMapping(accessoryState.getDefaultAccessory());
      }
    }
  }

  // State persistence
  @Override
  public void loadState(final ConfigElement state) {
    // A null state is ignored; the widths come from the child that saveState writes.
    if(state != null) ViewState.restoreColumnWidths(table, state.getChild(MAPPING_KEY, false));
  }

  @Override
  public void saveState(final ConfigElement state) {
      // Column widths go into the state's "state-mapping" child.
      ViewState.saveColumns(table, state.getChild(MAPPING_KEY, true));
  }
}

/*
 * Form panel for editing turntable connections: a table of connections on the left and, on the
 * right, a connection count chooser, a programmed checkbox, a step delay spinner in milliseconds,
 * an optional turntable selector and an icon diagram. Listeners wire the parts together: selection
 * changes restyle the diagram, model changes fire a state change and rebuild the diagram, count
 * changes resize the model, and delay or programmed edits fire a state change while the panel is
 * notifying.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.ChangeNotifyingFormPanel;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.label2.AlignedLabelRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.model.TurntableConnectionDirection;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.swing.icon.EndpointIcon;
import nl.gallafen.train.swing.renderer.ComponentTextRenderer;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.settings.list.GroupListSelector;
import nl.gallafen.train.swing.settings.list.ModeSelector;

public class TurntableConnectionsPanel extends ChangeNotifyingFormPanel {

  /**
   * Upper bound of the connection count chooser; it matches the fixed array size in
   * TurntableConnectionTableModel.
   */
  private static final int MAX_CONNECTIONS = 96;
  /**
   * Name of the child config element under which the table's column widths are saved and restored.
   */
  private static final String CONNECTIONS_KEY = "connections";

  /**
   * The diagram takes its kind from the connection set and its style from the selected row;
   * callers repaint diagramLabel after changing it.
   */
  private final EndpointIcon diagram = new EndpointIcon(1.5, TurntablePosition.ZERO_CLOCKWISE, 6);
  private final JLabel diagramLabel = new JLabel(diagram);

  private final FontSizeChooser maxConnections = FontSizeChooser.create(
      "turntable.connections.max", 2, MAX_CONNECTIONS, 2, 48);
  private final SpinnerPanel stepDelay = new SpinnerPanel("turntable.step.delay", 0, 7500, 100,
      1500, TimeUnit2.MS);
  private final CheckBoxSetting programmed = CheckBoxSetting.createWithText(false,
      "turntable.programmed");

  /**
   * May be null; buildUi then leaves out the turntable row.
   */
  private final GroupListSelector turntable;

  /**
   * Created with 48, the same value passed last to the count chooser above.
   */
  private final TurntableConnectionTableModel connectionModel = new TurntableConnectionTableModel(this, 48);
  private final ResizableTable table = new ResizableTable();

  public TurntableConnectionsPanel(GroupListSelector turntable) {
    super();
    this.turntable = turntable;
    // Runs after turntable is assigned, because buildUi tests it for null.
    buildUi();
  }

  private void buildUi() {
    ModeSelector modeSelector = new ModeSelector();

    table.setSurrendersFocusOnKeystroke(true);
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(true);
    // Columns are built once, explicitly, from the model; with auto creation off, later model
    // structure events do not rebuild them and discard the widths set below.
    table.setAutoCreateColumnsFromModel(false);
    table.setModel(connectionModel);
    table.createDefaultColumnsFromModel();
    // Single selection lets getSelectedRow name the one connection that the diagram highlights.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    table.setRowSelectionAllowed(true);
    // Auto resize is off so that the fixed widths below are kept instead of being stretched to the
    // viewport.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    table.setDefaultRendererFor(new ComponentTextRenderer());
    table.setDefaultRendererFor(new AlignedLabelRenderer(Integer.class, SwingConstants.CENTER));
    table.setDefaultEditor(TurntableConnectionDirection.class, modeSelector.getCellEditor());

    // Columns 0 and 1 take their header width; column 2 is sized to the mode selector's items.
    table.fixColumnWidthToHeader(0);
    table.fixColumnWidthToHeader(1);
    table.fitColumnToValuesLimited(2, modeSelector.getItems(), true);
    table.updatePreferredSize(10);
    table.getSelectionModel().addListSelectionListener(new ConnectionSelectionListener2(this));

    // One listener instance serves both the delay spinner and the programmed checkbox.
    ConnectionActivityListener activityListener = new ConnectionActivityListener(this);

    connectionModel.setChangeListener(new TableChangeListener(this));
    maxConnections.addListener(new ConnectionFlagListener(this));
    stepDelay.addListener(activityListener);
    programmed.addListener(activityListener);

    FormLayout layout = new FormLayout("right:default, 4dlu, default, 4dlu, default:grow", "");
    DefaultFormBuilder builder = new DefaultFormBuilder(layout);

    builder.setDefaultDialogBorder();
    builder.append(maxConnections.getLabel());
    builder.append(maxConnections.getComponent());
    builder.append(programmed.getComponent());
    builder.append(stepDelay.getLabel());
    builder.append(stepDelay.getComponent());
    builder.nextLine();
    if (turntable != null) {
      builder.append(turntable.getLabel());
      // The selector spans three form columns, covering the gap and the growing last column.
      builder.append(turntable.getComponent(), 3);
    }
    builder.appendSeparator();
    builder.append(diagramLabel, 3);

    // panel is the form panel's own container; the table scrolls on the west and the form fills
    // the centre.
    panel.setLayout(new BorderLayout());
    panel.add(new JScrollPane(table), BorderLayout.WEST);
    panel.add(builder.getPanel(), BorderLayout.CENTER);
  }

  /**
   * Only restyles for the selected row and keeps the diagram kind, so it avoids rebuilding the
   * connection set on each selection change.
   */
  void updateDiagram() {
    diagram.setStyle(getSelectedConnection());
    diagramLabel.repaint();
  }

  /**
   * Returns the selected connection.
   *
   * @return the selected turntable position.
   */
  public TurntablePosition getSelectedConnection() {
    // With no selection getSelectedRow returns -1, which is passed on unchanged.
    return TurntablePosition.of(table.getSelectedRow(), true);
  }

  /**
   * Reads the chooser and applies its value; setConnectionCount then writes the same value back to
   * the chooser.
   */
  protected void syncConnectionCount() {
    setConnectionCount(maxConnections.getValue());
  }

  void refreshDiagram() {
    diagram.setKind(getConnectionSet());
    diagram.setStyle(getSelectedConnection());
    diagramLabel.repaint();
  }

  public boolean isProgrammed() {
    return programmed.isChecked();
  }

  public void setProgrammed(boolean programmed) {
    this.programmed.setChecked(programmed);
  }

  public void setProgrammedNotify(boolean programmed) {
    this.programmed.setCheckedNotify(programmed);
  }

  public int getStepDelay() {
    return stepDelay.getValue();
  }

  public void setStepDelay(int stepDelay) {
    this.stepDelay.setValue(stepDelay);
  }

  public int getConnectionCount() {
    return connectionModel.getConnectionCount();
  }

  public void setConnectionCount(int connectionCount) {
    // The selection is saved before the model changes and then given back to selectRowClamped, so
    // the table keeps a selection after its row count changes.
    int selectedRow = table.getSelectedRow();
    connectionModel.setConnectionCount(connectionCount);
    // Keeps the chooser matching the model when the count is set from outside the chooser.
    maxConnections.setValue(connectionCount);
    table.selectRowClamped(selectedRow);
  }

  public TurntableConnections getConnectionSet() {
    return connectionModel.buildConnectionSet();
  }

  public void setConnectionSet(TurntableConnections connectionSet) {
    int selectedRow = table.getSelectedRow();

    connectionModel.applyConnectionSet(connectionSet);
    // The chooser follows the slot count of the set that was applied.
    maxConnections.setValue(connectionSet.getSlotCount());
    table.selectRowClamped(selectedRow);
  }

  public void setAllEnabled(boolean enabled) {
    // Turns the container, the table and all three settings on or off together.
    panel.setEnabled(enabled);
    table.setEnabled(enabled);
    stepDelay.setEnabled3(enabled);
    programmed.setEnabled3(enabled);
    maxConnections.setEnabled3(enabled);
  }

  public void resetConnections() {
    // Resets the model and then each setting.
    connectionModel.reset();
    stepDelay.reset();
    programmed.reset();
    maxConnections.reset();
  }

  public void loadConnections(ConfigElement parent) {
    // A null parent leaves the current column widths unchanged.
    if (parent != null) {
      ConfigElement node = parent.getChild(CONNECTIONS_KEY, false);
      ViewState.restoreColumnWidths(table, node);
    }
  }

  public void saveConnections(ConfigElement parent) {
    // Unlike loadConnections, saving needs a parent; null fails this check.
    Preconditions.checkNotNull("node", parent);
    ViewState.saveColumns(table, parent.getChild(CONNECTIONS_KEY, true));
  }

}

/*
 * Editor for a transfer's connection table: a scrolling table of up to twelve slots, a count
 * chooser, and a label showing a block icon preview. The table model holds the slot states; the
 * chooser drives setCount through ConnectionRefreshListener, model changes reach listeners and the
 * icon through ConnectionChangeListener, and row selection changes which step the icon highlights.
 * setCount and setConnections keep the selected row, the model's count and the chooser's value in
 * step. Column widths are saved to and restored from a configuration child named connections.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.ChangeNotifyingFormPanel;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.label2.AlignedLabelRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.ResizableTable;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.settings.list.DirectionSelector;
import nl.gallafen.train.swing.settings.list.GroupListSelector;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.icon.BlockIcon;
import nl.gallafen.train.swing.renderer.ComponentTextRenderer;
import nl.gallafen.train.swing.renderer.FormattedItemRenderer;
import nl.gallafen.train.swing.items.model.ChoiceModel;

/**
 * Panel with a table of transfer connections, each with a side and a feedback.
 */
public class TransferConnectionsPanel extends ChangeNotifyingFormPanel {

  /**
   * Upper bound for the count chooser and the size of the model's slot array; both the chooser's
   * last argument and the model start from half of it, six.
   */
  private static final int MAX_CONNECTIONS = 12;

  private static final String CONNECTIONS_KEY = "connections";

  private final BlockIcon icon = new BlockIcon(1.5, StepState.IDLE_STEP, 6);
  /**
   * The label only shows the icon; refreshAll and updateDisplay change the icon and then repaint
   * this label.
   */
  private final JLabel label = new JLabel(icon);

  private final GroupListSelector selector;
  private final FormattedItemRenderer connectionRenderer;

  /**
   * Its value is read as the slot count by setCountFromField and written back by setCount,
   * setConnections and reset.
   */
  private final FontSizeChooser connectionCount = FontSizeChooser.create("transfer.table.connections.max",
      2, MAX_CONNECTIONS, 1, MAX_CONNECTIONS / 2);

  private final ConnectionTableModel connectionModel = new ConnectionTableModel(this, MAX_CONNECTIONS / 2);
  private final ResizableTable table = new ResizableTable();

  /**
   * Create a new connection table editor panel.
   * 
   * @param controller the controller for editor related actions
   */
  public TransferConnectionsPanel(TrainController controller) {
    // One formatter from the controller serves both the sensor editor and the renderer, so edited
    // and displayed sensors read alike.
    ItemFormatter f = controller.getDrawing();
    this.selector = new GroupListSelector(null, true, f);
    this.connectionRenderer = new FormattedItemRenderer(f);

    // Runs after the selector and renderer are set, since it installs both into the table.
    initUi();
  }

  private void initUi() {
    DirectionSelector directions = new DirectionSelector("transfer.table.connections.side");

    /* Configure table. */
    table.setSurrendersFocusOnKeystroke(true);
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(true);
    // Columns are built once from the model's four columns and not rebuilt from it afterwards, so
    // the widths fixed below and widths restored by loadNode stay in place.
    table.setAutoCreateColumnsFromModel(false);
    table.setModel(connectionModel);
    table.createDefaultColumnsFromModel();

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    table.setRowSelectionAllowed(true);
    table.setAutoResizeMode(ResizableTable.AUTO_RESIZE_LAST_COLUMN);
    table.setDefaultRendererFor(new AlignedLabelRenderer(Integer.class, 0));
    table.setDefaultRendererFor(new ComponentTextRenderer());
    table.setDefaultRendererFor(connectionRenderer);
    // The side column is edited with a direction selector and the feedback column with the group
    // list selector's editor.
    table.setDefaultEditor(Direction.class, directions.getCellEditor());
    table.setDefaultEditor(Sensor.class, selector.getEditor());
    // Rows take the selector's height so the feedback editor fits a row.
    table.setRowHeight(selector.getRowHeight());

    /* Configure table columns. */
    table.fixColumnWidthToHeader(0);
    table.fixColumnWidthToHeader(1);
    table.fitColumnMinWidth(2, directions.getComponent().getPreferredSize().width);
    table.updatePreferredSize(10);

    /* Add listeners. */
    table.getSelectionModel().addListSelectionListener(new ConnectionSelectionListener(this));
    connectionModel.setChangeListener(new ConnectionChangeListener(this));
    connectionCount.addListener(new ConnectionRefreshListener(this));

    /* Build form. */
    FormLayout layout = new FormLayout("right:default, 4dlu, default", "");

    DefaultFormBuilder builder = new DefaultFormBuilder(layout);
    builder.setDefaultDialogBorder();

    /* Connection count field. */
    builder.append(connectionCount.getLabel());
    builder.append(connectionCount.getComponent());
    builder.appendSeparator();
    builder.append(label, 3);

    // Table in the centre with the count form to its east.
    panel.setLayout(new BorderLayout());
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    panel.add(builder.getPanel(), BorderLayout.EAST);
  }

  /*
   * ===============================================================================================
   */
  void updateDisplay() {
    // Changes only the highlighted step; refreshAll also rebuilds the icon's connections.
    icon.setStyle(getSelectedSide());
    label.repaint();
  }

  public StepState getSelectedSide() {
    // The selected row index is used as the step, so row 3 highlights step 3; with no selection
    // JTable gives -1, which is passed on unchanged.
    return StepState.create(table.getSelectedRow(), true);
  }

  public void setEditedConnection(ChoiceModel model) {
    selector.setModel(model);
  }

  protected void setCountFromField() {
    setCount(connectionCount.getValue());
  }

  void refreshAll() {
    // The icon's kind is rebuilt from the whole current connection table, then its style from the
    // selected row.
    icon.setKind(getConnections());
    icon.setStyle(getSelectedSide());

    label.repaint();
  }

  /*
   * ===============================================================================================
   */

  public int getCount() {
    return connectionModel.getCount();
  }

  public void setCount(int count) {
    // Read before the model changes because a data-changed event clears the table's selection; the
    // row is selected again afterwards.
    int sel = table.getSelectedRow();
    connectionModel.setCount(count);

    // The chooser is set after the model; should this lead back to setCount, the model ignores an
    // unchanged count.
    connectionCount.setValue(count);
    table.selectRow(sel);
  }

  public ConnectionTable getConnections() {
    return connectionModel.getConnections();
  }

  public void setConnections(ConnectionTable table) {
    // The parameter hides the table field, hence this.table; the slot count is read before the
    // model is loaded.
    int sel = this.table.getSelectedRow();
    int count = table.getSlotCount();

    connectionModel.setConnections(table);

    connectionCount.setValue(count);
    this.table.selectRow(sel);
  }

  /* ================================================================================================ */

  public void setEditable(boolean edit) {
    panel.setEnabled(edit);
    table.setEnabled(edit);
    connectionCount.setEnabled3(edit);
  }

  /* ================================================================================================ */

  /** Reset the panel. */
  public void reset() {
    // Clears the current slots' states, fires table events and refreshes the icon before the count
    // is reset.
    connectionModel.reset();

    // The chooser goes back to its default and the model count follows it, after the connection
    // states are cleared.
    connectionCount.reset();
    connectionModel.setCount(connectionCount.getValue());
  }

  /* ================================================================================================ */

  /**
   * Initialize the editor view state from a ViewState node.
   * 
   * @param node the node to read state from, may be null
   */
  public void loadNode(ConfigElement node) {
    if (node != null) {
      // A null node leaves the current column widths as they are.
      ViewState.restoreColumnWidths(table, node.getChild(CONNECTIONS_KEY, false));
    }
  }

  /**
   * Write editor view state to a ViewState node.
   * 
   * @param node the node to store state in
   */
  public void saveNode(ConfigElement node) {
    // Saving needs a node, unlike loadNode, which accepts null.
    Preconditions.checkNotNull("node", node);
    ViewState.saveColumns(table, node.getChild(CONNECTIONS_KEY, true));
  }
}

/*
 * Form tab that edits a set of connections: a table over ConnectionTableModel2, a numeric field
 * for the row count, and a label showing a RouteIcon. Table edits fire the panel's change event
 * and redraw the icon from the current ConnectionSet and the selected row, while changing the
 * count field resizes the model. setConnections and getConnections move whole ConnectionSets in
 * and out, and bind hooks a listener that redraws the icon on every state change of an outside
 * source.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public final class ConnectionsPanel extends nl.gallafen.swing.FormPanelBase {

    /**
     * Same as the length of the model's row array.
     */
    private static final int MAX_CONNECTIONS = 32;
    private static final String CONNECTIONS_KEY = "connections";

    private final nl.gallafen.train.swing.icon.RouteIcon icon = new nl.gallafen.train.swing.icon.RouteIcon(
        1.5, nl.gallafen.train.model.TransferTable.NONE_INACTIVE,
        6);
    private final JLabel label = new JLabel(icon);
    private final nl.gallafen.train.swing.controls.choice.FeedbackChooser feedbackEditor;
    private final nl.gallafen.train.swing.render.DetectorRenderer sideRenderer;
    private final nl.gallafen.train.swing.render.ConnectionRenderer connectionRenderer;
    /**
     * Kept as one instance so unbind removes exactly the listener that bind added.
     */
    private final javax.swing.event.ChangeListener stateListener = e -> refreshIcons();
    private final nl.gallafen.swing.input.IntField maxConnections =
        nl.gallafen.swing.input.IntField.create("transfer.table.connections.max", 2,
            MAX_CONNECTIONS, 1, 6);
    /**
     * Starts with 6 rows; this runs during field initialisation, so the model already holds this
     * panel before the constructor body creates the editors and renderers.
     */
    private final ConnectionTableModel2 tableModel = new ConnectionTableModel2(
        this, 6);
    // Widgets to form the tab-content.
    private final nl.gallafen.swing.table.SizedTable table = new nl.gallafen.swing.table.SizedTable();

    public ConnectionsPanel(nl.gallafen.train.swing.MainFrame controller) {
        nl.gallafen.train.swing.formatters.TrackInfoFormatter trackFormatter = controller
            .getTrackFormatter();
        feedbackEditor = nl.gallafen.train.swing.controls.choice.FeedbackChooser
            .create(trackFormatter);
        sideRenderer = new nl.gallafen.train.swing.render.DetectorRenderer(
            trackFormatter);
        connectionRenderer = new nl.gallafen.train.swing.render.ConnectionRenderer(
            controller.getConnectionFormatter());
        buildLayout();
    }

    private void buildLayout() {
        nl.gallafen.train.swing.controls.choice.TrainDirectionSelector trainSide = nl.gallafen.train.swing.controls.choice.TrainDirectionSelector
            .create("transfer.table.connections.side");
        table.setSurrendersFocusOnKeystroke(true);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(true);
        // With auto-creation off, setting the model creates no columns, so they are created once
        // here; the renderers, editors and widths set below stay in place across later data
        // changes.
        table.setAutoCreateColumnsFromModel(false);
        table.setModel(tableModel);
        table.createDefaultColumnsFromModel();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setColumnRenderer(nl.gallafen.swing.labels.AlignedRenderer
            .forClass(Integer.class));
        table.setColumnRenderer(connectionRenderer);
        table.setColumnRenderer(sideRenderer);
        // Editors are picked by each column's value class: TrackSide for the side column, RailItem
        // for the feedback column.
        table.setDefaultEditor(nl.gallafen.train.model.TrackSide.class,
            trainSide.getBinding());
        table.setDefaultEditor(nl.gallafen.train.model.RailItem.class,
            feedbackEditor.getCellEditor());
        table.setRowHeight(feedbackEditor.getRowHeight());
        table.fitColumn(0);
        table.fitColumn(1);
        // Column 2 is the side column; its width follows the preferred width of the direction
        // combo used as its editor.
        table.fixColumnWidth(2, trainSide.getCombo().getPreferredSize().width, null);
        table.setViewportRowCount(10);
        // Update routing-icon on row-selection.
        table.getSelectionModel()
            .addListSelectionListener(e -> {
                // Selection changes only redraw the icon while the panel is shown.
                if (isPanelVisible()) {
                    refreshIcon();
                }
            });
        // Update routing-icon on content-change.
        tableModel.setChangeListener(e -> {
            fireChanged();
            refreshIcons();
        });
        // Expand/shrink connections-table.
        maxConnections.addListener((source, oldValue, newValue) -> onMaxChanged());
        final nl.gallafen.swing.layout.FormBuilder form = nl.gallafen.swing.layout.FormBuilder.createForm(null);
        form.start();
        form.add(maxConnections.getLabel());
        form.add(maxConnections.getInputComponent());
        form.nextRow();
        form.finish();
        form.addFooter(label);
        JPanel p = getContent();
        p.add(new JScrollPane(table), BorderLayout.CENTER);
        p.add(form.getPanel(), BorderLayout.EAST);
    }

    /**
     * Updates only the highlighted route; unlike refreshIcons it does not rebuild the connection
     * detail.
     */
    void refreshIcon() {
        icon.setRoute(getSelectedConnection());
        label.repaint();
    }

    public nl.gallafen.train.model.TransferTable getSelectedConnection() {
        // getSelectedRow gives -1 when no row is selected, and that value is passed on unchanged.
        return nl.gallafen.train.model.TransferTable.createActive(table.getSelectedRow());
    }

    public void setSource(nl.gallafen.train.swing.data.source.RailItemSource feedbackSource) {
        feedbackEditor.setSource(feedbackSource);
    }

    /**
     * The feedbacks the connections choose from.
     */
    public void setModel(javax.swing.ListModel feedbacks) {
        feedbackEditor.setSource(feedbacks);
    }

    /**
     * Shows the connections anew on each change of the state of the given source.
     */
    public void bind(nl.gallafen.util.events.StateObservable source) {
        source.addStateListener(stateListener);
    }

    public void unbind(nl.gallafen.util.events.StateObservable source) {
        source.removeStateListener(stateListener);
    }

    private void onMaxChanged() {
        int count = maxConnections.getValue();
        setConnectionCount(count);
    }

    /**
     * Rebuilds a ConnectionSet through toData on every call so the icon shows the current rows,
     * then marks the selected one.
     */
    void refreshIcons() {
        icon.setDetail(getConnections());
        icon.setRoute(getSelectedConnection());
        label.repaint();
    }

    public int getConnectionCount() {
        return tableModel.getConnectionCount();
    }

    public void setConnectionCount(int connectionCount) {
        // The selected row is saved and re-selected afterwards because the model's data-changed
        // event clears the JTable selection; if setting the field calls onMaxChanged, the model
        // sees an unchanged count and does nothing.
        int row = table.getSelectedRow();
        tableModel.setConnectionCount(connectionCount);
        maxConnections.setValue(connectionCount);
        table.selectRow(row);
    }

    public nl.gallafen.train.model.ConnectionSet getConnections() {
        return tableModel.toData();
    }

    public void setConnections(nl.gallafen.train.model.ConnectionSet table) {
        int row = this.table.getSelectedRow();
        final int count = table.getSlotCount();
        tableModel.fromData(table);
        // The field follows the model only after the model already holds the new slot count.
        maxConnections.setValue(count);
        this.table.selectRow(row);
    }

    public void setPanelEnabled(boolean enabled) {
        setFormEnabled(enabled);
        table.setEnabled(enabled);
        maxConnections.setEnabled(enabled);
    }

    public void reset() {
        tableModel.reset();
        maxConnections.resetValue();
    }

    public void loadFromNode(nl.gallafen.common.config.ConfigElement root) {
        // A null root leaves the column widths unchanged.
        if (root != null) {
            nl.gallafen.swing.state.ViewState.restoreColumnWidths(table, root.getChild(
                CONNECTIONS_KEY, false));
        }
    }

    public void saveToNode(nl.gallafen.common.config.ConfigElement root) {
        // Unlike loading, saving needs a node and fails on null.
        nl.gallafen.util.Checks.requireNonNull(root, "node");
        nl.gallafen.swing.state.ViewState.saveColumns(table, root.getChild(CONNECTIONS_KEY, true));
    }

}

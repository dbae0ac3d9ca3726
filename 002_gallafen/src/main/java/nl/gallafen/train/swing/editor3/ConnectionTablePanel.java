/*
 * Shows the connection rows of a ConnectionSlotTableModel in a table, next to a field for the
 * connection count and an icon that previews the current state. Editing a cell changes the model,
 * and the model's change listener notifies this panel's own listeners and then redraws the icon. A
 * change of selection only updates the icon's aspect. A change in the count field resizes the
 * model through setConnectionCount. setConnectionsState loads a FunctionArray into the model and
 * sets the count field to its slot count. The table's own view state is saved and restored under a
 * child element of the caller's config.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nl.gallafen.swing.AbstractPanel;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.file.IntegerField;
import nl.gallafen.swing.labels.AlignedRenderer;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.swing.table.ItemTable;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.items.models.FeedbackListModel;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.icon.ShiftStepIcon;
import nl.gallafen.train.swing.controls.choice.FeedbackChooser;
import nl.gallafen.train.swing.render.BlockGroupRenderer;
import nl.gallafen.train.swing.render.DetectorRenderer;
import nl.gallafen.util.Checks;
import nl.gallafen.common.config.ConfigElement;

/**
 * Connections table. 
 */
public final class ConnectionTablePanel extends AbstractPanel {
	
	/**
	 * Upper bound for the connection count; must not exceed the 32 row slots held by
	 * ConnectionSlotTableModel.
	 */
	private static final int MAX_ROWS = 32;
	/**
	 * Name of the child config element that holds the table's view state.
	 */
	private static final String CONNECTIONS = "connections"; //$NON-NLS-1$
	
	private final ShiftStepIcon icon; 
	private final JLabel iconLabel;
	private final FeedbackChooser cellEditor;
	private final DetectorRenderer renderer;
	private final BlockGroupRenderer stateRenderer;
	private final IntegerField maxConnections;
	private final ConnectionSlotTableModel model;
	private final ItemTable table;
	
	/**
	 * The model starts with 6 rows, the same value passed last to the count field. configureTable
	 * must run last, because it wires up every field assigned above.
	 */
	public ConnectionTablePanel(MainFrame controller) {
		this.icon = new ShiftStepIcon(1.15, DirectionStep.INACTIVE_FALSE, 8);
		this.iconLabel = new JLabel(icon);
		this.maxConnections = IntegerField.create("shift.table.connections.max", 2, MAX_ROWS, 1, 6); //$NON-NLS-1$
		this.model = new ConnectionSlotTableModel(this, 6);
		this.table = new ItemTable();
		final TrackInfoFormatter formatter = controller.getTrackFormatter();
		this.cellEditor = FeedbackChooser.create(formatter); 
		this.renderer = new DetectorRenderer(formatter);              
		this.stateRenderer = new BlockGroupRenderer(controller.getTrackStyle());
		configureTable();
	}

	/**
	 * Auto-creation of columns is turned off before setModel, so that setModel does not build
	 * columns itself. They are then created exactly once from the model.
	 */
	private void configureTable() {
		table.setSurrendersFocusOnKeystroke(true);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(true);
		table.setAutoCreateColumnsFromModel(false);
		table.setModel(model);
		table.createDefaultColumnsFromModel();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.addRenderer(AlignedRenderer.forClass(Integer.class));
		table.addRenderer(stateRenderer);
		table.addRenderer(renderer);
		// RailItem cells are edited through the feedback chooser. The row height is taken from the
		// chooser so that its editor fits inside a row.
		table.setDefaultEditor(RailItem.class, cellEditor.getCellEditor());
		table.setRowHeight(cellEditor.getRowHeight());
		table.fitColumn(0);
		table.fitColumn(1);
		table.setVisibleRows(10);

		// Selection events are ignored while the panel is not listening.
		table.getSelectionModel().addListSelectionListener(e -> {
			if (isListening()) refreshDetails();
		});
		// Listeners are notified first, and then the icon is redrawn with the new direction and
		// aspect.
		model.addChangeListener(event -> {
			fireStateChanged();
			refreshConnections();
		});
		maxConnections.addListener((source, oldValue, newValue) -> onStepChanged());

		// Compact side form: the count label and field in one row, and the icon below them after
		// glue.
		final LayoutBuilder maxConnectionsBuilder = FormBuilder.createCompact(null); 
		maxConnectionsBuilder.begin();
		maxConnectionsBuilder.add(maxConnections.getLabel());
		maxConnectionsBuilder.add(maxConnections.getComponent());
		maxConnectionsBuilder.newRow();
		maxConnectionsBuilder.addGlue();
		maxConnectionsBuilder.addFull(iconLabel);

		final JPanel panel = getContentPanel(); 
		panel.setLayout(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(maxConnectionsBuilder.build(), BorderLayout.EAST);
	}

	/**
	 * Updates only the icon's aspect from the selection. The direction is left as it is.
	 */
	void refreshDetails() {
		icon.setAspect(getSelectedConnection());
		iconLabel.repaint();
	}

	/**
	 * @return the step of the selected row
	 */
	public DirectionStep getSelectedConnection() {
		// The selected row index is passed straight to DirectionStep.activeStep. When no row is
		// selected, JTable reports -1, and that value is passed on unchanged.
		return DirectionStep.activeStep(table.getSelectedRow());
	}

	/**
	 * Sets the feedback items model of the cell editor.
	 */
	public void setItemModel(FeedbackListModel itemModel) {
		cellEditor.setSource(itemModel);
	}

	/**
	 * Listens to changes of the maximum nr of connections. 
	 */
	private void onStepChanged() {
		setConnectionCount(maxConnections.getValue());
	}

	/**
	 * Updates the symbol. Called when the model has changed.
	 */
	void refreshConnections() {
		// Unlike refreshDetails, this also recomputes the direction from the full model state.
		icon.setDirection(getConnectionsState());
		icon.setAspect(getSelectedConnection());
		iconLabel.repaint();
	}
		
	/**
	 * 
	 * @return the number of connection rows
	 */
	public int getConnectionCount() {
		return model.getConnectionCount();
	}

	/**
	 * Sets the number of rows. Settings of the remaining rows are retained.
	 * @param count the new number of rows
	 */
	public void setConnectionCount(int count) {
		// The selected row is captured before the model is resized and restored afterwards, so the
		// selection survives the model change. The count field is then set to the requested count.
		final int row = table.getSelectedRow();
		model.setRowCount(count);
		maxConnections.setValue(count);
		table.restoreSelection(row);
	}

	/**
	 * @return the current connection settings
	 */	
	public FunctionArray getConnectionsState() {
		return model.getState();
	}

	/**
	 * Shows the given connection state.
	 * @param state the connection state
	 */
	public void setConnectionsState(FunctionArray state) {
		// The count field follows the slot count of the state that is loaded. For example, a state
		// with 4 slots sets the field to 4.
		final int row = table.getSelectedRow();
		final int connections = state.getSlotCount();
		model.setState(state);
		maxConnections.setValue(connections);
		table.restoreSelection(row);
	}
	
	/**
	 * Turns editing on or off for the content, the table and the count field together.
	 */
	public void setEditable(boolean editable) {
		setContentEnabled(editable);
		table.setEnabled(editable);
		maxConnections.setEnabled(editable);
	}

	/**
	 * Resets all connections to their initial state.
	 */
	public void resetConnections() {
		// Clears every row in the model and resets the count field to its own initial value.
		model.clearAll();
		maxConnections.reset();
	}

	/* 
	 * State save/restore
	 * ==================
	 */
	
	public void restoreState(ConfigElement state) {
		// A null state is accepted and skipped. The child element is looked up without being
		// created.
		if (state != null) {
			ComponentState.restore(table, state.getChild(CONNECTIONS, false));
		}
	}

	public void saveState(ConfigElement state) {
		// A null state is rejected, and the child element is created if it is missing.
		Checks.requireNonNull(state, "node"); //$NON-NLS-1$
		ComponentState.save(table, state.getChild(CONNECTIONS, true));
	}
}

package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntableDirection;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.icon.NextTrackIcon;

@SuppressWarnings({ "nls" })
public final class ConnectionsPanel2 extends nl.gallafen.swing.EditorPanel {

	// Must not exceed the 240-entry state array in ConnectionTableModel3, because resizeStates
	// indexes up to the new count without a bounds check.
	private static final int MAX_CONNECTIONS = 240;
	private static final String CONNECTIONS_KEY = "connections";

	private final nl.gallafen.train.swing.controls.choice.FeedbackChooser feedbackEditors;
	private final nl.gallafen.train.swing.render.DetectorRenderer renderer;
	private final nl.gallafen.train.swing.render.BlockGroupRenderer trackModel;
	private final nl.gallafen.swing.table.ModelTable table;
	private final nl.gallafen.swing.file.NumberField maxConnections;
	private final NextTrackIcon gauge = new NextTrackIcon(1.5, TurntablePosition.ZERO_CLOCKWISE, 6);
	private final JLabel gaugeLabel = new JLabel(gauge);
	// Field initializers run before the constructor body, so the model receives this panel while
	// table and maxConnections are still unassigned. The model constructor only stores the
	// reference.
	private final ConnectionTableModel3 tableModel = new ConnectionTableModel3(this, 48);

	public ConnectionsPanel2(final MainFrame controller) {
		table = new nl.gallafen.swing.table.ModelTable();
		maxConnections = nl.gallafen.swing.file.NumberField.create("turntable.connections.max", 2, MAX_CONNECTIONS, 2, 48);

		final TrackInfoFormatter editors = controller.getTrackFormatter();
		feedbackEditors = nl.gallafen.train.swing.controls.choice.FeedbackChooser.create(editors);
		renderer = new nl.gallafen.train.swing.render.DetectorRenderer(editors);
		trackModel = new nl.gallafen.train.swing.render.BlockGroupRenderer(controller.getTrackStyle());

		// Runs last because it uses every field assigned above.
		buildTable();
	}

	private void buildTable() {
		final nl.gallafen.train.swing.controls.choice.RouteOptionSelector direction = new nl.gallafen.train.swing.controls.choice.RouteOptionSelector();

		table.setSurrendersFocusOnKeystroke(true);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(true);
		// Automatic column creation is turned off before setModel. The columns are then created
		// once, below, so later structure events do not rebuild them and drop the renderers and
		// sizes set here.
		table.setAutoCreateColumnsFromModel(false);
		table.setModel(tableModel);
		table.createDefaultColumnsFromModel();

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.addRenderer(nl.gallafen.swing.labels.AlignedRenderer.forClass(Integer.class));
		table.addRenderer(trackModel);
		table.addRenderer(renderer);

		// direction button editor
		table.setDefaultEditor(TurntableDirection.class, direction.getCellEditor());
		table.setDefaultEditor(RailItem.class, feedbackEditors.getCellEditor());

		// update row heights
		table.setRowHeight(feedbackEditors.getRowHeight());

		// Indexes follow the column order in ConnectionTableModel3: 0 use, 1 step, 2 direction.
		table.fitColumn(0);
		table.fitColumn(1);
		table.sizeColumn(2, direction.getInputComponent(), true);
		table.setVisibleRows(10);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent event) {
				// The gauge follows the selection only while the panel is active.
				if (isActive())
					updateGauge();
			}
		});		
		
		tableModel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				// Model changes reach the panel's listeners first, and then the gauge is redrawn.
				fireChange();
				updateDisplay();
			}
		});
		
		// A new field value resizes the table. setConnectionCount writes the same value back into
		// the field.
		maxConnections.addListener((field, oldValue, newValue) -> onMaxChanged());

		final nl.gallafen.swing.layout.FormBuilder builder = nl.gallafen.swing.layout.FormBuilder.create(null);
		builder.newRow();
		builder.add(maxConnections.getTitleLabel());
		builder.add(maxConnections.getInputComponent());

		builder.addGlue();
		builder.newColumn();
		builder.addCell(gaugeLabel);

		final JPanel panel = getContentPanel();
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(builder.build(), BorderLayout.EAST);
	}

	void updateGauge() {
		gauge.setTrack(getSelectedConnection());
		gaugeLabel.repaint();
	}
	
	/**
	 * Gets the selected connection in the table.
	 * 
	 * @return The turntable position of the selected row.
	 */
	public TurntablePosition getSelectedConnection() {
		// getSelectedRow gives -1 when no row is selected, and that value is passed on unchanged.
		// Row index equals position index, so row 0 is the step shown as 1.
		return TurntablePosition.of(table.getSelectedRow(), true);
	}

	/**
	 * Applies the feedback properties to the editor boxes.
	 * 
	 * @param feedback The feedback properties to apply.
	 */
	public void applyFeedback(final nl.gallafen.train.swing.table.source.FeedbackSource feedback) {
		feedbackEditors.setSource(feedback);
	}

	private void onMaxChanged() {
		setConnectionCount(maxConnections.getValue());
	}
	
	// Redraws the gauge from the full connection set and the current selection. The table model
	// calls this after each of its changes.
	void updateDisplay() {
		gauge.setDetail(getConnections());
		gauge.setTrack(getSelectedConnection());
		gaugeLabel.repaint();
	}

	/**
	 * Gets the number of enabled connections.
	 * 
	 * @return The number of set connections.
	 */
	public int getConnectionCount() {
		// Counts only enabled rows, whereas getMaxConnections returns the number of rows.
		return tableModel.countEnabled();
	}
	/**
	 * Gets the maximum number of entries in the connections table.
	 * 
	 * @return The maximum connection count.
	 */
	public int getMaxConnections() {
		return tableModel.getMaxCount();
	}
	/**
	 * Sets the connection count.
	 * 
	 * @param maxConnections The maximum number of connections to set.
	 */
	public void setConnectionCount(final int maxConnections) {
		// Resizing fires a full data change, which clears the JTable selection. The row is
		// remembered here and selected again afterwards.
		final int pos = table.getSelectedRow();

		tableModel.setConnectionCount(maxConnections);
		this.maxConnections.setValue(maxConnections);

		table.selectRow(pos);
	}
	/**
	 * Gets the current connections collection.
	 * 
	 * @return The turntable state value.
	 */
	public Turntable getConnections() {
		return tableModel.getConnections();
	}

	/**
	 * Sets the connections collection.
	 * 
	 * @param connections The connections collection to be edited.
	 */
	public void setConnections(final Turntable connections) {
		// The selected row is kept across the reload in the same way as in setConnectionCount.
		final int pos = table.getSelectedRow();
		tableModel.setConnections(connections);
		maxConnections.setValue(connections.count());

		table.selectRow(pos);
	}

	/**
	 * Enables or disables the connections panel fields.
	 * 
	 * @param enabled <tt>true</tt> if the connections panel fields are currently enabled; otherwise, <tt>false</tt>.
	 */
	public void setConnectionsEnabled(final boolean enabled) {
		setPanelEnabled(enabled);
		table.setEnabled(enabled);
		maxConnections.setEnabled(enabled);
	}

	/**
	 * Resets the panel to it's default values.
	 */
	public void reset() {
		tableModel.reset();
		maxConnections.reset();
	}

	/**
	 * Reads the connection values from the given state.
	 * 
	 * @param state The state to read.
	 */
	public void loadState(final nl.gallafen.common.config.ConfigElement state) {
		// A null state is ignored here, but saveState rejects null.
		if (state == null)
			return;

		final nl.gallafen.common.config.ConfigElement node = state.getChild(CONNECTIONS_KEY, false);
		nl.gallafen.swing.state.TableState.load(table, node);
	}

	/**
	 * Writes the current connection values to the given state.
	 * 
	 * @param state The state to update.
	 */
	public void saveState(final nl.gallafen.common.config.ConfigElement state) {
		nl.gallafen.util.Checks.requireNonNull(state, "node"); //$NON-NLS-1$
		// Creates the child node if it is missing.
		nl.gallafen.swing.state.TableState.save(table, state.getChild(CONNECTIONS_KEY, true));
	}
}

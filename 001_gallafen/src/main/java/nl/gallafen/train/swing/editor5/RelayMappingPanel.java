/*
 * Builds a three-column relay mapping editor (state, relay element, connection sides) inside a
 * scroll pane and converts between its rows and a RouteMapping. setMappings expands each source
 * state of the layout into at least displayMode rows and fills them from the mapping's routes.
 * getMappings walks the rows back, grouping consecutive rows by state and keeping only rows that
 * have both an element and sides. Changing displayMode or layout round-trips the current rows
 * through getMappings and setMappings, so entered routes survive the rebuild. A header mouse
 * listener is given this panel.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.state.ViewState;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

/**
 * This is the panel definition of the accessory relay mappings.
 */
public final class RelayMappingPanel implements nl.gallafen.common.config.Configurable, nl.gallafen.swing.form.ComponentProvider {

    /**
     * Child key under which column widths are saved to and restored from the configuration.
     */
    private static final String RELAY_MAPPINGS_KEY = "relay-mappings";

    private final RelayTableModel tableModel;

    private final nl.gallafen.swing.table.SizedTable table;

    private final JScrollPane scrollPane;

    private final nl.gallafen.train.swing.cell.LayoutRenderer routeColumn;

    private final nl.gallafen.train.swing.cell.ElementRefRenderer speedColumn;

    private final nl.gallafen.train.swing.chooser.combo.ElementRefChooser rowEditor;

    private nl.gallafen.train.model.RelayLayout layout;

    /**
     * Minimum number of rows shown per source state; it starts at 1 and cycleDisplayMode steps it
     * through 1, 2, 3.
     */
    private int displayMode;

    /**
     * Creates a new relay mapping panel.
     * 
     * @param layout
     *            - the layout this table is displaying
     */
    public RelayMappingPanel(final nl.gallafen.train.model.RelayLayout layout, final nl.gallafen.train.swing.crud.Panel blockCrud) {
	this.layout = layout;

	this.routeColumn = new nl.gallafen.train.swing.cell.LayoutRenderer();
	this.routeColumn.setLayout(this.layout);
	this.displayMode = 1;

	this.speedColumn = new nl.gallafen.train.swing.cell.ElementRefRenderer(blockCrud);
	this.rowEditor = nl.gallafen.train.swing.chooser.combo.ElementRefChooser.create(
		null, blockCrud);

	this.tableModel = new RelayTableModel();
	this.table = new nl.gallafen.swing.table.SizedTable(this.tableModel);
	this.scrollPane = new JScrollPane(this.table);

	// configure runs last because it uses the model, table, renderers and chooser created above.
	this.configure();
    }

    /**
     * Configures the relay table.
     */
    public void configure() {
	final String stateTitle = nl.gallafen.util.Messages.getString("accessory.state");
	final String relayTitle = nl.gallafen.util.Messages.getString("relay");

	final nl.gallafen.train.swing.cell.SwitchSelector directionCell = new nl.gallafen.train.swing.cell.SwitchSelector();
	final nl.gallafen.train.swing.editor3.SwitchModel boundaryCell = new nl.gallafen.train.swing.editor3.SwitchModel(null);

	this.tableModel.addColumn(new StateColumn2(this, stateTitle));
	this.tableModel.addColumn(new RelayColumn(this, relayTitle));
	// The sides column reuses the state title, and its editor comes from the same SwitchModel that
	// is registered for ConnectionSides below.
	this.tableModel.addColumn(new SidesColumn(this, stateTitle, boundaryCell));

	this.table.setColumnRenderer(this.routeColumn);
	this.table.setColumnRenderer(this.speedColumn);
	this.table.setColumnRenderer(directionCell);

	// Editors are chosen by value class: ElementRef cells in the relay column use the chooser, and
	// ConnectionSides cells use the switch model's editor.
	this.table.setDefaultEditor(nl.gallafen.train.model.ElementRef.class, this.rowEditor.getCellEditor());
	this.table.setDefaultEditor(nl.gallafen.train.model.ConnectionSides.class, boundaryCell.getCellEditor());

	this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	this.table.setRowSelectionAllowed(true);
	this.table.setRowHeight(this.rowEditor.getRowHeight());
	this.table.setViewportRowCount(4);
	// Indexes 0 and 2 are the state and sides columns added above, so these calls depend on the
	// addColumn order.
	this.table.fitColumnToClass(0, nl.gallafen.train.model.TurnoutState.class);
	this.table.fitColumnToClass(2, nl.gallafen.train.model.ConnectionSides.class);

	this.table.getTableHeader().addMouseListener(new RelayHeaderClickListener(this));
    }

    /**
     * Maps a header x coordinate to a column index through the column model, which gives -1 for
     * points outside every column.
     */
    int columnIndexAt(final int x) {
	return this.table.getTableHeader().getColumnModel().getColumnIndexAtX(x);
    }

    @Override
    public JComponent getComponent() {
	return this.scrollPane;
    }

    /**
     * Sets the model for the route editor.
     * 
     * @param model
     *            - the switch table model
     */
    public void setTrackModel(final nl.gallafen.train.swing.listener.model.ElementListModel model) {
	this.rowEditor.setModel((ListModel) model);
    }

    /**
     * Determines whether this panel is enabled.
     * 
     * @param enable
     *            - determines whether this component is enabled
     */
    public void setEnabled(final boolean enable) {
	this.table.setEnabled(enable);
    }

    /**
     * Clears the accessory mappings.
     */
    public void clearMappings() {
	setMappings(nl.gallafen.train.model.RouteMapping.EMPTY);
    }

    /**
     * Returns the route mapping of this accessory.
     * 
     * @return the route mapping of this accessory
     */
    public nl.gallafen.train.model.RouteMapping getMappings() {
	if (this.tableModel.isEmpty()) {
	    return nl.gallafen.train.model.RouteMapping.EMPTY;
	}

	final nl.gallafen.util.ImmutableList rows = this.tableModel.getRows();
	final nl.gallafen.util.CircularArrayDeque<nl.gallafen.train.model.StateRoutes> mappings = nl.gallafen.util.CircularArrayDeque
		.withCapacity(4);
	final nl.gallafen.util.CircularArrayDeque<nl.gallafen.train.model.RelayRoute> routeList = nl.gallafen.util.CircularArrayDeque
		.withCapacity(2);

	// Rows come grouped by state, as setMappings builds them. Routes are collected per run of
	// equal states, compared by reference, and flushed when the state changes.
	nl.gallafen.train.model.State state = null;
	for (final RelayRow row : (Iterable<RelayRow>) rows) {
	    final nl.gallafen.train.model.State sourceState = row.getState();
	    if (sourceState != state) {
		// A state whose rows all lack an element or sides gets no StateRoutes entry, because only
		// a non-empty list is flushed.
		if (!routeList.isEmpty()) {
		    mappings.add(nl.gallafen.train.model.StateRoutes.of(state, nl.gallafen.util.ImmutableList.copyOfMutable(routeList)));
		    routeList.clear();
		}
		state = sourceState;
	    }

	    final nl.gallafen.train.model.ElementRef turnOut = row.getElement();
	    final nl.gallafen.train.model.ConnectionSides feedbackState = row.getSides();
	    // Incomplete rows are dropped. For example, rows (A, e1, s1), (A, null, none), (B, e2, s2)
	    // give A with [e1/s1] and B with [e2/s2].
	    if (turnOut != null && feedbackState != null) {
		final nl.gallafen.train.model.RelayRoute route = new nl.gallafen.train.model.RelayRoute(turnOut, feedbackState);
		routeList.add(route);
	    }
	}

	// Flushes the last state's run, which the loop never flushes because no later state change
	// follows it.
	if (!routeList.isEmpty()) {
	    mappings.add(nl.gallafen.train.model.StateRoutes.of(state, nl.gallafen.util.ImmutableList.copyOfMutable(routeList)));
	}

	return nl.gallafen.train.model.RouteMapping.of(nl.gallafen.util.ImmutableList.copyOfMutable(mappings));
    }

    /**
     * Sets the route mapping of this accessory.
     * 
     * @param mapping
     *            - the new route mapping
     */
    public void setMappings(final nl.gallafen.train.model.RouteMapping mapping) {
	final nl.gallafen.util.ImmutableList sourceStates = this.layout.getSourceStates();
	final nl.gallafen.util.CircularArrayDeque<RelayRow> rows = nl.gallafen.util.CircularArrayDeque
		.withCapacity(sourceStates.size());
	for (final nl.gallafen.train.model.State sourceState : (Iterable<nl.gallafen.train.model.State>) sourceStates) {
	    final nl.gallafen.train.model.StateRoutes routes = mapping.get(sourceState);
	    // A state missing from the mapping gets zero routes but still receives displayMode empty
	    // rows.
	    final int size = routes != null ? routes.size() : 0;

	    // Each state gets the larger of its route count and displayMode. For example, 1 route in
	    // mode 3 gives one filled row and two empty ones, and 4 routes in mode 1 give four rows.
	    final int rowCount = Math.max(size, this.displayMode);

	    for (int index = 0; index < rowCount; ++index) {
		// The index within the state lets StateColumn2 show the state only on the row with index
		// 0.
		final RelayRow row = new RelayRow(sourceState, index);
		if (index < size) {
		    final nl.gallafen.train.model.RelayRoute route = routes.get(index);
		    row.setElement(route.getElement());
		    row.setSides(route.getSides());
		}
		rows.add(row);
	    }
	}

	// Rows follow the layout's source-state order, and states in the mapping that the layout lacks
	// are not shown.
	this.tableModel.setRows(rows);
    }

    void cycleDisplayMode() {
	// Cycles 1, 2, 3 and back: mode 3 gives 3 % 3 + 1 = 1.
	final int mode = this.displayMode % 3 + 1;
	setDisplayMode(mode);
    }

    /**
     * Sets the display mode of the relay rows.
     * 
     * @param mode
     *            - mode to set
     */
    public void setDisplayMode(final int mode) {
	this.displayMode = mode;

	// The mapping is read before the rebuild so filled rows survive; only the number of empty
	// filler rows changes.
	final nl.gallafen.train.model.RouteMapping route = getMappings();
	setMappings(route);
    }

    /**
     * Returns the layout the table model is based on.
     * 
     * @return - the current layout
     */
    public nl.gallafen.train.model.Layout getLayout() {
	return this.layout;
    }

    /**
     * Changes the layout.
     * 
     * @param layout
     *            - the new layout
     */
    public void setLayout(final nl.gallafen.train.model.RelayLayout layout) {
	if (this.layout != layout) {
	    // The mapping is captured under the old layout, then reapplied to the new layout's source
	    // states, which drops routes of states the new layout lacks.
	    final nl.gallafen.train.model.RouteMapping mapping = getMappings();

	    this.layout = layout;
	    this.routeColumn.setLayout(layout);

	    setMappings(mapping);
	}
    }

    /**
     * Registers the given listener with the table model.
     * 
     * @param l
     *            listener
     */
    public void addChangeListener(final ChangeListener l) {
	this.tableModel.addChangeListener(l);
    }

    @Override
    public void loadState(final nl.gallafen.common.config.ConfigElement element) {
	// A null element means there is no saved state, and the column widths stay as they are.
	if (element != null) {
	    ViewState.restoreColumnWidths(this.table, element.getChild(RELAY_MAPPINGS_KEY, false));
	}
    }

    @Override
    public void saveState(final nl.gallafen.common.config.ConfigElement element) {
	ViewState.saveColumns(this.table, element.getChild(RELAY_MAPPINGS_KEY, true));
    }
}

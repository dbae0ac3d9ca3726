package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayMapping;
import nl.gallafen.train.model.RelayMappings;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateRelays;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.render.AccessoryRenderer;
import nl.gallafen.train.swing.render.EditableIconRenderer;
import nl.gallafen.train.swing.render.RelayRenderer;
import nl.gallafen.train.swing.selector.accessory.AccessorySelector;
import nl.gallafen.train.swing.controls.state.JunctionSelector;
import nl.gallafen.train.swing.items.models.AccessoryListModel;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.events.StateObservable;

/**
 * Table panel mapping the states of a relay configuration to relays.
 */
public final class RelayMappingPanel implements nl.gallafen.util.prefs.PreferenceAware, nl.gallafen.swing.widget.Widget {
    private static final String relayMappingsKey = "relay-mappings";
    /**
     * Table model.
     */
    private final MappingTableModel model;
    /**
     * Mapping table.
     */
    private final nl.gallafen.swing.table.SizedTable table;
    /**
     * Scroll container for the table.
     */
    private final JScrollPane scrollPane;
    /**
     * Renderer bound to the relay configuration.
     */
    private final AccessoryRenderer lookup;
    /**
     * Relay renderer.
     */
    private final RelayRenderer relayModel;
    /**
     * Accessory editor.
     */
    private final AccessorySelector accessoryEditor;
    /**
     * Relay configuration.
     */
    private RouteCategory relay;
    /**
     * Minimum number of rows per state.
     */
    private int minRows;
    /**
     * Repaints the table when the followed source changes state.
     */
    private final ChangeListener stateListener = e -> repaintTable();

    /**
     * Creates the mapping panel.
     * @param mapping relay configuration
     * @param lookup accessory lookup
     */
    public RelayMappingPanel(RouteCategory mapping, SignalInfoFormatter lookup) {
        relay = mapping;
        this.lookup = new AccessoryRenderer();
        this.lookup.setValue(relay);
        minRows = 1;
        relayModel = new RelayRenderer(lookup);
        accessoryEditor = AccessorySelector.create(null, lookup);
        model = new MappingTableModel();
        table = new nl.gallafen.swing.table.SizedTable(model);
        scrollPane = new JScrollPane(table);
        buildColumns();
    }

    /**
     * Initializes the table.
     */
    public void buildColumns() {
        String stateColumn = nl.gallafen.util.Messages.get("accessory.state");
        String accessoryColumn = nl.gallafen.util.Messages.get("relay");
        EditableIconRenderer iconRenderer = new EditableIconRenderer();
        JunctionSelector relayEditor = new JunctionSelector(null);
        model.addColumn(new RelayStateColumn(this, stateColumn));
        model.addColumn(new AccessoryColumn(this, accessoryColumn));
        // The target column uses the state title as well.
        model.addColumn(new TargetColumn(this, stateColumn, relayEditor));
        table.setColumnRenderer(lookup);
        table.setColumnRenderer(relayModel);
        table.setColumnRenderer(iconRenderer);
        table.setDefaultEditor(Relay.class, accessoryEditor.getCellEditor());
        table.setDefaultEditor(RelayState.class, relayEditor.getCellEditor());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setRowHeight(accessoryEditor.getRowHeight());
        table.setViewportRowCount(4);
        table.fitColumnToClass(0, TurnoutState.class);
        table.fitColumnToClass(2, RelayState.class);
        table.getTableHeader().addMouseListener(new HeaderMouseHandler(this));
    }

    /**
     * Finds the index of the column for the given X coordinate.
     * @param x coordinate
     * @return column index
     */
    int columnAt(int x) {
        return table.getTableHeader().getColumnModel().getColumnIndexAtX(x);
    }

    @Override
    public JComponent getComponent() {
        return scrollPane;
    }

    /**
     * The same as {@link #getComponent()}.
     */
    public JComponent build() {
        return getComponent();
    }

    /**
     * The same as {@link #getComponent()}.
     */
    public JComponent getPanel() {
        return getComponent();
    }

    /**
     * Assigns a model for selecting accessories.
     * @param accessoryModel accessory model
     */
    public void setAccessoryModel(AccessoryListModel accessoryModel) {
        accessoryEditor.setModel((ListModel) accessoryModel);
    }

    /**
     * Enables or disables user interaction.
     * @param state new state
     */
    public void setEnabled(boolean state) {
        table.setEnabled(state);
    }

    /**
     * Clears all existing mappings.
     */
    public void clearMappings() {
        applyMappings(RelayMappings.EMPTY);
    }

    /**
     * The same as {@link #clearMappings()}.
     */
    public void reset() {
        clearMappings();
    }

    /**
     * The same as {@link #setEnabled(boolean)}.
     */
    public void setEditable(boolean editable) {
        setEnabled(editable);
    }

    /**
     * The same as {@link #applyMappings(RelayMappings)}.
     */
    public void setMappings(RelayMappings mappings) {
        applyMappings(mappings);
    }

    /**
     * Returns the modified mappings.
     * @return accessory mapping collection
     */
    public RelayMappings collectMappings() {
        // Rows are stored state by state, so that consecutive rows form a group. Rows with no
        // complete mapping are left out, and a state with no complete rows produces no group at
        // all.
        if (model.isEmpty()) {
            return RelayMappings.EMPTY;
        } else {
            ImmutableList<MappingRow> rows = model.getRows();
            ConnectionSet groups = ConnectionSet.create(4);
            ConnectionSet mappings = ConnectionSet.create(2);
            State currentState = null;

            // rows are grouped by state; a new state closes the previous group
            for (MappingRow row : rows) {
                State state = row.getSection();

                if (state != currentState) {
                    if (!mappings.isEmpty()) {
                        groups.add(StateRelays.of(currentState, ImmutableList.copyOfCollection(mappings)));
                        mappings.clear();
                    }
                    currentState = state;
                }
                Relay accessory = row.getAccessory();
                RelayState relayState = row.getRelay();

                if (accessory != null && relayState != null) {
                    mappings.add(new RelayMapping(accessory, relayState));
                }
            }

            if (!mappings.isEmpty()) {
                groups.add(StateRelays.of(currentState, ImmutableList.copyOfCollection(mappings)));
            }
            return RelayMappings.of(ImmutableList.copyOfCollection(groups));
        }
    }

    /**
     * Replaces all mapping rows.
     * @param mappings new mapping groups
     */
    public void applyMappings(RelayMappings mappings) {
        // States are laid out in the order of the configuration. A state with 3 mappings and
        // minRows 2 gets 3 rows; a state with 0 mappings gets 2 empty rows. Mappings for states
        // the configuration does not have are dropped.
        ImmutableList<State> rules = relay.getStates();
        ConnectionSet rows = ConnectionSet.create(rules.size());

        for (State rule : rules) {
            StateRelays group = mappings.findByState(rule);
            int groupCount = group != null ? group.size() : 0;
            int rowCount = Math.max(groupCount, minRows);

            for (int i = 0; i < rowCount; ++i) {
                MappingRow row = new MappingRow(rule, i);

                if (i < groupCount) {
                    RelayMapping value = group.getMapping(i);
                    row.setAccessory(value.getRelay());
                    row.setRelay(value.getTarget());
                }
                rows.add(row);
            }
        }
        model.setRows(rows);
    }

    /**
     * Cycles through number of rows.
     */
    void cycleMinRows() {
        setMinRows(minRows % 3 + 1);
    }

    /**
     * Sets the minimum number of rows.
     * @param cnt minimum number of records
     */
    public void setMinRows(int cnt) {
        minRows = cnt;
        applyMappings(collectMappings());
    }

    public DeviceCategory getRelay() {
        return relay;
    }

    /**
     * Updates the relay configuration.
     * @param mapping new relay configuration
     */
    public void setRelay(RouteCategory mapping) {
        if (relay != mapping) {
            RelayMappings mappings = collectMappings();
            relay = mapping;
            lookup.setValue(mapping);
            applyMappings(mappings);
        }
    }

    /**
     * Follows the state of the given source.
     * @param source the source to follow
     */
    public void bind(StateObservable source) {
        source.addStateListener(stateListener);
    }

    /**
     * Stops following the state of the given source.
     * @param source the source followed
     */
    public void unbind(StateObservable source) {
        source.removeStateListener(stateListener);
    }

    private void repaintTable() {
        table.repaint();
    }

    /**
     * Adds a listener to the model.
     * @param listener change listener
     */
    public void addChangeListener(ChangeListener listener) {
        model.addChangeListener(listener);
    }

    /**
     * Removes a listener from the model.
     * @param listener change listener
     */
    public void removeListener(ChangeListener listener) {
        model.removeChangeListener(listener);
    }

    @Override
    public void loadPreferences(nl.gallafen.common.config.ConfigElement settings) {
        if (settings != null) {
            nl.gallafen.swing.prefs.TableStateStore.load(table, settings.getChild(relayMappingsKey, false));
        }
    }

    @Override
    public void savePreferences(nl.gallafen.common.config.ConfigElement settings) {
        // Unlike loading, this does not check for a null settings node.
        nl.gallafen.swing.prefs.TableStateStore.save(table, settings.getChild(relayMappingsKey, true));
    }
}

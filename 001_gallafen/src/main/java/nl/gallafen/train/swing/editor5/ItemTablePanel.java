package nl.gallafen.train.swing.editor5;

import java.awt.Font;
import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nl.gallafen.swing.format.QuantityFormatter;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.input.QuantitySpinnerField;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.selector.ItemSelector;
import nl.gallafen.swing.selector.SelectorItem;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ItemSelection;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.data.lists.ActionList;
import nl.gallafen.train.swing.data.lists.AspectList;
import nl.gallafen.train.swing.data.lists.BlockList;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.data.lists.DisplayList;
import nl.gallafen.train.swing.data.lists.DocumentList;
import nl.gallafen.train.swing.data.lists.SignalList;
import nl.gallafen.train.swing.data.lists.StationList;
import nl.gallafen.train.swing.data.lists.TrainList;
import nl.gallafen.train.swing.data.lists.WagonList;
import nl.gallafen.train.swing.render.RelayKindRenderer;
import nl.gallafen.train.swing.render.QuantityRenderer;
import nl.gallafen.train.swing.render.StyleRenderer;
import nl.gallafen.util.Preconditions;
import nl.gallafen.util.QuantityUnit;
import nl.gallafen.common.config.ConfigElement;

/**
 * Table panel used to edit automation items.
 *
 */
@SuppressWarnings("rawtypes")
public final class ItemTablePanel
    extends ChangeAwarePanel {

    /**
     * Child node name under which the table state is stored.
     */
    private static final String ITEMS_NODE = "items";

    /**
     * Table model for edited items.
     */
    private final ItemTableModel tableModel;

    /**
     * Table view for the item rows.
     */
    private final SizedTable table;

    /**
     * Buttons used to edit table rows.
     */
    private final EditButtons buttons;

    /**
     * Item-specific row editors and controls.
     */
    private final ItemSelector rowEditors;

    /**
     * Item lists and user controls used by row editors.
     */
    private final ItemControls source;

    /**
     * Creates a new panel for automation items.
     *
     * @param container parent container
     * @param source item lists and controls
     */
    public ItemTablePanel(final MainFrame container,
            final ItemControls source) {

        super(container);
        this.source = source;
        this.tableModel = new ItemTableModel(this);
        this.table = new SizedTable(this.tableModel);
        this.buttons = new ButtonActions(this);
        // Capacity for 24 editors; initialize adds up to 53 when trains and cars are both
        // supported.
        this.rowEditors = ItemSelector.createWithCapacity(24);
    }

    final TrainSettings getSettings() {
        return (TrainSettings)getContext().getTrainConfig().getSettings();
    }

    /**
     * Returns the editor for the selected row item.
     */
    public AbstractEditor getSelectedRow() {
        return (AbstractEditor) this.rowEditors.getSelectedItem();
    }

    /**
     * Selects the editor for the given action kind.
     */
    public void setItemType(final ActionType kind) {
        // Reference comparison suffices because action kinds are compared as the same selector
        // values.
        if (this.rowEditors.getSelectedValue() != kind) {
            this.rowEditors.selectValue(kind);
            refresh();
        }
    }

    /**
     * Sets the selected row item.
     */
    public void setRowItem(final Action2 row) {
        final ActionType kind = row.getEventType();
        // The editor is switched before the value is set, so the value goes to the editor for its
        // own kind; the refresh runs last so it sees the new value.
        boolean changed = this.rowEditors.getSelectedValue() != kind;
        if (changed) {
            this.rowEditors.selectValue(kind);
        }
        final AbstractEditor editor = (AbstractEditor) this.rowEditors.getSelectedItem();
        // No editor is registered for this kind, so the row value is not shown.
        if (editor != null) {
            editor.setValue(row);
        }
        if (changed) {
            refresh();
        }
    }

    /**
     * Clears the rows of the table model.
     */
    public void clearRows() {
        this.tableModel.clearAll();
    }

    /**
     * Enables or disables the table and its buttons.
     * @param enabled if {@code true} the controls are enabled, else {@code false}
     */
    public void setEditable(final boolean enabled) {
        this.table.setEnabled(enabled);
        this.buttons.setEditable(enabled);
    }

    /**
     * Sets whether the controls are editable.
     * @param editable if {@code true} the controls are editable, else {@code false}
     */
    @SuppressWarnings("unchecked")
    public void setRowsEnabled(final boolean editable) {
        this.rowEditors.setActive(editable);
        // The selector's own active flag is set first, then each registered editor in turn.
        for (final AbstractEditor row : (Iterable<AbstractEditor>) this.rowEditors) {
            row.setActive(editable);
        }
    }

    /**
     * Returns the table rows as an item selection.
     * @return the items of the table
     */
    public ItemSelection getSelectedItem() {
        return ItemSelection.of(this.tableModel.getModel());
    }

    /**
     * Fills the table with the items of the given selection.
     * @param row the items to show
     */
    public void setSelectedItem(final ItemSelection row) {
        // Rows are appended to what the table already holds; call clearRows first to replace them.
        this.tableModel.addAll(row.getItems());
    }

    /**
     * Returns the table rows as the actions an item executes.
     */
    public ActionItems getExecutions() {
        return ActionItems.of(this.tableModel.getModel());
    }

    /**
     * Replaces the table rows by the actions an item executes; null leaves the table empty.
     */
    public void setExecutions(final ActionItems actions) {
        clearRows();
        if (actions != null) {
            this.tableModel.addAll(actions.getItems());
        }
    }

    @Override
    public void clear() {
        super.clear();
        clearRows();
    }

    public void reset() {
        clearRows();
        this.table.clearSelection();
    }

    /**
     * Adds the editors for all actions; as {@link #initialize()}.
     */
    public void buildLayout() {
        initialize();
    }

    /**
     * Builds the table on the editors that {@link #buildLayout()} added and binds its selection
     * listeners; as {@link #initView()}.
     */
    public void bindListeners() {
        initView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void load(final ConfigElement node) {
        loadState(node);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save(final ConfigElement node) {
        saveState(node);
    }

    /**
     * Registers an editor for its related action item.
     */
    public void addRowEditor(final AbstractEditor editor) {
        // The editor panel is built before registering so the selector never holds an editor
        // without a view.
        editor.buildPanel();
        this.rowEditors.addItem((SelectorItem) editor);
    }

    /**
     * Adds the editors for a reduced set of actions.
     * @param includeTrainActions when {@code true} two more train actions are included.
     */
    public void rebuildActions(final boolean includeTrainActions) {
        final TrainSettings settings = getSettings();
        final AspectList aspectList = this.source.getAspects();

        // Train editors are added only when the settings support trains.
        if (settings.hasTracks()) {
            // the train editors get no train list here
            final TrainList trainList = null;
            addRowEditor(new TrainSpeedEditor(this, trainList));
            if(includeTrainActions) {
                addRowEditor(new TrainStopEditor(this, trainList));
                addRowEditor(new TrainTypeEditor(this, trainList, this.source.getTrainTypes()));
            }
            addRowEditor(new TrainDirectionEditor(this, trainList));
        }
        addRowEditor(new AspectStateEditor(this, aspectList));
        addRowEditor(new SignalStateEditor(this, this.source.getSignals()));
        addRowEditor(new AspectWaitEditor(this, aspectList));
        addRowEditor(new FeedbackStateEditor(this, this.source.getFeedbacks()));
        addRowEditor(new RouteStateEditor(this, this.source.getRoutes()));
        addRowEditor(new DecouplerEditor(this, this.source.getDecouplers()));
        // The save editor also depends on train support, so it is checked a second time after the
        // shared editors.
        if (settings.hasTracks()) {
            addRowEditor(new SaveEditor(this, this.source.getSaveTarget()));
        }
        addRowEditor(new WaitEditor(this));
        addRowEditor(new MessageEditor(this));
    }

    /**
     * Adds the editors for all actions.
     */
    public void initialize() {
        final TrainSettings settings = getSettings();
        final AspectList aspectList = this.source.getAspects();
        final SignalList signalList = this.source.getSignals();
        final ActionList actionList = this.source.getActionList();
        // Editors are added in the order the kind selector lists them.
        addRowEditor(new FileEditor(this, this.source.getFiles()));
        addRowEditor(new BoosterEditor(this, this.source.getBoosters()));
        addRowEditor(new AccessoryStateEditor(this, this.source.getAccessories()));
        addRowEditor(new AspectWaitEditor(this, aspectList));
        addRowEditor(new AspectStateEditor(this, aspectList));
        addRowEditor(new AspectChangeEditor(this, aspectList));
        addRowEditor(new TurnoutEditor(this, this.source.getTurnouts()));
        addRowEditor(new SignalWaitEditor(this, signalList));
        addRowEditor(new SignalStateEditor(this, signalList));
        addRowEditor(new FeedbackStateEditor(this, this.source.getFeedbacks()));
        addRowEditor(new RouteStateEditor(this, this.source.getRoutes()));
        addRowEditor(new DecouplerEditor(this, this.source.getDecouplers()));
        addRowEditor(new CrossingEditor2(this, this.source.getCrossings()));
        // Lists for trains, documents, wagons, blocks and stations are only fetched when trains
        // are supported.
        if (settings.hasTracks()) {
            final TrainList trainList = this.source.getTrains();
            final DocumentList documentList = this.source.getDocuments();
            final WagonList wagonList = this.source.getWagons();
            final BlockList blockList = this.source.getBlocks();
            final StationList stationList = this.source.getStations();
            addRowEditor(new SaveEditor(this, this.source.getSaveTarget()));
            addRowEditor(new TrackRouteState(this, this.source.getTrackRoutes()));
            addRowEditor(new TrainTypeEditor(this, trainList, this.source.getTrainTypes()));
            addRowEditor(new TrainRouteEditor(this, trainList, this.source.getTrainRoutes()));
            addRowEditor(new TrainFunctionEditor(this, trainList));
            addRowEditor(new TrainDirectionEditor(this, trainList));
            addRowEditor(new TrainSpeedEditor(this, trainList));
            addRowEditor(new TrainStopEditor(this, trainList));
            addRowEditor(new TrainBlockEditor(this, trainList, blockList));
            addRowEditor(new DocumentOpenEditor(this, documentList));
            addRowEditor(new DocumentCloseEditor(this, documentList));
            addRowEditor(new WagonCoupleEditor(this, wagonList));
            addRowEditor(new WagonUncoupleEditor(this, wagonList));
            addRowEditor(new BlockStateEditor(this, blockList));
            addRowEditor(new BlockClearEditor(this, blockList));
            addRowEditor(new TrainPlaceEditor(this, trainList, blockList));
            addRowEditor(new TrainRemoveEditor(this, trainList, blockList));
            addRowEditor(new TrainStationEditor(this, trainList, stationList));
            addRowEditor(new StationEditor(this, stationList));
        }
        // Car and display editors are added only when cars are supported.
        if (settings.hasRoads()) {
            final CarList carList = this.source.getCars();
            final DisplayList displayList = this.source.getDisplays();
            addRowEditor(new CarRouteActionEditor(this, carList, this.source.getCarRoutes()));
            addRowEditor(new CarChangeRouteEditor(this, carList, this.source.getCarRouteList()));
            addRowEditor(new CarSpeedActionEditor(this, carList));
            addRowEditor(new CarFunctionActionEditor(this, carList));
            addRowEditor(new CarLightEditor(this, carList));
            addRowEditor(new CarStopEditor(this, carList));
            addRowEditor(new CarDisplayEditor(this, carList, displayList));
            addRowEditor(new DisplayTextEditor(this, displayList));
            addRowEditor(new DisplayClearEditor(this, displayList));
            addRowEditor(new DisplayStateEditor(this, displayList));
            addRowEditor(new NoteEditor(this, this.source.getNotes()));
        }

        addRowEditor(new ActionStartEditor(this, actionList));
        addRowEditor(new ActionStopEditor(this, actionList));
        addRowEditor(new ActionToggleEditor(this, actionList));
        addRowEditor(new SystemAction(this));
        addRowEditor(new CommandLineEditor(this));
        addRowEditor(new PanelEditor(this, getModel().getPanelState().getSource()));
        addRowEditor(new ResetEditor(this));
        addRowEditor(new WaitEditor(this));
        addRowEditor(new TimeAction(this, getContext().getContext().getTimeSettings().getClock()));
        addRowEditor(new MessageEditor(this));
    }

    /**
     * Builds the table, its columns, renderers and editors, and lays out the panel.
     */
    public void initView() {
        // The buttons and selector are built before columns and renderers are set up, and the
        // listener is added only after the selector is built.
        this.buttons.build();
        this.rowEditors.updateModel();
        this.rowEditors.setChangeListener(event -> refresh());
        this.tableModel.addColumn(new DelayColumn(this, "action.item.delay"));
        this.tableModel.addColumn(new ActionTypeColumn(this, "item.type"));
        this.tableModel.addColumn(new ActionItemColumn(this, "item"));
        this.tableModel.addColumn(new ChangeColumn(this, "item.change"));
        this.tableModel.addColumn(createExtraColumn());
        final Font font = this.table.getFont();
        final MainFrame container = getContext();
        final NumberFormat format = Localizer.getDecimalFormat("###,##0.0##");
        final QuantityFormatter quantityFormat = QuantityFormatter.create(QuantityUnit.SECOND, format);
        // The delay cell editor accepts -3600 to 3600 seconds in steps of 0.5, starting at 0.
        final QuantitySpinnerField delayInput = new QuantitySpinnerField(null, -3600.0F, 3600.0F, 0.5F, 0.0F, quantityFormat);
        final ChoiceField kindChoice = this.rowEditors.getSelectionModel();
        this.table.setColumnRenderer(new FormattedRenderer(quantityFormat, Float.class));
        this.table.setColumnRenderer(new RelayKindRenderer());
        this.table.setColumnRenderer(new QuantityRenderer(quantityFormat));
        this.table.setColumnRenderer(new StyleRenderer(container.getTheme(), container.getIconSet()));
        this.table.setDefaultEditor(Float.class, delayInput.getEditor());
        this.table.setDefaultEditor(ActionType.class, kindChoice.getCellEditor());
        // single selection, resize the next column
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        this.table.setRowSelectionAllowed(true);
        this.table.setColumnSelectionAllowed(false);
        // Rows are at least as tall as the kind choice so the cell editor fits, for example 16
        // pixels of text against a 22 pixel combo gives 22.
        this.table.setRowHeight(Math.max(this.table.getFontMetrics(font).getHeight(), kindChoice.getPreferredHeight()));
        this.table.getSelectionModel().addListSelectionListener(event -> {
            // Intermediate events while a selection drag is still in progress are ignored.
            if (!event.getValueIsAdjusting()) {
                onRowSelected();
            }
        });
        // This sample text sets the width of the delay column.
        this.table.fitColumnToValue(0, "100.000,125 s");
        this.table.fitColumnToClass(1, ActionType.class);
        this.table.setViewportRowCount(8);
        final JPanel panel = getContentPanel();
        panel.add(new JScrollPane(this.table), "Center");
        panel.add(this.buttons.getPanel(), "East");
        panel.add(this.rowEditors.getComponent(), "South");
        // Editors start disabled until a row is selected.
        setRowsEnabled(false);
    }

    /**
     * Creates the last column of the table, after the change column: whether the action runs on
     * its own.
     */
    protected ColumnBase2 createExtraColumn() {
        return new ExclusiveColumn(this, "action.item.exclusive");
    }

    /**
     * Synchronizes row editors with the table selection.
     */
    void onRowSelected() {
        final int row = this.table.getSelectedRow();
        // The bound check also catches a selection left over after rows were removed.
        if (row >= 0 && row < this.tableModel.countRows()) {
            final Action2 item = (Action2) this.tableModel.getRow(row);
            // The row value is loaded between beginUpdate and endUpdate so that loading it is
            // kept apart from user edits.
            beginUpdate();
            setRowItem(item);
            this.buttons.setSelected(true);
            setRowsEnabled(true);
            endUpdate();
        }
        else {
            this.buttons.setSelected(false);
            setRowsEnabled(false);
        }
    }

    /**
     * Creates a value from the selected row editor.
     */
    private Action2 currentItem() {
        final AbstractEditor editor = getSelectedRow();
        // Returns null when no editor is selected, and callers then add nothing.
        return editor != null ? editor.createValue() : null;
    }

    /**
     * Appends the current editor value as a new row and selects it.
     */
    void addRow() {
        // The count is taken before adding, so it is the index of the new last row.
        final int insert = this.tableModel.countRows();
        final Action2 item = currentItem();
        if (item != null) {
            this.tableModel.add(item);
            this.table.selectRow(insert);
        }
    }

    /**
     * Inserts the current editor value at the selected row.
     */
    void insertRow() {
        final int row = this.table.getSelectedRow();
        // Nothing is inserted when no row is selected; use addRow then.
        if (row >= 0) {
            final Action2 item = currentItem();
            if (item != null) {
                this.tableModel.insert(row, item);
                this.table.selectRow(row);
            }
        }
    }

    /**
     * Removes the selected row and selects the following row when possible.
     */
    void deleteRow() {
        final int row = this.table.getSelectedRow();
        if (row >= 0) {
            this.tableModel.removeAt(row);
            final int rowCount = this.table.getRowCount();
            if (rowCount > 0) {
                // The same index is selected again, or the one before it when the last row was
                // removed; for example deleting row 4 of 5 leaves 4 rows and selects row 3.
                this.table.selectRow(row < rowCount ? row : row - 1);
            }
        }
    }

    /**
     * Moves the selected row one position up.
     */
    void moveRowUp() {
        final int row = this.table.getSelectedRow();
        // Row 0 cannot move further up.
        if (row > 0) {
            this.tableModel.move(row, row - 1);
            this.table.selectRow(row - 1);
        }
    }

    /**
     * Moves the selected row one position down.
     */
    void moveRowDown() {
        final int row = this.table.getSelectedRow();
        // The last row cannot move further down.
        if (row >= 0 && row + 1 < this.tableModel.getRowCount()) {
            this.tableModel.move(row, row + 1);
            this.table.selectRow(row + 1);
        }
    }

    /**
     * Updates the selected row.
     */
    void updateRow(final Action2 row) {
        final int index = this.table.getSelectedRow();
        if (index >= 0) {
            this.tableModel.updateRow(index, row);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadState(final ConfigElement node) {
        if (node != null) {
            // The child node is not created when reading, so a missing node reads nothing.
            ViewState.restoreColumnWidths(this.table, node.getChild(ITEMS_NODE, /*create*/false));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveState(final ConfigElement node) {
        // Writing needs a node, unlike reading, which accepts null.
        Preconditions.checkNotNull(node, "node");
        ViewState.saveColumns(this.table, node.getChild(ITEMS_NODE, /*create*/true));
    }

    /**
     * Writes the current editor value into the selected row.
     */
    void refreshSelectedRow() {
        final AbstractEditor editor = getSelectedRow();
        if (editor != null) {
            updateRow(editor.createValue());
        }
    }

    /**
     * Returns the type index of the selected row, or {@code 0} when no row is selected.
     */
    public final int getSelectedTypeIndex() {
        final int row = this.table.getSelectedRow();
        if (row >= 0 && row < this.tableModel.countRows()) {
            return ((Action2) this.tableModel.getRow(row)).getId();
        }
        // 0 is also a valid type index, so callers cannot tell "no selection" from type 0.
        return 0;
    }
}

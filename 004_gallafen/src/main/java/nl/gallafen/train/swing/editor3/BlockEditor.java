package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Messages;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Controllable;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Station;
import nl.gallafen.train.model.StationBlockRef;
import nl.gallafen.train.model.StationBlockRefs;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.type.StationTypeSelector;
import nl.gallafen.train.swing.view.StationView;
import nl.gallafen.train.swing.view.adapter.BlockItemAdapter;
import nl.gallafen.train.swing.data.list.ItemListModel;
import nl.gallafen.train.swing.render.ItemSelection;

/**
 * A detail panel for stations and their blocks.
 *
 */
public class BlockEditor extends ItemDetailPanel<StationView> {
    private final ItemListModel blockModel;
    private final BlockItemAdapter blockObserver;
    private final StationTypeSelector stationChooser = new StationTypeSelector();
    private final BlockTablePanel blockTable = new BlockTablePanel(context);
    private final JPanel optionsPanel = new JPanel();
    private final JCheckBox showAllBox = new JCheckBox();
    private final JButton fillButton = new JButton();
    private final JTabbedPane tabs = new JTabbedPane();


    /** The current train selection. */
    private final ItemSelection selection;

    /** The step the route controls last moved the editor to. */
    private RouteStep routeStep;

    /** The block whose lock the editor follows. */
    private Controllable block;

    /** The steps the route controls move the editor by. */
    enum RouteStep {
        PREVIOUS_ROUTES, PREVIOUS_ROUTE, PREVIOUS_END, NEXT_ROUTES, NEXT_ROUTE, NEXT_END
    }


    /**
     * Creates a new {@code BlockEditor} instance.
     * @param context the train application context
     * @param sink the modification tracker
     */
    public BlockEditor(TrainController context,
            StationView sink) {
        this(context, sink, new ItemSelection());
    }

    /**
     * Creates a new {@code BlockEditor} instance.
     * @param context the train application context
     * @param sink the modification tracker
     * @param selection the current train selection
     */
    public BlockEditor(TrainController context,
            StationView sink,
            ItemSelection selection) {
        // The station list from the session state is the item collection this panel edits.
        super(context, context.getState().getStations(), sink);

        this.selection = selection;

        this.blockModel = new ItemListModel(context.getState().getBlocks());
        this.blockObserver = new BlockItemAdapter(blockModel);

        // Runs after every field above is assigned, so the listeners and models that setUp wires
        // are already in place.
        setUp();
    }


    //------------------------------------------------------------------------
    // ItemDetailPanel
    //------------------------------------------------------------------------
    /**
     * Builds the UI components for this panel.
     */
    @Override
    protected void setUp() {
        super.setUp();

        Localizer.applyTo(showAllBox, "block.editor.show.all");
        showAllBox.addActionListener(new ShowAllListener(this));
        Localizer.applyTo(fillButton, "block.editor.fill.auto");
        fillButton.addActionListener(new FillAutoListener(this));
        stationChooser.addChangeListener(new StationTabListener(this));

        // build form panel
        FormLayout layout = new FormLayout(
                "right:default, 4dlu, default:grow, 8dlu, " +
                        "right:default, 4dlu, default:grow", "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();

        // The 5 passed here is handed to layoutFields as given; the form itself has seven columns.
        layoutFields(builder, 5);

        builder.append(stationChooser.getLabel());
        builder.append(stationChooser.getCombo());
        builder.nextLine();

        optionsPanel.add(showAllBox);
        optionsPanel.add(fillButton);

        // build item editors
        blockTable.setStationModel(blockModel);
        blockTable.addEditListener(this);

        tabs.addTab(Messages.get("station.blocks"),
                blockTable.getComponent());
        tabs.addTab(Messages.get("item.comment"),
                getPanel());

        panel.setLayout(new BorderLayout());
        panel.add(builder.getPanel(), BorderLayout.NORTH);
        panel.add(tabs, BorderLayout.CENTER);
        panel.add(optionsPanel, BorderLayout.SOUTH);

        // Editing starts disabled: this also disables the station chooser and the block table
        // through the override below.
        setAutoSave(false);
    }

    /**
     * Updates the station blocks list.
     */
    void refreshBlocks() {
        // A non-empty selection limits the available blocks unless "show all" is ticked; an empty
        // selection always lists every block.
        if (!selection.isEmpty() && !showAllBox.isSelected()) {
            blockModel.setItems((Collection) selection.getItems());
        } else {
            ImmutableList blocks =
                getSession().getBlockController().getAll();
            blockModel.setItems((Collection) blocks);
        }
    }


    //------------------------------------------------------------------------
    // Details
    //------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public void discard() {
        super.discard();

        stationChooser.clear();
        blockTable.refresh();
    }

    /**
     * Returns the selected station.
     * @return the station type
     */
    public final StationType getStation() {
        return (StationType) stationChooser.getValue();
    }

    /**
     * Sets the station type for this station.
     * @param type the station type
     */
    public final void setStation(StationType type) {
        // Compared by reference, so choosing the type already shown skips both the chooser update
        // and the track-type push.
        if (getStation() != type) {
            stationChooser.setValue(type);
            applyStation(type);
        }
    }

    /**
     * Passes the track types of the specified station type to the block table.
     * @param type the station type
     */
    final void applyStation(StationType type) {
        blockTable.setTrackTypes(type.getTrackTypes());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAutoSave(boolean enable) {
        super.setAutoSave(enable);

        stationChooser.setEnabled(enable);
        blockTable.setEnabledState(enable);
    }


    //------------------------------------------------------------------------
    // ItemDetailPanel
    //------------------------------------------------------------------------
    /**
     * Updates the data fields from the edited station.
     * @param station the station to edit
     */
    public void loadItem(Station station) {
        // The station type goes first, so the block table receives its track types before the
        // blocks are loaded.
        setStation(station.getStation());
        blockTable.setBlocks(station.getBlocks());
    }

    /**
     * Updates the edit values in the station.
     * If the station is not yet defined it will be constructed.
     * @param station the optional station bean
     * @return the station
     */
    public Station fillItem(Station station) {
        String name = getName();
        String description = getDescription();
        StationType type = getStation();

        // A null station means a new one; it is created through the session's station list rather
        // than edited in place.
        if (station == null) {
            station = (Station) getSession().getStations()
                .createStation(name, description, type);
        } else {
            station.setName(name);
            station.setDescription(description);
            station.setStation(type);
        }
        station.setComment(getSelectionValue());
        station.setBlocks(blockTable.getBlocks());

        return station;
    }

    @Override
    protected void loadItem(Configurable2 device) {
        loadItem((Station) device);
    }

    @Override
    public Configurable2 prepare(Configurable2 generated) {
        return fillItem((Station) generated);
    }

    @Override
    public void setItem(Configurable2 item) {
        setItem((Station) item);
    }

    /**
     * Sets the specified item as the current item.
     * @param item the item (may be {@code null})
     */
    public void setItem(Station item) {
        super.setItem(item);

        // Clearing the item refills the block table from the current selection, if there is one.
        if (item == null) {
            onFilterChanged();
        }
    }

    //------------------------------------------------------------------------
    // Events
    //------------------------------------------------------------------------
    /**
     * Fills the block table from the current selection.
     */
    public void onFilterChanged() {
        updateFilteredBlocks();
    }

    /**
     * Fills the block table with the selected items whose type is one of
     * the track types of the current station type.
     * Nothing happens if the selection is empty or no station type is chosen.
     */
    private void updateFilteredBlocks() {
        // With no selection or no station type, the block table keeps its rows as they are.
        StationType station = getStation();
        if (selection.isEmpty() || station == null) {
            return;
        }

        // fill tracks with selection
        ImmutableSet<BlockType> trackTypes = station.getTrackTypes();
        ImmutableSet<LayoutBlock> items = selection.getItems();
        List<StationBlockRef> blocks = ListFactory.withCapacity(items.size());

        // Selected items whose block type is not a track type of the station are dropped, so the
        // result may be empty or smaller than the selection.
        for (LayoutBlock item : items) {
            if (trackTypes.contains(item.getType())) {
                blocks.add(StationBlockRef.of(item));
            }
        }
        blockTable.setBlocks(StationBlockRefs.ofCollection(blocks));
    }


    //------------------------------------------------------------------------
    // AbstractEditPane
    //------------------------------------------------------------------------
    /**
     * Activates this pane to begin editing.
     */
    @Override
    public void beginEdit() {
        BlockController model = getSession().getBlockController();

        // The list is filled before the observer is registered, so the observer only sees later
        // controller changes.
        refreshBlocks();
        model.addListener(blockObserver);

        // The options are shown only when a selection exists; without one, "show all" and fill
        // would have nothing to choose between.
        boolean asked = !selection.isEmpty();
        optionsPanel.setVisible(asked);
        showAllBox.setEnabled(asked);
        fillButton.setEnabled(asked);
    }

    /**
     * Inactivates this pane preventing further edits.
     */
    @Override
    public void cancelEdit() {
        // Removing the observer first means the clear below can no longer be undone by controller
        // events.
        getSession().getBlockController().removeListener(blockObserver);

        // suspend and resume bracket the clear so it does not count as a user edit.
        suspend();
        blockModel.clear();
        resume();
    }


    //------------------------------------------------------------------------
    // Callbacks
    //------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    public void readState(ConfigElement node) {
        // A missing node leaves the tab and the column widths at their defaults.
        if (node != null) {
            ViewState.restoreTab(tabs, node);
            blockTable.readState(node.getChild("blocks", false));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void writeState(ConfigElement node) {
        // Saving needs a node, because a child "blocks" node is created under it.
        Preconditions.checkNotNull("node", node);

        ViewState.saveTab(tabs, node);
        blockTable.writeState(node.getChild("blocks", true));
    }

    /** Moves the editor to the previous routes. */
    void setPreviousRoutes() {
        routeStep = RouteStep.PREVIOUS_ROUTES;
    }

    /** Moves the editor to the previous route. */
    void setPreviousRoute() {
        routeStep = RouteStep.PREVIOUS_ROUTE;
    }

    /** Moves the editor to the previous end. */
    void setPreviousEnd() {
        routeStep = RouteStep.PREVIOUS_END;
    }

    /** Moves the editor to the next routes. */
    void setNextRoutes() {
        routeStep = RouteStep.NEXT_ROUTES;
    }

    /** Moves the editor to the next route. */
    void setNextRoute() {
        routeStep = RouteStep.NEXT_ROUTE;
    }

    /** Moves the editor to the next end. */
    void setNextEnd() {
        routeStep = RouteStep.NEXT_END;
    }

    /**
     * @return the block whose lock the editor follows, or null if none
     */
    Controllable getBlock() {
        return block;
    }

    /**
     * Sets the block whose lock the editor follows.
     */
    void setBlock(Controllable block) {
        this.block = block;
    }
}

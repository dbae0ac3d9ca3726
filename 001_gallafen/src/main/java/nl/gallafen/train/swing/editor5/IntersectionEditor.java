/*
 * Edits a PartSource in three tabs: lanes, options, and comment, plus a header that holds the
 * common fields and a transition kind selector. The lane table is an embedded LaneEditor. Its type
 * combo reads laneList, which loadLanes fills either from the route model's entries or, when that
 * model is empty or "show all" is ticked, from the whole state collection. refresh fills that list
 * and registers laneSelection on the state collection, and onHide removes the listener and empties
 * the list, so the two calls belong together. saveItem writes every field into a new or existing
 * part. The applyItem/loadItem pair reads the fields back from a part.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.input.QuantitySpinnerField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.data.IntersectionFlag;
import nl.gallafen.train.data.Lane;
import nl.gallafen.train.data.LaneEntry;
import nl.gallafen.train.data.Lanes;
import nl.gallafen.train.data.PartFactory;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PartKind;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.train.data.StateCollection;
import nl.gallafen.train.core.items.RouteModel;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.TrainListener;
import nl.gallafen.train.swing.model.list.ItemListModel;
import nl.gallafen.train.swing.listeners.PlatformListener;
import nl.gallafen.util.Checks;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.util.Messages;
import nl.gallafen.util.QuantityUnit;
import nl.gallafen.common.config.ConfigElement;

/**
 * Editor for an item.
 */
public final class IntersectionEditor extends ItemPanel<PartSource> {
    /**
     * List model behind the lane editor's type combo. loadLanes refills it and onHide empties it.
     */
    private final IntersectionLaneModel laneList;
    /**
     * Wraps laneList. It is added to the state collection in refresh and removed in onHide.
     */
    private final PlatformListener laneSelection;

    private final nl.gallafen.train.swing.selector.IntersectionTypeSelector transitionSelector = new nl.gallafen.train.swing.selector.IntersectionTypeSelector();
    private final QuantitySpinnerField transitionTime = new QuantitySpinnerField(
            "intersection.transition.time", 1, 60, 0.5f, 2, QuantityUnit.SECOND);
    private final InputGroup<IntersectionFlag> timing;

    private final LaneEditor laneEditor = new LaneEditor(
            context);
    private final JPanel buttonPanel = new JPanel();
    private final CheckBox showAllBox = new CheckBox();
    private final JButton fillAutoButton = new JButton();

    private final JTabbedPane tabs = new JTabbedPane();

    /**
     * Source of automatic lanes. When it is empty, rebuildLanes does nothing and refresh hides and
     * disables the show-all box and the fill button.
     */
    private final RouteModel laneSource;

    /**
     * Constructor.
     * 
     * @param frame
     *            top level frame
     * @param listener
     *            world model listener
     */
    public IntersectionEditor(final MainFrame frame,
            final TrainListener listener) {
        // Uses a new RouteModel as the lane source.
        this(frame, listener, new RouteModel());
    }

    /**
     * Constructor.
     * 
     * @param frame
     *            top level frame
     * @param listener
     *            world model listener
     * @param source
     *            source for lanes
     */
    public IntersectionEditor(final MainFrame frame,
            final TrainListener listener, final RouteModel source) {
        super(frame, frame.getTrainState()
                .getIntersections(), listener);
        transitionSelector.setEmptyAllowed(false);
        // The flag group is built over IntersectionFlag.all().
        timing = InputGroup.fromSet(IntersectionFlag.all(), IntersectionFlag.class);
        laneSource = source;
        // laneList and laneSelection are created before createFields runs, because createFields
        // hands laneList to the lane editor.
        laneList = new IntersectionLaneModel();
        laneSelection = new PlatformListener(laneList);
        createFields();
    }

    @Override
    protected void createFields() {
        super.createFields();

        Localizer.setButton(showAllBox, "lane.editor.show.all");
        showAllBox.addActionListener(new ShowAllListener(this));
        Localizer.setButton(fillAutoButton, "lane.editor.fill.auto");
        fillAutoButton.addActionListener(new FillAutoListener(this));

        transitionSelector.addChangeListener(new TransitionChangeListener(this));
        transitionTime.addListener(getSelectionModel());

        timing.setChangeListener(getChangeListener());

        // Header row: the common fields from addFields, followed by the transition selector's
        // label and input.
        final LayoutBuilder topBuilder = LayoutBuilder.forHeader(null);
        topBuilder.startRow();
        addFields(topBuilder);
        topBuilder.add(transitionSelector.getLabelComponent());
        topBuilder.add(transitionSelector.getInputComponent());
        topBuilder.finishRow();

        final LayoutBuilder optionsBuilder = LayoutBuilder
                .forForm(null);
        optionsBuilder.startRow();
        optionsBuilder.add(transitionTime.getLabelComponent());
        optionsBuilder.add(transitionTime.getInputComponent());
        optionsBuilder.finishRow();
        optionsBuilder.fillRemaining();
        timing.addAllToGrid(optionsBuilder);

        buttonPanel.add(showAllBox);
        buttonPanel.add(fillAutoButton);

        // The lane editor's type combo shows whatever loadLanes last put into laneList.
        laneEditor.setLanesModel(laneList);
        // LaneEditor.addChangeListener also passes the listener to its table model, so cell edits
        // reach this panel's change listener as well.
        laneEditor.addChangeListener(getChangeListener());

        tabs.addTab(Messages.getString("intersection.lanes"),
                laneEditor.getComponent());
        tabs.addTab(Messages.getString("item.options"),
                optionsBuilder.getPanel());
        tabs.addTab(Messages.getString("item.comment"),
                getActionsComponent());

        final JPanel panel = getContentPanel();
        panel.add(topBuilder.getPanel(), BorderLayout.NORTH);
        panel.add(tabs, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        // The panel starts read-only. setEditable(true) switches on every field, including the
        // lane table and its buttons.
        setEditable(false);
    }

    /**
     * Fills laneList with the lane type choices. It is called from refresh and, while listening,
     * from the show-all box.
     */
    void loadLanes() {
        final RouteModel laneSource = this.laneSource;

        final ImmutableList<?> lanes;
        // With an empty route model, or with show-all ticked, every item of the state collection
        // is offered. Otherwise only the sources of the route entries are offered; for example,
        // three entries give three choices.
        if (laneSource.isEmpty() || showAllBox.isSelected()) {
            final StateCollection model = getModel()
                    .getStateCollection();
            lanes = model.toList();
        }
        else {
            final ImmutableList<LaneEntry> entries = laneSource
                    .getEntries();
            lanes = entries.map(LaneEntry::getSource);
        }

        // Both branches yield a ImmutableList, which is cast to a Collection for the list model.
        laneList.setItems((Collection<?>) lanes);
    }

    @Override
    public void reset() {
        // After the common reset, the selector, transition time, flags and lane table are cleared.
        super.reset();

        transitionSelector.clearSelection();
        transitionTime.clear();
        timing.clearAll();
        laneEditor.resetTable();

        // selectionChanged receives the selection read back after clearSelection.
        selectionChanged((PartKind) transitionSelector.getSelected());
    }

    @Override
    public void setEditable(final boolean editable) {
        super.setEditable(editable);
        transitionSelector.setEditable(editable);
        transitionTime.setEditable(editable);
        timing.setAllEditable(editable);
        laneEditor.setEditable(editable);
    }

    /**
     * Get the selected value from the combo box.
     * 
     * @return value
     */
    public final PartKind getSelectedItem() {
        return (PartKind) transitionSelector.getSelected();
    }

    /**
     * Set the selected value in the combo box.
     * 
     * @param value
     *            value
     */
    public final void setSelectedItem(final PartKind value) {
        // Compares by identity. Selecting the kind that is already selected neither reselects it
        // nor calls selectionChanged.
        if (getSelectedItem() != value) {
            transitionSelector.select(value);
            selectionChanged(value);
        }
    }

    /**
     * The selection has changed.
     * 
     * @param value
     *            new value
     */
    final void selectionChanged(final PartKind value) {
    }

    /**
     * If item is null, a new part is created through the factory with the label, description and
     * kind. Otherwise those three are set on item itself. In both cases actions, transition time,
     * flags and lanes are then written, and the same object is returned.
     */
    public PartSource saveItem(final PartSource item) {
        final String label = getLabel();
        final String description = getDescriptionText();
        final PartKind kind = getSelectedItem();

        PartSource result;
        if (item == null) {
            result = ((PartFactory) getFactory()).create(label, description, kind);
        } else {
            result = item;
            result.setLabel(label);
            result.setDescription(description);
            result.setKind(kind);
        }

        result.setActions(getActionsText());
        result.setTransitionTime(transitionTime.getValue());
        result.setFlags(timing.getValue());

        // getLanes gives every lane still numbered 0 a fresh number before the lanes are stored.
        result.setLanes(laneEditor.getLanes());
        return result;
    }

    /**
     * Loads the intersection into the fields, after the common fields.
     */
    @Override
    protected void applyItem(final Item2 item) {
        // The cast selects the applyItem(PartSource) overload, which runs the common logic and
        // rebuilds lanes for a null item. loadItem dereferences item, so it runs only for a
        // non-null one.
        applyItem((PartSource) item);
        if (item != null) {
            loadItem((PartSource) item);
        }
    }

    @Override
    public Item2 buildItem(final Item2 item) {
        // A null item passes through, so saveItem creates a new part.
        return saveItem((PartSource) item);
    }

    public boolean applyItem(final PartSource item) {
        super.applyItem(item);

        // A new item starts with lanes generated from the route model. If that model is empty, the
        // table keeps its current rows.
        if (item == null) {
            resetLanes();
        }

        // Always returns true.
        return true;
    }

    public void loadItem(final PartSource item) {
        // Requires a non-null item. The kind is selected first, then transition time, flags and
        // lanes are filled.
        setSelectedItem(item.getKind());
        transitionTime.setValue(item.getTransitionTime());
        timing.setValue(item.getFlags());
        laneEditor.setLanes(item.getLanes());
    }

    /**
     * Reset lanes
     */
    public void resetLanes() {
        rebuildLanes();
    }

    /**
     * Builds one lane per route entry, numbered from 1 in entry order; for example, three entries
     * give lanes 1, 2 and 3. These lanes replace the table contents through setLanes.
     */
    private void rebuildLanes() {
        // An empty route model leaves the table untouched instead of clearing it.
        if (laneSource.isEmpty()) {
            return;
        }

        final ImmutableList<LaneEntry> entries = laneSource.getEntries();
        final ListBuilder lanesBuilder = ListBuilder
                .withCapacity(entries.size());
        int number = 1;
        for (final LaneEntry entry : entries) {
            lanesBuilder.add(Lane.fromEntry(entry, number++));
        }

        laneEditor.setLanes(Lanes
                .of(lanesBuilder.build()));
    }

    @Override
    public void refresh() {
        final StateCollection itemSource = getModel()
                .getStateCollection();

        loadLanes();
        // This registration is undone in onHide.
        itemSource.addListener(laneSelection);

        // The show-all box and the fill button only make sense when the route model has entries.
        final boolean autoLanes = !laneSource.isEmpty();
        buttonPanel.setVisible(autoLanes);
        showAllBox.setEnabled(autoLanes);
        fillAutoButton.setEnabled(autoLanes);
    }

    @Override
    public void onHide() {
        // Undoes the registration made in refresh, then empties the type choices.
        getModel().getStateCollection().removeListener(laneSelection);

        // The clear is wrapped in beginUpdate/endUpdate, the same pair LaneEditor.selectLane uses
        // around changes it makes itself.
        beginUpdate();
        laneList.clear();
        endUpdate();
    }

    /**
     * Load lanes state from a node.
     * 
     * @param node
     *            the node to load from or {@code null}
     */
    @Override
    public void loadState(final ConfigElement node) {
        // A null node leaves the tab selection and column widths as they are.
        if (node != null) {
            ViewState.restoreTab(tabs, node);
            // LaneEditor.loadState looks up its own "lanes" child inside this one, so the column
            // widths live at node/lanes/lanes.
            laneEditor.loadState(node.getChild("lanes", false));
        }
    }

    /**
     * Save lanes state to a node.
     * 
     * @param node
     *            the node to save to
     */
    @Override
    public void saveState(final ConfigElement node) {
        // Unlike loadState, a null node is rejected here. The child nodes are created when they
        // are missing.
        Checks.requireNonNull(node, "node");
        ViewState.saveTab(tabs, node);
        laneEditor
                .saveState(node.getChild("lanes", true));
    }
}

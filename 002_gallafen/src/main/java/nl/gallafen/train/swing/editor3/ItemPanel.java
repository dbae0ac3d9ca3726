/*
 * Editor panel for a lane item that keeps a Turnout model in step with its inputs. The inputs are
 * a header (name, description, item type, lane length) and tabs for options, feedbacks, the
 * previous and next lane sides, and a comment. fillModel copies every input into a new or given
 * model, and readModel copies a model back into the inputs; the bridge overrides route
 * ResourceItem calls to these two. A RouteResolver supplies defaults for feedbacks and lane sides,
 * and when it is empty the restore methods do nothing and the button panel is hidden. activate
 * fills the selection sets and registers listeners, and deactivate undoes both.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.events.handlers.WidgetHandle;
import nl.gallafen.swing.fields.CountSpinner;
import nl.gallafen.swing.fields.LengthSpinner;
import nl.gallafen.swing.fields.SpeedSpinner;
import nl.gallafen.swing.fields.WeightSpinner;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.state.TabState;
import nl.gallafen.swing.texts.Labels;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.layout.RouteResolver;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.BusProvider;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.typeselector.LaneDirectionSelector;
import nl.gallafen.train.swing.typeselector.LaneTypeSelector;
import nl.gallafen.train.swing.table.model.NameDescriptionOnlyTable;
import nl.gallafen.train.swing.editing.listeners.ItemSelectionListener;
import nl.gallafen.train.swing.editing.listeners.LaneSelectionListener;
import nl.gallafen.train.swing.editing.sets.SelectionSet;
import nl.gallafen.train.swing.items.models.FeedbackListModel;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

public final class ItemPanel extends AddressedEditorPanel {
    /**
     * Tab titles for the previous and next side panels, looked up once when the class loads.
     */
    private static final String PREV_LABEL = Messages.get("block.direction.previous");
    private static final String NEXT_LABEL = Messages.get("block.direction.next");

    // local fields ---------------------------------------------------------------------------------------------------//

    private final SelectionSet prevSet;
    /**
     * prevSet and nextSet feed the candidate lists of prevBlock and nextBlock, and laneSet filters
     * which feedbacks the feedback table offers; showAllChanged restricts or clears all three.
     */
    private final SelectionSet nextSet;
    private final FeedbackListModel laneSet;

    /**
     * Registered with the accessory factory and feedback manager only between activate and
     * deactivate; they call onTrackElementChanged and onLaneUpdate.
     */
    private final ItemSelectionListener selectionListener;
    private final LaneSelectionListener laneSelection;

    private final LaneTypeSelector itemSelection = new LaneTypeSelector();
    private final LaneDirectionSelector speedSelection = new LaneDirectionSelector();
    private final LengthSpinner laneLength;
    private final CountSpinner itemCount = CountSpinner.create("item.count.max", 1, 100, 1, 1, 0);
    private final WeightSpinner itemWeight = WeightSpinner.create("item.weight", 1, 100, 1, 1);
    private final SpeedSpinner laneSpeed;
    private final StationWaitPanel laneTable;

    /**
     * Assigned in buildUi, so it is null until then; applyState checks for that before toggling
     * it.
     */
    private JComponent routePanel;

    private final JPanel buttonPanel = new JPanel();
    private final CheckBox showAllBox = new CheckBox();
    private final JButton fillAutoButton = new JButton();
    private final FeedbackPointTablePanel feedbacks;
    private final LanePanel prevBlock;
    private final LanePanel nextBlock;
    private final JTabbedPane tabs = createTabs();

    /**
     * When this resolver is empty, every restore method returns without changes and the show-all
     * and fill buttons are hidden on activation.
     */
    private final RouteResolver settings;

    // constructors ---------------------------------------------------------------------------------------------------//

    public ItemPanel(MainFrame context, NameDescriptionOnlyTable config) {
        // Uses a fresh resolver.
        this(context, config, new RouteResolver());
    }

    public ItemPanel(MainFrame context, NameDescriptionOnlyTable config, RouteResolver settings) {
        super(context, context.getContext().getLaneVisitor(), config, true, "item.default");

        EditorContext ctx = new EditorContext(context);
        LaneVisitor vis = context.getContext().getLaneVisitor();
        EnumFormatter distance = ctx.getRenderer();
        NumberEnumFormatter speed = ctx.getStyle();

        // Created here rather than at declaration because they need the formatters taken from the
        // EditorContext above.
        this.laneLength = LengthSpinner.create("lane.length", 0f, 1000f, 1f, 0f, distance);
        this.laneSpeed = SpeedSpinner.create("lane.speed.dynamic", 10f, 130f, 10f, 50f, speed, 0f);
        this.laneTable = new StationWaitPanel();
        this.prevSet = new SelectionSet();
        this.nextSet = new SelectionSet();
        this.laneSet = new FeedbackListModel();

        // Track element changes reported through this listener refresh both side panels.
        this.selectionListener = new ItemSelectionListener(prevSet, nextSet);
        this.selectionListener.setHandler(this::onTrackElementChanged);
        this.laneSelection = new LaneSelectionListener(laneSet);
        this.laneSelection.setHandler(this::onLaneUpdate);

        this.settings = settings;

        this.feedbacks = new FeedbackPointTablePanel(context.getTrackFormatter(), ctx.getLengthFormat(), false);
        // Each side panel gets a state object that calls restorePrev or restoreNext on activation
        // and restoreDefaultPrev or restoreDefaultNext on deactivation.
        this.prevBlock = new LanePanel(vis, ctx, TrackSide.PREV, new PrevDirectionState(this, settings));
        this.nextBlock = new LanePanel(vis, ctx, TrackSide.NEXT, new NextDirectionState(this, settings));
        // Runs last because it wires and lays out every field assigned above.
        buildUi();
    }

    @Override
    protected ControlType getControlType() {
        return ControlType.VEHICLES;
    }

    @Override
    protected void buildUi() {
        super.buildUi();

        // One change listener and one widget handle are shared by most inputs and by both side
        // panels.
        ChangeListener listener = createListener();
        WidgetHandle h = createWidget();

        Labels.apply(showAllBox, "lane.editor.show.all");
        // The show-all box and the fill button only act while the panel is in editing mode.
        showAllBox.addActionListener(event -> {if (isEditing()) showAllChanged();});
        Labels.apply(fillAutoButton, "lane.editor.fill.auto");
        fillAutoButton.addActionListener(event -> {if (isEditing()) restoreDefaults();});

        // The type change is applied first, so the wait table and route group are shown or hidden
        // before the change is reported.
        itemSelection.addChangeListener(event -> {
            onItemTypeChanged();
            notifyChanged();
        });
        speedSelection.addChangeListener(listener);

        // A new lane length becomes the feedback table's base value before the change is reported.
        laneLength.addValueListener((f,o,o1) -> {
            updateLaneLength();
            notifyChanged();
        });

        itemCount.addChangeListener(listener);
        itemWeight.addHandler(h);
        laneSpeed.addChangeListener(listener);

        laneTable.setChangeListener(listener);

        // The opposite direction: a change in the feedback table writes its base value back into
        // the lane length spinner.
        feedbacks.addChangeListener(event -> pushLaneLength());
        feedbacks.addChangeListener(listener);
        feedbacks.setFilter(laneSet);
        prevBlock.listenTo(listener, h);
        prevBlock.setSelectionSet(prevSet);
        nextBlock.listenTo(listener, h);
        nextBlock.setSelectionSet(nextSet);

        // options tab
        FormBuilder optionsForm = FormBuilder.columns(null);
        optionsForm.startGroup();
        optionsForm.add(speedSelection.getPrimary());
        optionsForm.add(speedSelection.getSecondary());
        optionsForm.add(itemCount.getPrimary()); optionsForm.add(itemCount.getSecondary());
        optionsForm.add(itemWeight.getPrimary()); optionsForm.add(itemWeight.getSecondary());
        optionsForm.endGroup();
        addSpacing(optionsForm, 3);
        optionsForm.nextLine();
        addSpacing(optionsForm, 3, true);
        optionsForm.addTitled(Messages.get("lane.speed"));
        optionsForm.add(laneSpeed.getPrimary());
        optionsForm.add(laneSpeed.getSecondary());
        optionsForm.nextLine();
        optionsForm.endGroup();
        // The titled wait group is kept so applyState can hide it for an unknown item type.
        routePanel = optionsForm.addTitled(Messages.get("route.wait"));
        laneTable.addWaitGroup(optionsForm, 5);

        // header with the item type and lane length
        FormBuilder headerForm = FormBuilder.rows(null);
        headerForm.startGroup();
        addFields(headerForm);
        headerForm.add(itemSelection.getPrimary());
        headerForm.add(itemSelection.getSecondary());
        headerForm.add(laneLength.getPrimary());
        headerForm.add(laneLength.getSecondary());
        headerForm.nextLine();

        buttonPanel.add(showAllBox);
        buttonPanel.add(fillAutoButton);

        // tabs
        tabs.addTab(Messages.get("item.options"), optionsForm.build());
        tabs.addTab(Messages.get("lane.feedbacks"), feedbacks.getRootComponent());
        tabs.addTab(PREV_LABEL, prevBlock.getRootComponent());
        tabs.addTab(NEXT_LABEL, nextBlock.getRootComponent());
        tabs.addTab(Messages.get("item.comment"), createCommentPanel());

        JPanel panel = getContentPanel();
        panel.add(headerForm.build(), BorderLayout.NORTH);
        panel.add(tabs, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        // Starts with all inputs disabled until setActive(true) is called.
        setActive(false);
    }

    /**
     * Called by laneSelection when feedbacks change; only the table display is refreshed.
     */
    private void onLaneUpdate(RailItem block) {
        feedbacks.repaintTable();
    }

    private void onTrackElementChanged(TrackElement element) {
        prevBlock.refresh();
        nextBlock.refresh();
    }

    private void updateLaneLength() {
        feedbacks.setBaseValue(laneLength.getValue());
    }

    private void pushLaneLength() {
        laneLength.setValue(feedbacks.getBaseValue());
    }

    private void onItemTypeChanged() {
        Tunnel state = itemSelection.getValue();
        applyState(state);
    }

    /**
     * For an unknown item type the wait table and route group are hidden and the wait settings are
     * reset, so hidden values do not reach fillModel.
     */
    private void applyState(Tunnel state) {
        boolean e = state.isKnown();
        laneTable.setShown(e);
        if (routePanel != null)
            routePanel.setVisible(e);
        if (!e)
            laneTable.reset();
    }

    @Override
    public void reset() {
        super.reset();
        itemSelection.clearSelection();
        laneLength.reset();
        speedSelection.clearSelection();
        itemCount.reset();
        itemWeight.reset();
        laneTable.reset();
        laneSpeed.reset();
        feedbacks.reset();
        prevBlock.clear();
        nextBlock.clear();
        // Re-applies the cleared item type so the wait table and route group visibility match the
        // cleared state.
        onItemTypeChanged();
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // The device list is reloaded from the controller's context on every activation.
        if (active)
            setDevices(controller.getContext().getControllers());

        itemSelection.setEnabled(active);
        laneLength.setEnabled(active);
        speedSelection.setEnabled(active);
        itemCount.setEnabled(active);
        itemWeight.setEnabled(active);
        laneTable.setActive(active);
        laneSpeed.setEnabled(active);
        feedbacks.setEnabled(active);
        prevBlock.setEnabled(active);
        nextBlock.setEnabled(active);
    }

    // selection methods ----------------------------------------------------------------------------------------------//

    @Override
    protected final void onSelectionChanged(Controller selection) {
        // With no controller there are no decoders to offer, so the address selector is disabled.
        if (selection == null) {
            addressSelector.setEnabled(false);
            return;
        }
        boolean status = false;
        // The selector is enabled only when the controller has a provider for vehicles and that
        // provider returns a decoder list; in every other case it stays disabled.
        DecoderProvider block = selection.getSettings2().getProvider(ControlType.VEHICLES);
        if (block != null) {
            ImmutableList items = block.getDecoderList((BusProvider) null);
            if (items != null) {
                addressSelector.setAvailable(block.isAvailable());
                addressSelector.setItems(items, block.getHelper());
                status = true;
            }
        }
        addressSelector.setEnabled(status);
    }

    public float getLaneLength() {
        return laneLength.getValue();
    }

    public Tunnel getItemState() {
        return itemSelection.getValue();
    }

    public void setItemState(Tunnel state) {
        itemSelection.setValue(state);
    }

    public LaneDirection getSpeedData() {
        return speedSelection.getValue();
    }

    /**
     * A null model creates a new lane through the visitor; otherwise the given model is updated in
     * place.
     */
    public Turnout fillModel(Turnout model) {
        // The name and description come from the header fields of the base panel.
        String address = getName();
        String description = getDescription();
        if (model == null)
            model = ((LaneVisitor)getVisitor()).createLane(address, description);
        else {
            model.setStoredName(address);
            model.setDescription(description);
        }
        model.setComment(getComment());
        model.setLink(getLink());
        model.setTrackType(getItemState());
        // The lane length is stored through setSpeed, and readModel reads it back through getSpeed
        // into the length spinner.
        model.setSpeed(getLaneLength());
        model.setDirection(getSpeedData());
        model.setMaxCount(itemCount.getValue());
        model.setWeight(itemWeight.getValue());
        model.setWait(laneTable.getSettings());
        model.setDynamicSpeed(laneSpeed.getValue());
        model.setFeedbacks(feedbacks.getSelection2());
        model.setPrevSideInfo(prevBlock.snapshot());
        model.setNextSideInfo(nextBlock.snapshot());
        ((TrainHolder) model).setTrain(getSelectedDevice());
        model.setIdentifier(Identifier.of(getSelectedAddress()));
        return model;
    }

    public boolean loadModel(Turnout model) {
        // The result of the base check is not used: loadModel always returns true, and a null
        // model only triggers restoreDefaults.
        super.isSelectable(model);
        if (model == null)
            restoreDefaults();
        return true;
    }

    protected void readModel(Turnout model) {
        Tunnel state = model.getTrackType();
        float position = model.getSpeed();
        // applyState runs before the values are set, so the wait table is shown or reset before
        // applySettings loads the model's wait settings.
        applyState(state);
        setOrientation(model.getChecks());
        setLink(model.getLink());
        itemSelection.setValue(state);
        laneLength.setValue(position);
        speedSelection.setSelected(model.getDirection());
        itemCount.setValue(model.getMaxCount());
        itemWeight.setValue(model.getWeight());
        laneTable.applySettings(model.getWait());
        laneSpeed.setValue(model.getDynamicSpeed());
        // The same stored length is passed as the base value for the feedback positions.
        feedbacks.applyValue(position, model.getFeedbacks());
        LaneSideInfo prev = model.getPrevSideInfo();
        LaneSideInfo next = model.getNextSideInfo();
        prevBlock.applySnapshot(prev);
        nextBlock.applySnapshot(next);
        setSelectedDevice(((TrainHolder) model).getTrain());
        setSelectedAddress(model.getIdentifier().getNumber());
    }

    /**
     * Restores the feedbacks, the side lanes and the side options in turn; each step is a no-op
     * when the resolver is empty.
     */
    public void restoreDefaults() {
        restoreLanes();
        restoreLaneSets();
        restoreDefaultLists();
    }

    public void restoreLanes() {
        if (settings.isEmpty())
            return;
        // The resolver's feedback list replaces the table's feedbacks, and onInit is called
        // afterwards.
        ImmutableList list = settings.getFeedback();
        feedbacks.setFeedbacks(list);
        feedbacks.onInit();
    }

    public void restoreLaneSets() {
        if (settings.isEmpty())
            return;
        applyLanes(prevBlock, settings.getSegmentsBackward());
        applyLanes(nextBlock, settings.getSegmentsForward());
    }

    public void restorePrev() {
        if (!settings.isEmpty())
            applyLanes(prevBlock, settings.getSegmentsBackward());
    }

    public void restoreNext() {
        if (!settings.isEmpty())
            applyLanes(nextBlock, settings.getSegmentsForward());
    }

    protected void restoreDefaultLists() {
        if (settings.isEmpty())
            return;
        prevBlock.setOption(settings.getPrevious());
        nextBlock.setOption(settings.getNext());
    }

    protected void restoreDefaultPrev() {
        if (!settings.isEmpty())
            prevBlock.setOption(settings.getPrevious());
    }

    protected void restoreDefaultNext() {
        if (!settings.isEmpty())
            nextBlock.setOption(settings.getNext());
    }

    /**
     * Only the head of the connection set is used, and it must be a road signal (Locomotive3) or
     * the cast fails.
     */
    private static void applyLanes(LanePanel panel, ConnectionSet s) {
        panel.setRoad((Locomotive3) s.peek());
    }

    /**
     * With a non-empty resolver and show-all unticked, the three sets are restricted to the
     * resolver's backward segments, forward segments and feedbacks; otherwise their restrictions
     * are cleared. The restriction is set before setItems so that it applies to the reloaded
     * items.
     */
    private void showAllChanged() {
        TrainContext ctx = getContext();
        AccessoryFactory2 finder = ctx.getAccessoryFactory2();
        FeedbackManager2 fb = ctx.getFeedbackManager();
        ImmutableList all = finder.getItems();
        Collection fb_all = fb.getFeedbacks();
        if (!settings.isEmpty() && !showAllBox.isSelected()) {
            ImmutableList fb_filter = settings.getFeedback();
            ConnectionSet l = settings.getSegmentsBackward();
            ConnectionSet r = settings.getSegmentsForward();
            prevSet.restrictTo(l::contains);
            nextSet.restrictTo(r::contains);
            laneSet.restrictTo(fb_filter::contains);
        } else {
            prevSet.clear();
            nextSet.clear();
            laneSet.clear();
        }
        // All accessories are offered to both sides, and all feedbacks to the feedback filter.
        prevSet.setItems((Collection) all);
        nextSet.setItems((Collection) all);
        laneSet.setItems(fb_all);
    }

    @Override
    public void activate() {
        super.activate();
        TrainContext ctx = getContext();
        AccessoryFactory2 finder = ctx.getAccessoryFactory2();
        FeedbackManager2 fb = ctx.getFeedbackManager();
        // Fills the selection sets before the listeners are registered.
        showAllChanged();
        finder.addListener(selectionListener);
        fb.addTrackListener(laneSelection);
        // The show-all and fill controls are only shown and enabled when the resolver has data.
        boolean enabled = !this.settings.isEmpty();
        buttonPanel.setVisible(enabled);
        showAllBox.setEnabled(enabled);
        fillAutoButton.setEnabled(enabled);
    }

    @Override
    public void deactivate() {
        // Listeners are removed first so no callbacks arrive while the side panels are detached
        // and the sets disposed.
        TrainContext ctx = getContext();
        ctx.getAccessoryFactory2().removeListener(selectionListener);
        ctx.getFeedbackManager().removeTrackListener(laneSelection);
        // Side options are reset to the resolver defaults before the panels are detached.
        restoreDefaultLists();
        nextBlock.detach();
        prevBlock.detach();
        prevSet.dispose();
        nextSet.dispose();
        laneSet.dispose();
        prevBlock.close();
        nextBlock.close();
        // Subclass hook first, then the base deactivation last.
        onDeactivate();
        super.deactivate();
    }

    //--PREFERENCES METHODS -------------------------------------------------------------------------------------------//

    @Override
    public void loadSettings(ConfigElement settings) {
        TabState.restore(tabs, settings);
        // A null node leaves "show all" as it is; saveSettings has no such check.
        if (settings != null)
            showAllBox.setSelected(settings.getBoolean("show.all", false));
    }

    @Override
    public void saveSettings(ConfigElement settings) {
        TabState.store(tabs, settings);
        // Written under the same key that loadSettings reads.
        settings.putBoolean("show.all", showAllBox.isSelected());
    }

    // bridge model support methods -------------------------------------------------------------------------------//

    @Override
    public ResourceItem mergeItem(ResourceItem ref) {
        // Both merge and toItem fill the given Turnout in place, or create a new lane when it is
        // null.
        return fillModel((Turnout)ref);
    }

    @Override
    public void setItem(ResourceItem item) {
        // The model's values are read into the inputs before the base class records the item.
        readModel((Turnout)item);
        super.setItem(item);
    }

    @Override
    public ResourceItem toItem(ResourceItem item) {
        return fillModel((Turnout)item);
    }

    @Override
    public boolean isSelectable(ResourceItem item) {
        // Always true, since loadModel never returns false.
        return loadModel((Turnout)item);
    }

    @Override
    public Object toItem(Object item) {
        return fillModel((Turnout)item);
    }

    @Override
    public boolean fromItem(Object item) {
        return loadModel((Turnout)item);
    }

}

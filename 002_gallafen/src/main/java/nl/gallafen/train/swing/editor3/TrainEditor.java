package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainEvent;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.control4.TrainItem;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.util.Checks;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Editor for train items.
 * A tabbed pane holds the composition, functions, options, routes, permissions and comment of the train.
 */
public final class TrainEditor extends ItemEditor {
	private final nl.gallafen.train.swing.item.model.TypeList typeList;
	private final nl.gallafen.train.swing.item.model.GaugeList gaugeList;
	private final nl.gallafen.train.swing.item.model.RouteList routeList;
	private final nl.gallafen.train.swing.item.model.FunctionList functionList;
	private final nl.gallafen.train.swing.item.model.OptionList optionList;
	private final nl.gallafen.train.swing.adapter.TableSelectionAdapter typeAdapter;
	private final nl.gallafen.train.swing.item.adapter.GaugeListAdapter gaugeAdapter;
	private final nl.gallafen.train.swing.item.adapter.RouteListAdapter routeAdapter;
	private final nl.gallafen.train.swing.item.adapter.FunctionListAdapter functionAdapter;
	private final nl.gallafen.train.swing.item.adapter.OptionListAdapter optionAdapter;
	
	private final nl.gallafen.train.swing.controls.typeselector.TypeSelector typeSelector;
	private final nl.gallafen.train.swing.controls.GaugeSelector gaugeSelector;
	private final nl.gallafen.swing.file.NumberField lengthField;
	private final InputGroup inputGroup;
	private final CompositionPanel composition;
	private final FunctionsPanel functionsPanel;
	private final RoutesPanel routesPanel;
	private final BlockPermissionPanel blockPanel;
	
	/** The tabs with data to edit for the item. */
	private final JTabbedPane tabs = createTabs();

	/** Current track gauge of the item. */
	private nl.gallafen.train.measure.Gauge currentTrack;
	
	/** Current train item. */
	private nl.gallafen.train.model.Train2 currentTrain;
	
	/**
	 * Initializes a new instance of this class.
	 * @param app The application instance.
	 * @param listener The listener for item editor changes.
	 */
	public TrainEditor(final nl.gallafen.train.swing.MainFrame app, final nl.gallafen.swing.editor.EditorListener listener) {
		// The registry passed up is the train registry; storeTrain later casts getRegistry() back
		// to TrainRoster, so this must stay a TrainRoster.
		super(app, app.getContext().getTrainRegistry(), listener);

		final nl.gallafen.swing.unit.LengthUnitSetting lengthUnit = app.getLengthUnitSetting();
		typeList = new nl.gallafen.train.swing.item.model.TypeList();
		gaugeList = new nl.gallafen.train.swing.item.model.GaugeList();
		routeList = new nl.gallafen.train.swing.item.model.RouteList();
		functionList = new nl.gallafen.train.swing.item.model.FunctionList();
		optionList = new nl.gallafen.train.swing.item.model.OptionList();
		
		typeAdapter = new nl.gallafen.train.swing.adapter.TableSelectionAdapter(typeList);
		gaugeAdapter = new nl.gallafen.train.swing.item.adapter.GaugeListAdapter(gaugeList);
		routeAdapter = new nl.gallafen.train.swing.item.adapter.RouteListAdapter(routeList);
		// A route change only needs the permissions panel redrawn, since blockPanel lists routes
		// from routeList.
		routeAdapter.setChangeHandler(this::onRouteChanged);
		functionAdapter = new nl.gallafen.train.swing.item.adapter.FunctionListAdapter(functionList);
		// Locomotive and wagon changes both go through onVehicleChanged, because either can change
		// the consist's vehicles and so its length.
		functionAdapter.setChangeHandler(this::onVehicleChanged);
		optionAdapter = new nl.gallafen.train.swing.item.adapter.OptionListAdapter(optionList);
		optionAdapter.setChangeHandler(this::onVehicleChanged);
		
		typeSelector = nl.gallafen.train.swing.controls.typeselector.TypeSelector.create("train.type");
		typeSelector.setList(typeList);
		gaugeSelector = nl.gallafen.train.swing.controls.GaugeSelector.create("track.gauge");
		// Length is shown in the user's length unit, bounded 0 to 10000 in steps of 1, and is
		// read-only because updateLength derives it from the consist.
		lengthField = nl.gallafen.swing.file.NumberField.create("train.length", 0f, 10000f, 1f, 0f, lengthUnit);
		lengthField.setEditable(false);
		inputGroup = InputGroup.fromSet(TrainEvent.getAll(), TrainEvent.class);
		composition = new CompositionPanel(app);
		functionsPanel = new FunctionsPanel(app, FunctionCatalog.locomotiveCatalog());
		blockPanel = new BlockPermissionPanel(app);
		routesPanel = new RoutesPanel();
		// buildTabs runs last, after every field above is assigned, because it wires listeners
		// onto these fields and would hit nulls if called earlier.
		buildTabs();
	}
	
	/**
	 * Initializes the tabs.
	 */
	@Override
	protected void buildTabs() {
		super.buildTabs();
		
		// Add listeners.
		final ChangeListener listener = getChangeListener();
		final nl.gallafen.swing.field.ValueListener lengthListener = getValueListener();
		typeSelector.addChangeListener(listener);
		lengthField.addValueListener(lengthListener);
		// A gauge change refilters the vehicle lists as well as marking the editor changed,
		// because the filters accept only vehicles of the selected gauge.
		gaugeSelector.addChangeListener(e -> { fireChanged(); refreshFilters();});
		inputGroup.addChangeListener(listener);
		composition.setVehicleLists(functionList, optionList);
		// Composition changes recompute the length before notifying, so listeners see the length
		// that matches the new consist.
		composition.addChangeListener(e -> { updateLength(); fireChanged(); });
		functionsPanel.addChangeListener(listener);
		routesPanel.addChangeListener(listener);
		routesPanel.setList(gaugeList);
		blockPanel.setList(routeList);
		blockPanel.addChangeListener(listener);
		
		ItemPanelFactory
			.create(app, getComponent())
			.addEditListener(typeSelector.getLabel(), this::getTrainType);

		// Build the main panel.
		final nl.gallafen.swing.layout.FormBuilder typeRow = nl.gallafen.swing.layout.FormBuilder.createRow(null);
		typeRow.begin();
		addCommonFields(typeRow);
		typeRow.add(typeSelector.getLabel());
		typeRow.add(typeSelector.getField());
		typeRow.add(lengthField.getLabel());
		typeRow.add(lengthField.getField());

		// Build the options panel.
		final nl.gallafen.swing.layout.FormBuilder optionsForm = nl.gallafen.swing.layout.FormBuilder.createForm(null);
		optionsForm.begin();
		optionsForm.addTitle(Messages.get("track"));
		optionsForm.add(gaugeSelector.getLabel());
		optionsForm.add(gaugeSelector.getField());
		
		// Build the tabs.
		tabs.addTab(Messages.get("train.composition"), composition.getComponent());
		tabs.addTab(Messages.get("functions"), functionsPanel.getComponent());
		tabs.addTab(Messages.get("item.options"), optionsForm.getPanel());
		tabs.addTab(Messages.get("routes"), routesPanel.getComponent());
		tabs.addTab(Messages.get("permissions"), blockPanel.getComponent());
		tabs.addTab(Messages.get("item.comment"), getCommentPanel());

		// Add the components to the view.
		final JPanel protoPanel = getContentPanel();
		protoPanel.add(typeRow.getPanel(), BorderLayout.NORTH);
		protoPanel.add(tabs, BorderLayout.CENTER);
		// The editor starts read-only until an item is selected for editing.
		setEditable(false);
	}
	
	/**
	 * Updates things for route changes.
	 */
	private void onRouteChanged(final nl.gallafen.train.model.Block2 route) {
		blockPanel.refresh();
	}
	
	/**
	 * Updates things for train vehicle changes.
	 */
	private void onVehicleChanged(final nl.gallafen.train.model.WagonDetails wagon) {
		composition.refresh();
		updateLength();
	}
	
	/**
	 * Updates the vehicle filters for a changed gauge.
	 */
	private void refreshFilters() {
		// Reuses the current train so only the new gauge triggers a refilter.
		selectTrain(currentTrain);
	}
	
	/**
	 * Filters the vehicle lists for the given train and the selected gauge.
	 */
	private void selectTrain(final nl.gallafen.train.model.Train2 train) {
		final nl.gallafen.train.measure.Gauge gauge = (nl.gallafen.train.measure.Gauge)gaugeSelector.getSelected();
		
		// Check if something changed.
		if ((currentTrack == gauge) && (currentTrain == train)) {
		    return;
		}
		
		currentTrain = train;
		currentTrack = gauge;
		// Filters are replaced before the lists are refilled so the new items are judged against
		// the new gauge and train.
		functionList.setFilter(new TrainLinkFilter(this, gauge, train));
		optionList.setFilter(new TrainRouteFilter(this, gauge, train));
		
		// Refill list.
		final TrainContext context = getContext();
		functionList.setItems((Collection)context.getLocomotiveFactory().getItems());
		optionList.setItems((Collection)context.getWagonFactory().getItems());
	}
	
	/**
	 * Updates the display of things that depend on the consist of the train.
	 */
	private void updateLength() {
		// The length follows the consist; any manual value is overwritten on each composition or
		// vehicle change.
		lengthField.setValue(composition.getConsist().getLength());
	}

	@Override
	public void clear() {
		super.clear();
		typeSelector.clear();
		lengthField.clear();
		gaugeSelector.clear();
		// Clearing resets the event choice to the default rather than to no selection.
		inputGroup.select(Train2.DEFAULT_EVENT);
		composition.clear();
		functionsPanel.clear();
		routesPanel.clear();
		blockPanel.clear();
	}

	@Override
	public void setEditable(final boolean state) {
		super.setEditable(state);
		typeSelector.setEditable(state);
		gaugeSelector.setEditable(state);
		inputGroup.setEditable(state);
		composition.setEditable(state);
		functionsPanel.setEditable(state);
		routesPanel.setEditable(state);
		blockPanel.setEditable(state);
	}
	
	/**
	 * Returns the train type selection.
	 * @return The train type selection.
	 */
	public nl.gallafen.train.model.TrainType2 getTrainType() {
		return (nl.gallafen.train.model.TrainType2)typeSelector.getSelected();
	}
	
	/**
	 * Replaces the composition by a single forward item and creates a new train object from the dialog.
	 * @return The train object with the data from the dialog.
	 */
	public Train2 createTrain() {
		final Consist consist = composition.getConsist();
		// The whole consist collapses into one forward item; the length is taken as an absolute
		// value, so a negative consist length such as -12 becomes 12.
		final TrainItem item = TrainItem.of(nl.gallafen.train.model.Direction2.FORWARD, Math.abs(consist.getLength()), consist.hasDetector(FeedbackType.OCCUPANCY), consist.getData());
		// The composition panel is changed as a side effect before the item is created, so the
		// dialog shows the single-item consist afterwards.
		composition.setConsist(Consist.of(item));
		return (Train2)super.createItem();
	}

	/**
	 * Fetches the train details into a train object.
	 * @param train The train object to store the data in.
	 * If this is {@code null}, a new train is created instead.
	 * @return The train object with the data from the dialog.
	 */
	public Train2 storeTrain(Train2 train) {
		final String name = getItemName();
		final String comment = getComment();
		
		// A null train means create: the registry builds a new train with the name and comment,
		// otherwise the existing train is updated in place.
		if (train == null) {
			train = ((nl.gallafen.train.model.TrainRoster)getRegistry()).createTrain(name, comment, true);
		}
		else {
			train.setStoredName(name);
			train.setComment(comment);
		}
		
		// All remaining fields are written the same way for new and existing trains.
		train.setType(getTrainType());
		train.setDetails(getDetails());
		train.setGauge((nl.gallafen.train.measure.Gauge)gaugeSelector.getSelected());
		train.setLength(lengthField.getValue());
		train.setEvent(inputGroup.getSelected());
		train.setConsist(composition.getConsist());
		train.setFunctions(functionsPanel.getFunctions());
		train.setRoutes(routesPanel.getRoutes());
		train.setPermissions((nl.gallafen.train.model.BlockAccess)blockPanel.getPermissions());
		return train;
	}
	
	/**
	 * Transfers the details from a train object to the dialog fields.
	 * @param train The train object to retrieve the data from.
	 */
	public void showTrain(final Train2 train) {
		typeSelector.select(train.getType());
		gaugeSelector.select(train.getGauge());
		lengthField.setValue(train.getLength());
		inputGroup.select(train.getEvent());
		composition.setConsist(train.getConsist());
		functionsPanel.setFunctions(train.getFunctions());
		routesPanel.setRoutes(train.getRoutes());
		blockPanel.setPermissions(train.getPermissions());
		// Runs last so the vehicle filters use the gauge just selected above and the train being
		// shown.
		selectTrain(train);
	}

	/**
	 * Fills the lists and registers the adapters with the factories.
	 */
	@Override
	public void attach() {
		final nl.gallafen.train.model.TrainContext trainContext = getContext();
		final nl.gallafen.train.model.TrainTypeFactory typeFactory = trainContext.getTypeFactory();
		final nl.gallafen.train.model.TrainFactory trainFactory = trainContext.getTrainFactory();
		final nl.gallafen.train.model.LocomotiveFactory locoFactory = trainContext.getLocomotiveFactory();
		final WagonFactory wagonFactory = trainContext.getWagonFactory();
		final nl.gallafen.train.model.BlockEditor blockEditor = trainContext.getBlockEditor();
		
		// Each list is filled before its adapter is registered, so later factory events apply to a
		// list that already holds the items.
		typeList.setItems((Collection)typeFactory.getItems());
		typeFactory.addListener(typeAdapter);
		gaugeList.setItems((Collection)trainFactory.getItems());
		trainFactory.addListener(gaugeAdapter);
		functionList.setItems((Collection)locoFactory.getItems());
		locoFactory.addListener(functionAdapter);
		optionList.setItems((Collection)wagonFactory.getItems());
		wagonFactory.addListener(optionAdapter);
		routeList.setItems((Collection)blockEditor.getItems());
		blockEditor.addListener(routeAdapter);
		gaugeSelector.setItems(trainContext.getGauges());
	}

	@Override
	public void detach() {
		final nl.gallafen.train.model.TrainContext trainContext = getContext();
		trainContext.getTypeFactory().removeListener(typeAdapter);
		trainContext.getTrainFactory().removeListener(gaugeAdapter);
		trainContext.getLocomotiveFactory().removeListener(functionAdapter);
		trainContext.getWagonFactory().removeListener(optionAdapter);
		trainContext.getBlockEditor().removeListener(routeAdapter);
		// Only the type, gauge and route lists are cleared here; the function and option lists
		// keep their items until refilled.
		typeList.clear();
		gaugeList.clear();
		routeList.clear();
	}

	@Override
	public void loadState(final ConfigElement node) {
		// A null node is ignored on load, while saveState requires a node.
		if (node != null) {
			nl.gallafen.swing.state.ComponentState.load(tabs, node);
			composition.loadState(node);
			routesPanel.loadState(node);
			blockPanel.loadState(node);
		}
	}

	@Override
	public void saveState(final ConfigElement node) {
		Checks.requireNonNull(node, "node");
		nl.gallafen.swing.state.ComponentState.save(tabs, node);
		composition.saveState(node);
		routesPanel.saveState(node);
		blockPanel.saveState(node);
	}

	@Override
	public ResourceItem storeItem(final ResourceItem item) {
		return storeTrain((Train2)item);
	}

	@Override
	public ResourceItem createItem() {
		return createTrain();
	}

	@Override
	public void showItem(final ResourceItem item) {
		showTrain((Train2)item);
	}

	@Override
	public Object storeObject(final Object item) {
		return storeTrain((Train2)item);
	}

	@Override
	public Object createObject() {
		return createTrain();
	}
}

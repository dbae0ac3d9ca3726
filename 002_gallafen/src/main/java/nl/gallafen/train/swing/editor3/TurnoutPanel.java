/*
 * Edits a turnout accessory: the header holds the turnout type and addresses, and tabs hold state
 * feedback slots, length and speed rows, options with two occupancy feedbacks, and relay mappings.
 * Choosing a type runs applyState, which pushes it into the length/speed and relay panels and the
 * route inside one update bracket. fillConfig writes the form into a new or existing TrainSettings
 * and applyConfig reads one back; for a new turnout finishConfig then pulls feedbacks from the
 * RouteResolver. bindListeners fills the shared feedback and accessory list models from the
 * context, and unbindListeners detaches and clears them.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.layout.RouteResolver;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackCollection;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.inputs.feedback.FeedbackSelector;
import nl.gallafen.train.swing.typeselector.TurnoutTypeSelector;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.swing.items.listeners.AccessoryListListener;
import nl.gallafen.train.swing.items.listeners.FeedbackListListener;
import nl.gallafen.train.swing.items.models.AccessoryListModel;
import nl.gallafen.train.swing.items.models.FeedbackListModel;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.events.StateObservable;

/**
 * A panel to view or edit turnout details.
 */
public final class TurnoutPanel extends AbstractAccessoryPanel
{

	/**
	 * Selected turnout type; applyState pushes each change of it into the sub-panels, and
	 * fillConfig stores it as the first setting.
	 */
	private final TurnoutTypeSelector stateSelector;

	/** Selects the first feedback. */
	private final FeedbackSelector feedbackOne;
	/** Selects the second feedback. */
	private final FeedbackSelector feedbackTwo;

	/**
	 * Panel for the accessory state feedback tab.
	 */
	private final FeedbackWidgetPanel feedbackPanel;

	/**
	 * Holds the length and state rows that are stored as the second and third settings.
	 */
	private final StateTablePanel lengthSpeedPanel;

	/**
	 * Panel for the relay tab.
	 */
	private final RelayMappingPanel relayPanel;

	/**
	 * One feedback model shared by both occupancy selectors and the feedback tab.
	 */
	private final FeedbackListModel trackList;
	private final FeedbackListListener listListener;

	/** Keeps the accessory list model up to date. */
	private final AccessoryListListener listModelListener;

	/**
	 * Accessory list for the relay panel, filled from the accessory factory in bindListeners.
	 */
	private final AccessoryListModel trackListModel;

	/**
	 * Queried only by assignSourceFeedbacks.
	 */
	private final RouteResolver stateSource;

	/**
	 * Constructs a new turnout panel.
	 *
	 * @param context
	 *          The application controller.
	 * @param accessory
	 *          The accessory template.
	 */
	public TurnoutPanel(final MainFrame context, final Accessory accessory)
	{
		// Uses a fresh RouteResolver as the feedback source.
		this(context, accessory, new RouteResolver());
	}

	/**
	 * Constructs a new turnout panel.
	 *
	 * @param context
	 *          The application controller.
	 * @param accessory
	 *          The accessory template.
	 * @param stateSource
	 *          Source of the feedbacks assigned by {@link #assignSourceFeedbacks()}.
	 */
	public TurnoutPanel(final MainFrame context, final Accessory accessory,
			final RouteResolver stateSource)
	{
		super(context, accessory, TurnoutType.NONE);

		this.trackListModel = new AccessoryListModel();
		this.listModelListener = new AccessoryListListener(trackListModel);

		this.stateSource = stateSource;

		this.stateSelector = new TurnoutTypeSelector();

		// Read from the new selector so the length/speed and relay panels start with the same
		// type.
		final TurnoutType initialState = this.stateSelector.getSelectedItem();

		this.lengthSpeedPanel = new StateTablePanel(initialState, context.getRenderer().getUnit(),
				1000f);

		this.relayPanel = new RelayMappingPanel(initialState, context.getSignalFormatter());

		this.trackList = new FeedbackListModel();
		this.listListener = new FeedbackListListener(this.trackList);

		this.feedbackPanel = new FeedbackWidgetPanel(context, getEditedAccessory());

		final TrackInfoFormatter fieldFormatter = context.getTrackFormatter();

		// Both occupancy selectors use the same label key.
		this.feedbackOne = FeedbackSelector.create("feedback.occupancy",
				fieldFormatter);

		this.feedbackTwo = FeedbackSelector.create("feedback.occupancy",
				fieldFormatter);

		// Called last, after every field it wires has been created.
		buildUi();
	}

	public ElementType getType()
	{
		return ElementType.TURNOUT;
	}

	@Override
	protected void buildUi()
	{

		super.buildUi();

		this.feedbackOne.setModel(this.trackList);

		this.feedbackTwo.setModel(this.trackList);

		this.feedbackPanel.setModel(this.trackList);

		this.relayPanel.setAccessoryModel(trackListModel);

		// Apply the turnout type when the selection changes.
		this.stateSelector.addSelectionListener(ev ->
		{
			onToggleChanged();
			updateState();
		});

		final ChangeListener listener = getChangeListener();

		this.lengthSpeedPanel.addChangeListener(listener);
		this.relayPanel.addChangeListener(listener);
		this.feedbackPanel.addChangeListener(listener);

		this.feedbackOne.addChangeListener(listener);
		this.feedbackTwo.addChangeListener(listener);

		// One listener instance serves the labels of both feedback selectors.
		final FeedbackLabelListener labelListener = new FeedbackLabelListener(this);

		this.feedbackOne.getLabel().addMouseListener(labelListener);
		this.feedbackTwo.getLabel().addMouseListener(labelListener);

		final FormBuilder topPageBuilder = FormBuilder.create(null);

		topPageBuilder.addGap();

		addStateFields(topPageBuilder);

		topPageBuilder.nextRow();

		topPageBuilder.add(this.feedbackOne.getLabel());
		topPageBuilder.addLast(this.feedbackOne.getComponent());

		topPageBuilder.add(this.feedbackTwo.getLabel());
		topPageBuilder.addLast(this.feedbackTwo.getComponent());

		topPageBuilder.addSeparator();

		bindings.layoutToAt(AccessoryMode.MANUAL, topPageBuilder, 2);
		bindings.layoutToSeparate(AccessoryMode.RESET, topPageBuilder);
		bindings.layoutToAt(AccessoryMode.SPRING, topPageBuilder, 2);
		bindings.layoutToSeparate(AccessoryMode.ADDR_DUPLICATE, topPageBuilder);

		bindings.layoutToAt(AccessoryMode.FEEDBACK, topPageBuilder, 2);

		// Inserted at indexes 1 to 4 in this order, so each insert lands after the previous one.
		this.tabbedPane.insertTab(Messages.get("accessory.state.feedback"), null, this.feedbackPanel.getPanel(), null,
				1);

		this.tabbedPane.insertTab(
				Messages.get("turnout.length") + " + " + Messages.get("turnout.speed"), null,
				this.lengthSpeedPanel.getComponent(), null, 2);

		this.tabbedPane.insertTab(
				Messages.get("accessory.options"), null, topPageBuilder.getPanel(), null, 3);

		this.tabbedPane.insertTab(Messages.get("relay"), null, this.relayPanel.getPanel(), null, 4);
	}

	@Override
	protected void buildHeader(final FormBuilder f)
	{

		// The type selector and address fields come before the inherited header fields.
		f.add(this.stateSelector.getLabel());
		f.add(this.stateSelector.getComponent());

		addAddressFields(f);

		super.buildHeader(f);
	}

	/**
	 * Opens the drop-down of the turnout type selector.
	 */
	void openSelection()
	{
		this.stateSelector.showPopup();
	}

	void onToggleChanged()
	{
		// Called from the selector's listener; applies the type now selected.
		applyState(this.stateSelector.getSelectedItem());
	}

	/**
	 * Updates the panels for the specified turnout type.
	 *
	 * @param state
	 *          The turnout type. Cannot be null.
	 */
	private void applyState(final TurnoutType state)
	{

		beginUpdate();
		this.lengthSpeedPanel.setItem(state);
		this.relayPanel.setRelay(state);
		applyRoute(state);
		endUpdate();
	}

	@Override
	protected void applyFeedbackMode(FeedbackMode method)
	{
		super.applyFeedbackMode(method);
		// The feedback tab refreshes after the inherited mode change.
		this.feedbackPanel.updateMode();
	}

	@Override
	protected void setStepCount(int count)
	{
		super.setStepCount(count);
		// Keeps the slot count of the feedback tab in step with the step count.
		this.feedbackPanel.setCount(count);
	}

	@Override
	public void resetAll()
	{

		super.resetAll();

		this.stateSelector.reset();

		this.feedbackOne.reset();
		this.feedbackTwo.reset();
		this.relayPanel.reset();
		this.feedbackPanel.reset();

		// Re-applies the type of the reset selector to the sub-panels; lengthSpeedPanel gets no
		// other reset call here.
		applyState(this.stateSelector.getSelectedItem());
	}

	@Override
	public void setEditable(final boolean editable)
	{

		super.setEditable(editable);

		this.stateSelector.setEditable(editable);

		this.feedbackOne.setEditable(editable);
		this.feedbackTwo.setEditable(editable);

		this.lengthSpeedPanel.setTableEnabled(editable);
		this.relayPanel.setEditable(editable);
		this.feedbackPanel.setEditable(editable);
	}

	public TurnoutType getAccessory()
	{
		return this.stateSelector.getSelectedItem();
	}

	public void setState(final TurnoutType state)
	{
		// Applies the type directly as well, so the sub-panels follow even when the selector fires
		// no selection event.
		this.stateSelector.setSelectedItem(state);
		applyState(state);
	}

	public FeedbackCollection getFeedbacks()
	{

		// The first feedback is read whatever its enabled state, the second only while its
		// selector is enabled. For example, only the second set gives a one-item collection, and
		// neither gives EMPTY.
		final RailItem feedbackOne = (RailItem) this.feedbackOne.getSelectedItem();
		final RailItem feedbackTwo = this.feedbackTwo.isEnabled() ? (RailItem) this.feedbackTwo
				.getSelectedItem() : null;

		if (feedbackOne == null)
		{
			return feedbackTwo == null ? FeedbackCollection.EMPTY
					: FeedbackCollection.of(feedbackTwo);
		}
		else
		{
			return feedbackTwo == null ? FeedbackCollection.of(feedbackOne)
					: FeedbackCollection.of(ImmutableList.of(feedbackOne, feedbackTwo));
		}
	}

	public void setFeedbacks(final FeedbackCollection items)
	{

		// Items after the second are ignored; a missing position clears its selector with null.
		final int itemCount = items.size();

		this.feedbackOne.setSelectedItem(itemCount > 0 ? items.get(0) : null);
		this.feedbackTwo.setSelectedItem(itemCount > 1 ? items.get(1) : null);
	}

	public void onMappingChanged()
	{
		assignSourceFeedbacks();
	}

	/**
	 * Assigns the feedbacks found by the state source, if it has any.
	 */
	public void assignSourceFeedbacks()
	{

		// An empty source leaves the current selections unchanged.
		if (this.stateSource.isEmpty())
		{
			return;
		}

		setFeedbacks(FeedbackCollection.of(this.stateSource.getFeedback()));
	}

	public TrainSettings fillConfig(final TrainSettings dest)
	{

		TrainSettings result;

		final String code = getName();
		final String description = getDescription();

		// Assumes the inherited state model is a TurnoutState; any other type fails the cast.
		final TurnoutState state = (TurnoutState) getStateModel();
		final TurnoutType accessory = getAccessory();

		// A null dest creates a new device through the factory; otherwise the existing one is
		// updated in place.
		if (dest == null)
		{
			result = getContext().getAccessoryFactory2().createTwoPartDevice(code, description,
					state, accessory);
		}
		else
		{
			result = dest;

			result.setStoredName(code);
			result.setDescription(description);

			result.setFirstSetting(accessory);

			final TurnoutState current = (TurnoutState) result.getStateValue();

			// Compared by identity: the state is only stored when it changed, and the device is
			// switched only if it supports the new state.
			if (current != state)
			{
				result.setState(state);

				if (result.isSupported(state))
					result.switchTo(state);
			}
		}

		// The inherited routable fields are stored before the turnout-specific settings below.
		storeRoutable((RoutableItem) result);

		// Length rows go to the second setting and state rows to the third, mirroring setRows in
		// applyConfig.
		result.setSecondSetting(this.lengthSpeedPanel.getLengths());
		result.setThirdSetting(this.lengthSpeedPanel.getStates());

		result.setMappings(this.relayPanel.collectMappings());

		result.setFourthSetting(getFeedbacks());
		result.setDataStore(this.feedbackPanel.getFeedbackSlots());

		return result;
	}

	public boolean finishConfig(final TrainSettings dest)
	{
		// Only a newly created turnout, with dest null, gets feedbacks from the state source; the
		// result is always true.
		super.finishItem(dest);

		if (dest == null)
			onMappingChanged();
		return true;
	}

	protected void applyConfig(final TrainSettings element)
	{

		final TurnoutType accessory = element.getFirstSetting();
		// The stored state is applied before setState, so the type change runs with that state
		// already set.
		setStateValue(element.getStateValue());

		setState(accessory);

		// Rows and mappings come after setState, whose applyState first sets the type on these
		// same panels.
		this.lengthSpeedPanel.setRows(element.getSecondSetting(), element.getThirdSetting());

		this.relayPanel.setMappings(element.getMappings());

		setFeedbacks(element.getFourthSetting());

		// Calls the inherited applyRoutable, because this class's override routes back into
		// applyConfig.
		super.applyRoutable(element);
		this.feedbackPanel.setFeedbackSlots(element.getFeedbacks());
	}

	@Override
	public void bindListeners()
	{

		super.bindListeners();

		final TrainContext context = getContext();

		final FeedbackManager2 trackManager = context.getFeedbackManager();
		final AccessoryFactory2 factory = context.getAccessoryFactory2();

		// Each model is filled from the current data before its listener is added.
		this.trackList.setItems(trackManager.getFeedbacks());
		trackManager.addListener(this.listListener);

		// The factory list is cast to a raw Collection to fit the setItems call of the model.
		this.trackListModel.setItems((Collection) factory.toList());
		factory.addListener(this.listModelListener);
	}

	@Override
	public void unbindListeners()
	{

		final TrainContext context = getContext();

		final FeedbackManager2 trackManager = context.getFeedbackManager();
		final AccessoryFactory2 accessoryFactory = context.getAccessoryFactory2();

		// Listeners are removed before the models are cleared, so no event refills them
		// afterwards.
		trackManager.removeListener(this.listListener);
		accessoryFactory.removeListener(this.listModelListener);

		beginUpdate();
		this.trackList.clear();
		this.trackListModel.clear();
		endUpdate();

		super.unbindListeners();
	}

	/**
	 * Binds this panel and its sub panels to the given observable.
	 *
	 * @param observable
	 *          The observable to bind.
	 */
	@Override
	public void bind(final StateObservable observable)
	{

		super.bind(observable);

		this.lengthSpeedPanel.bind(observable);
		this.relayPanel.bind(observable);
		this.feedbackPanel.bind(observable);
	}

	/**
	 * Releases the given observable.
	 *
	 * @param observable
	 *          The observable to release.
	 */
	@Override
	public void unbind(final StateObservable observable)
	{

		super.unbind(observable);

		this.lengthSpeedPanel.unbind(observable);
		this.relayPanel.unbind(observable);
		this.feedbackPanel.unbind(observable);
	}

	@Override
	protected void applyRoutable(RoutableItem element)
	{
		// Like applyElement and applyItem, casts to TrainSettings; any other type fails the cast.
		applyConfig((TrainSettings) element);
	}

	@Override
	public RouteCategory getRouteInfo()
	{
		// The turnout type doubles as the route category.
		return getAccessory();
	}

	@Override
	protected void applyElement(TrackElement element)
	{
		applyConfig((TrainSettings) element);
	}

	@Override
	public Object getKind()
	{
		return getType();
	}

	@Override
	public ResourceItem fillItem(ResourceItem item)
	{
		// fillItem, fill, applyItem, finishItem and finish all funnel into fillConfig, applyConfig
		// and finishConfig.
		return fillConfig((TrainSettings) item);
	}

	@Override
	protected void applyItem(ResourceItem item)
	{
		applyConfig((TrainSettings) item);
	}

	@Override
	public boolean finishItem(ResourceItem item)
	{
		return finishConfig((TrainSettings) item);
	}

	@Override
	public Object fill(Object o)
	{
		// A null argument passes the cast and leads fillConfig to create a new device.
		return fillConfig((TrainSettings) o);
	}

	@Override
	public boolean finish(Object o)
	{
		// A null argument makes finishConfig run assignSourceFeedbacks.
		return finishConfig((TrainSettings) o);
	}
}

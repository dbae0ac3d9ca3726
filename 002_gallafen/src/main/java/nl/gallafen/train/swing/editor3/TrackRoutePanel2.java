package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.input.ScaledSlider;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.state.TabStates;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.AccessoryState3;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.edit.ItemContext;
import nl.gallafen.train.swing.edit.selector.CrossingSelector;
import nl.gallafen.train.swing.edit.selector.FeedbackTarget;
import nl.gallafen.train.swing.edit.selector.RelaySelector;
import nl.gallafen.train.swing.edit.selector.SignalSelector;
import nl.gallafen.train.swing.edit.selector.TurnoutSelector;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.input.accessory.FeedbackSelector;
import nl.gallafen.util.Messages;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * Edit dialog for a track route item.
 */
public final class TrackRoutePanel2 extends BaseEditPanel {

	/** Select turnouts. */
	private final TurnoutSelector turnoutSelector;
	/** Select signals. */
	private final SignalSelector signalSelector;
	/** Select relays. */
	private final RelaySelector relaySelector;
	/** Select crossings. */
	private final CrossingSelector crossingSelector;
	/** Side target for feedback. */
	private final FeedbackTarget feedbackTarget;
	/** Handle selection events of the accessories. */
	private final nl.gallafen.train.swing.edit.adapter.SelectionHandler selectionHandler;
	/** Handle device update events from item model. */
	private final nl.gallafen.train.swing.edit.adapter.ItemHandler itemHandler;
	/** Feedback trigger control. */
	private final FeedbackSelector activateFeedback;
	/** Feedback switch-off control. */
	private final FeedbackSelector releaseFeedback;
	/** Command list. */
	private final ItemTablePanel4 accessoryPanel;
	/** Pause between switching accessories in milliseconds. */
	private final ScaledSlider rhythmSlider;
	/** Route kind selection. */
	private final InputGroup itemPicker;
	/** Main dialog sections. */
	private final JTabbedPane tabs;
	/** Tags of the route being edited; a new route has none. */
	private Set tags = Collections.emptySet();

	/**
	 * Construct editor dialog.
	 * @param controller application model controller
	 * @param context    model context
	 */
	public TrackRoutePanel2(final MainFrame controller, final ItemContext context) {
		super(controller, controller.getContext().getRouteFactory(), context);

		final TrackInfoFormatter formatter;

		// Range 0 to 5000 ms; the two step values, 25 and 250, are passed to ScaledSlider.
		rhythmSlider = new ScaledSlider("trackroute.rhythm", 0f, 5000f, 25f, 250f, TimeUnit2.MS);

		tabs = createTabs();
		formatter = controller.getTrackFormatter();

		turnoutSelector   = new TurnoutSelector();
		signalSelector    = new SignalSelector();
		relaySelector     = new RelaySelector();
		crossingSelector  = new CrossingSelector();
		feedbackTarget    = new FeedbackTarget();

		// One handler serves all four selectors, so a click on any kind of accessory reaches
		// onSelected.
		selectionHandler = new nl.gallafen.train.swing.edit.adapter.SelectionHandler(turnoutSelector, signalSelector, relaySelector, crossingSelector);
		selectionHandler.setOnSelect(this::onSelected);

		itemHandler = new nl.gallafen.train.swing.edit.adapter.ItemHandler(feedbackTarget);

		itemPicker       = InputGroup.fromSet(AccessoryState3.getLookup(), AccessoryState3.class);
		activateFeedback = FeedbackSelector.create("trackroute.feedback.activate", formatter);
		releaseFeedback  = FeedbackSelector.create("trackroute.feedback.release", formatter);
		accessoryPanel   = new ItemTablePanel4(controller);

		// initTabs reads the fields assigned above, so it must run after all of them are set.
		initTabs();
	}

	@Override
	protected void initTabs() {
		// The base tabs are set up first; the panels added below rely on the shared createPanel
		// and tabs.
		super.initTabs();

		final FormBuilder headerBuilder, optionsBuilder;
		final ChangeListener listener;

		listener = createChangeListener();
		activateFeedback.addChangeListener(listener);
		releaseFeedback.addChangeListener(listener);
		// The rhythm slider has its own listener, separate from the one shared by the other
		// inputs.
		rhythmSlider.addChangeListener(createSliderListener());
		itemPicker.setChangeListener(listener);
		accessoryPanel.addChangeListener(listener);

		activateFeedback.setTarget(feedbackTarget);
		releaseFeedback.setTarget(feedbackTarget);
		accessoryPanel.setEditors(turnoutSelector, signalSelector, relaySelector, crossingSelector);

		headerBuilder = FormBuilder.createRow(null);

		headerBuilder.startGroup();
		addHeader(headerBuilder);

		// combine various controls on the Options panel
		optionsBuilder = FormBuilder.createColumn(null);
		optionsBuilder.startGroup();
		optionsBuilder.add(rhythmSlider.getLabel());
		optionsBuilder.add(rhythmSlider.getValueField());
		optionsBuilder.endGroup();
		optionsBuilder.add(Messages.get("trackroute.control.auto"));
		optionsBuilder.add(activateFeedback.getLabel());
		optionsBuilder.addInline(activateFeedback.getButton());
		optionsBuilder.add(releaseFeedback.getLabel());
		optionsBuilder.addInline(releaseFeedback.getButton());
		optionsBuilder.finish();
		itemPicker.layoutAllSeparate(optionsBuilder);

		// combine pages in main dialog
		tabs.addTab(Messages.get("trackroute.accessory.items"), accessoryPanel.getComponent());
		tabs.addTab(Messages.get("item.options"), optionsBuilder.getPanel());
		tabs.addTab(Messages.get("item.comment"), createCommentPanel());

		final JPanel panel = createPanel();
		panel.add(headerBuilder.getPanel(), BorderLayout.NORTH);
		panel.add(tabs, BorderLayout.CENTER);

		// The editor starts inactive until an item is loaded or activated.
		setActive(false);
	}

	/**
	 * Update selection.
	 * @param selection track element
	 */
	private void onSelected(final TrackElement selection) {
		// The selection itself is not used; repainting the table shows updated accessory states.
		accessoryPanel.refresh();
	}

	@Override
	public void deactivate() {
		super.deactivate();

		activateFeedback.stop();
		releaseFeedback.stop();
		accessoryPanel.clear();
		rhythmSlider.stop();
		// Resets the kind so that the next item opened does not inherit the previous route's kind.
		itemPicker.setValue(SwitchingRoute.DEFAULT_KIND);
		tags = Collections.emptySet();
	}

	@Override
	public void setActive(final boolean state) {
		super.setActive(state);

		activateFeedback.setEnabled(state);
		releaseFeedback.setEnabled(state);
		itemPicker.setAllEnabled(state);
		rhythmSlider.setEnabled(state);
		accessoryPanel.setEnabledState(state);
	}

	public SwitchingRoute saveTo(SwitchingRoute item) {

		final String name, comment;

		name = getName();
		comment = getComment();
		// With a null item a new route is created through the factory, so getFactory must be a
		// RouteFactory.
		if (item == null)
			item = ((RouteFactory) getFactory()).createRoute(name, comment);
		else {
			item.setStoredName(name);
			item.setComment(comment);
		}
		// The factory takes the comment as the description of a new route: both are set here.
		item.setDescription(getDescription());
		item.setComment(comment);
		item.setTags(getTags());
		item.setChecks(itemPicker.getValue());
		// The slider value is a float in milliseconds and is truncated to an int, for example
		// 262.5 becomes 262.
		item.setRhythm((int) rhythmSlider.getValue());
		item.setActivateFeedback((RailItem) activateFeedback.getSelected());
		item.setReleaseFeedback((RailItem) releaseFeedback.getSelected());
		item.setItems(accessoryPanel.getItems());
		return item;
	}

	/**
	 * Populate edit fields, to match input.
	 * @param item source for values
	 */
	protected void loadFrom(final SwitchingRoute item) {

		tags = item.getTags();
		activateFeedback.setFeedback(item.getActivateFeedback());
		releaseFeedback.setFeedback(item.getReleaseFeedback());
		itemPicker.setValue(item.getChecks());
		rhythmSlider.setValue(item.getRhythm());
		accessoryPanel.setItems(item.getItems());
	}

	/**
	 * Connect the handlers with the model context and subscribe them to its
	 * updates.
	 */
	@Override
	public void attach() {

		final TrainContext context = getContext();
		final FeedbackManager2 feedbackManager = context.getFeedbackManager();
		final AccessoryFactory2 accessoryFactory = context.getAccessoryFactory2();

		// settings subscribe to item model update event
		itemHandler.setFeedbacks(feedbackManager);
		// click handler subscribe to accessory updates
		selectionHandler.setAccessories(accessoryFactory);

		// Listeners are added only after the handlers have their managers, so the first event
		// already finds them set.
		accessoryFactory.addListener(selectionHandler);
		feedbackManager.addListener(itemHandler);
	}

	/**
	 * Detach the dialog and stop updates. The listeners are detached before the
	 * selectors are cleared.
	 */
	@Override
	public void detach() {

		final TrainContext context = getContext();

		// Listeners are removed before the selectors are cleared, so no event reaches a selector
		// that is half cleared.
		context.getAccessoryFactory2().removeListener(selectionHandler);
		context.getFeedbackManager().removeListener(itemHandler);

		onDetach();

		turnoutSelector.clear();
		signalSelector.clear();
		relaySelector.clear();
		crossingSelector.clear();
		feedbackTarget.clear();
		releaseAll();
	}

	/**
	 * @return the tags of the route being edited
	 */
	private Set getTags() {
		return tags;
	}

	/*
	 * window state
	 */

	@Override
	public void load(final ConfigElement e) {
		TabStates.restore(tabs, e);
	}

	@Override
	public void save(final ConfigElement e) {
		TabStates.save(tabs, e);
	}

	/*
	 * Cast
	 */

	@Override
	public ResourceItem saveItem(final ResourceItem item) {
		return saveTo((SwitchingRoute) item);
	}

	@Override
	protected void loadItem(final ResourceItem item) {
		loadFrom((SwitchingRoute) item);
	}

	@Override
	public Object saveItem(final Object item) {
		return saveTo((SwitchingRoute) item);
	}

}

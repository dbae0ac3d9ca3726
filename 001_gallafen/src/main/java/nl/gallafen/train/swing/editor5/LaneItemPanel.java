/*
 * Edits one lane item in a form with the type and length on top, tabs for options, feedbacks,
 * previous and next blocks and a comment, and show-all and auto-fill buttons below. loadItem
 * copies an item's values into the fields, and createItem copies them back into a new or existing
 * item. attach fills the entry lists and registers listeners on the host's item provider and train
 * source; detach removes them before disposing. When the shared TurnoutState is not empty it
 * narrows the entry lists and supplies defaults through resetFields and the previous and next
 * block actions.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.input.FloatSliderField;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.input.IntSliderField;
import nl.gallafen.swing.input.SpinnerField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.control.ProtocolHandler;
import nl.gallafen.train.control.Session;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.StateSourceFactory;
import nl.gallafen.train.model.SwitchState;
import nl.gallafen.train.model.TrainSource;
import nl.gallafen.train.settings.shared.TurnoutState;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;
import nl.gallafen.train.swing.listeners.SidingListener;
import nl.gallafen.train.swing.listener.listeners.TrainListener;
import nl.gallafen.train.swing.listener.model.EntryListModel;
import nl.gallafen.train.swing.listener.model.LaneEntryModel;
import nl.gallafen.train.swing.selector.LaneDirectionSelector;
import nl.gallafen.train.swing.selector.LaneTypeSelector;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * An editor for lane items.
 */
public final class LaneItemPanel extends ItemPanelBase {
	/**
	 * Titles of the previous and next block tabs, looked up once for the class.
	 */
	private static final String		previousTitle = Messages.getString("block.direction.previous");
	private static final String		nextTitle = Messages.getString("block.direction.next");
	/**
	 * Lists of choices for the previous panel, the next panel and the feedback panel; attach fills
	 * them and detach clears them.
	 */
	private final EntryListModel	previousEntries 	= new EntryListModel();
	private final EntryListModel	nextEntries 		= new EntryListModel();
	private final LaneEntryModel	laneEntries 		= new LaneEntryModel();
	/**
	 * Listeners built on the three entry lists; attach registers them on the item provider and
	 * train source, and detach removes them.
	 */
	private final SidingListener 	previousSelector 	= new SidingListener(previousEntries);
	private final SidingListener 	nextSelector 		= new SidingListener(nextEntries);
	private final TrainListener		laneSelector 		= new TrainListener(laneEntries);
	private final LaneTypeSelector 		laneTypeModel 	= new LaneTypeSelector();
	private final LaneDirectionSelector directionModel = new LaneDirectionSelector();
	/**
	 * Length and speed fields are created in the constructor because they need the host's
	 * formatters.
	 */
	private final SpinnerField 		laneLength;
	private final IntSliderField 	itemCount 	= IntSliderField.create("item.count.max", 1, 100, 1, 1, 0);
	private final IntField 			itemWeight 	= IntField.create("item.weight", 1, 100, 1, 1);
	private final FloatSliderField 	laneSpeed;
	private final WaitTimeField		waitTime 	= new WaitTimeField();
	/**
	 * Label of the wait field, kept so updateWaitVisibility can hide it with the field; it stays
	 * null until buildUi assigns it, which is why that method checks it.
	 */
	private JComponent				waitComponent;
	private final JPanel 			buttonsPanel = new JPanel();
	private final CheckBox 		showAllBox = new CheckBox();
	private final JButton 				autoFillButton = new JButton();
	private final FeedbackPanel2		feedbackPanel;
	private final LanePanel				previousPanel;
	private final LanePanel				nextPanel;
	/**
	 * The selected tab of this pane is what loadState and saveState restore and store.
	 */
	private final JTabbedPane		tabs = createTabs();
	/**
	 * Shared settings; whenever isEmpty() is true they are ignored, the entry lists show
	 * everything and the buttons panel is hidden.
	 */
	private final TurnoutState					settings;
	
	/**
	 * Create panel.
	 * @param	host			The tool.
	 * @param	parent			The listener for changes.
	 */
	public LaneItemPanel(MainFrame host, WorldListenerE parent) {
		this(host, parent, new TurnoutState());
	}
	
	/**
	 * Create panel.
	 * @param	host			The tool.
	 * @param	parent			The listener for changes.
	 * @param	settings		The global settings for this panel.
	 */
	public LaneItemPanel(MainFrame host, WorldListenerE parent, TurnoutState settings) {
		super(host, host.getTrainState().getFactory(), parent, true, "item.default");
		StateSourceFactory factory = host.getTrainState().getFactory();
		EnumFormatter		renderer = host.getRenderer();
		NumberEnumFormatter	style = host.getStyle();
		this.laneLength = SpinnerField.createNamed("lane.length", 0.0f, 1000.0f, 1.0f, 0.0f, renderer);
		this.laneSpeed = FloatSliderField.create("lane.speed.dynamic", 10.0f, 130.0f, 10.0f, 50.0f, style, 0.0f);
		this.settings = settings;
		this.feedbackPanel = new FeedbackPanel2(host.getNameProvider(), host.getRenderer(), false);
		// Each block panel gets an action that resets its own side from the shared settings.
		this.previousPanel = new LanePanel(host, Direction.PREV, new PreviousBlockAction(this, settings));
		this.nextPanel = new LanePanel(host, Direction.NEXT, new NextBlockAction(this, settings));
		// Called last because it wires and lays out laneLength, laneSpeed, feedbackPanel and both
		// block panels, which are only assigned above.
		buildUi();
	}

	@Override
	protected ControlType getDeviceType() {
		return ControlType.VEHICLES;
	}

	@Override
	protected void buildUi() {
		super.buildUi();
		// Most inputs report through the plain change listener; item weight and both block panels
		// also get the selection model as a value listener.
		ChangeListener		changed = getChangeListener();
		ValueListener		accepted = getSelectionModel();
		LayoutBuilder		settingsBuilder = LayoutBuilder.create(null);
		LayoutBuilder		panelBuilder = LayoutBuilder.createPanel(null);
		
		// listeners
		Localizer.setButton(showAllBox, "lane.editor.show.all");
		// Both buttons do something only while the panel is editable: show-all refills the entry
		// lists, and auto-fill applies the shared-setting defaults.
		showAllBox.addActionListener(s-> {
			if (isEditable()) fillLaneEntries();
		});
		Localizer.setButton(autoFillButton, "lane.editor.fill.auto");
		autoFillButton.addActionListener(s-> {
			if (isEditable()) resetFields();
		});
		// A type change updates wait visibility before notifying, so the wait field is shown or
		// hidden to match the new type.
		laneTypeModel.addChangeListener(s-> { applyLaneType(); notifyChanged(); });
		directionModel.addChangeListener(changed);
		// Length and feedbacks are bound both ways: a length edit is pushed into the feedback
		// panel, and a feedback change is written back into the length field.
		laneLength.addListener((s,o,n)-> { syncFeedbackLength(); notifyChanged(); });
		itemCount.addChangeListener(changed);
		itemWeight.addListener(accepted);
		laneSpeed.addChangeListener(changed);
		waitTime.addChangeListener(changed);
		feedbackPanel.addChangeListener(s-> syncLaneLengthFromFeedback());
		// The feedback panel takes its choices from laneEntries, which holds train commands.
		feedbackPanel.bindEntries(laneEntries);
		
		// blocks panel
		previousPanel.addListeners(changed, accepted);
		previousPanel.setEntries(previousEntries);
		nextPanel.addListeners(changed, accepted);
		nextPanel.setEntries(nextEntries);
		
		settingsBuilder.beginRow();
		settingsBuilder.add(directionModel.getLabelComponent());
		settingsBuilder.add(directionModel.getInputComponent());
		settingsBuilder.add(itemCount.getLabelComponent());
		settingsBuilder.add(itemCount.getInputComponent());
		settingsBuilder.add(itemWeight.getLabelComponent());
		settingsBuilder.add(itemWeight.getInputComponent());
		settingsBuilder.endRow();
		addRow(settingsBuilder, 3);
		settingsBuilder.endSection();
		
		addRow(settingsBuilder, 3, true);
		settingsBuilder.addLabel(Messages.getString("lane.speed"));
		settingsBuilder.add(laneSpeed.getLabelComponent());
		settingsBuilder.add(laneSpeed.getInputComponent());
		settingsBuilder.endSection();
		
		settingsBuilder.endRow();
		// The wait label is kept so it can be hidden together with the wait field.
		waitComponent = settingsBuilder.addLabel(Messages.getString("route.wait"));
		waitTime.addTo(settingsBuilder, 5);
		
		panelBuilder.beginRow();
		
		// panel
		addSection(panelBuilder);
		panelBuilder.add(laneTypeModel.getLabelComponent());
		panelBuilder.add(laneTypeModel.getInputComponent());
		panelBuilder.add(laneLength.getLabelComponent());
		panelBuilder.add(laneLength.getInputComponent());
		panelBuilder.endSection();
		
		// buttons
		buttonsPanel.add(showAllBox);
		buttonsPanel.add(autoFillButton);
		
		// tabs
		tabs.addTab(Messages.getString("item.options"), 		settingsBuilder.build());
		tabs.addTab(Messages.getString("lane.feedbacks"), 		feedbackPanel.getMainPanel());
		tabs.addTab(previousTitle, 								previousPanel.getMainPanel());
		tabs.addTab(nextTitle, 									nextPanel.getMainPanel());
		tabs.addTab(Messages.getString("item.comment"), 	getCommentPanel());

		// tabs + lane type and length
		JPanel p = getContentPanel();
		// Type and length sit above the tabs, and the buttons sit below them.
		p.add(panelBuilder.build(), BorderLayout.NORTH);
		p.add(tabs, BorderLayout.CENTER);
		p.add(buttonsPanel, BorderLayout.SOUTH);

		// The panel starts read-only; inputs are enabled only once a caller turns editing on.
		setEditable(false);
	}
	
	/**
	 * Synchronize feedback length from lane length.
	 */
	private void syncFeedbackLength() {
		feedbackPanel.setValue(laneLength.getValue());
	}

	/**
	 * Synchronize lane length from feedback.
	 */
	private void syncLaneLengthFromFeedback() {
		laneLength.setValue(feedbackPanel.getValue());
	}

	/**
	 * Apply the lane type properties.
	 */
	private void applyLaneType() {
		SwitchState 	type = (SwitchState) laneTypeModel.getSelected();
		updateWaitVisibility(type);
	}
	
	/**
	 * Update visibility for wait fields.
	 * @param	type	The lane type.
	 */
	private void updateWaitVisibility(SwitchState type) {
		// Wait inputs show only for a non-null type whose isEnabled() is true; a null type, as
		// after reset, gives false, so the field and label are hidden and the wait time is cleared
		// as well.
		boolean		dynamic = type != null && type.isEnabled();
		
		waitTime.setVisible(dynamic);
		if (waitComponent != null) waitComponent.setVisible(dynamic);
		if (!dynamic) {
			waitTime.clear();
		}
	}
	
	/**
	 * Fill entries.
	 */
	private void fillLaneEntries() {
		// Everything is listed when there are no shared settings or show-all is ticked; both block
		// lists then get the same lane commands, and the lane list gets the train commands.
		// Otherwise each list gets only the entries held in the shared settings.
		if (settings.isEmpty() || showAllBox.isSelected()) {
			Host			host = getHost();
			ItemProvider	provider = host.getItemProvider();
			ImmutableList			laneCmds = provider.getLaneCommands();
			TrainSource		trainSrc = host.getTrainSource();
			ImmutableList			trainCmds = trainSrc.getTrainCommands();
			
			previousEntries.setItems(laneCmds);
			nextEntries.setItems(laneCmds);
			laneEntries.setItems(trainCmds);
		}
		else {
			previousEntries.setItems(settings.getPreviousEntries());
			nextEntries.setItems(settings.getNextEntries());
			laneEntries.setItems(settings.getLaneCommand());
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		laneTypeModel.clearSelection();
		laneLength.reset();
		directionModel.clearSelection();
		itemCount.clear();
		itemWeight.reset();
		waitTime.clear();
		laneSpeed.clear();
		feedbackPanel.reset();
		previousPanel.resetValues();
		nextPanel.resetValues();
		// Runs after the type selection is cleared, so the type passed here is whatever the
		// cleared selector returns and must be handled by updateWaitVisibility.
		updateWaitVisibility((SwitchState) laneTypeModel.getSelected());
	}
	
	@Override
	public void setEditable(boolean editable) {
		// Enables or disables every input along with the base panel; the buttons are governed
		// separately in attach.
		super.setEditable(editable);
		laneTypeModel.setEnabled(editable);
		laneLength.setEnabled(editable);
		directionModel.setEnabled(editable);
		itemCount.setEnabled(editable);
		itemWeight.setEnabled(editable);
		waitTime.setEnabled(editable);
		laneSpeed.setEnabled(editable);
		feedbackPanel.setEnabledState(editable);
		previousPanel.setEnabledState(editable);
		nextPanel.setEnabledState(editable);
	}
	
	@Override
	protected final void onWorldChanged(Session world) {
		// The vehicle selector is enabled only when a world is given, the host state is active, a
		// VEHICLES handler exists and it returns a non-null command list; every other path
		// disables it. The handler's current value is selected before the items and selection are
		// set.
		if (world != null && hostState.isActive()) {
			boolean				success = false;
			ProtocolHandler		handler = world.getProtocols().getHandler(ControlType.VEHICLES);
			
			if (handler != null) {
				ImmutableList				commands;
				
				if ((commands = handler.getCommands((ItemKind) null)) != null) {
					vehicleSelector.setSelected(handler.getCurrent());
					vehicleSelector.setItems(commands, handler.getSelection());
					success = true;
				}
			}
			vehicleSelector.setEnabled(success);
		}
		else {
			vehicleSelector.setEnabled(false);
		}
	}

	// property accessors
	public float getLaneLength() {
		return laneLength.getValue();
	}
	public SwitchState getLaneType() {
		return (SwitchState) laneTypeModel.getSelected();
	}
	public void setLaneType(SwitchState type) {
		laneTypeModel.setSelected(type);
	}
	public LaneDirection getDirectionValue() {
		return (LaneDirection) directionModel.getSelected();
	}

	@Override
	public Turnout createItem(Turnout item) {
		String				name = getName();
		String				desc = getDescription();
		StateSourceFactory 	factory = getItemFactory();
		
		// A null item means a new lane is made by the factory from the name and description;
		// otherwise the given item is updated in place and returned.
		if (item == null) item = factory.createLane(name, desc);
		else {
			item.setName(name);
			item.setDescription(desc);
		}
		item.setNote(getComment());
		item.setChecks(getOptions());
		item.setDirection(getDirectionSetting());
		// Lane length is stored through setSpeed, and loadItem reads it back with getSpeed, so the
		// two must stay paired.
		item.setSpeed(getLaneLength());
		item.setLaneType(getLaneType());
		item.setSelection(getDirectionValue());
		item.setMaxCount(itemCount.getValue());
		item.setWeight(itemWeight.getValue());
		item.setWait(waitTime.getWaitTime());
		item.setDynamicSpeed(laneSpeed.getValue());
		// Feedbacks are converted to spans before they are stored on the item.
		item.setFeedbacks(feedbackPanel.getFeedbacks().toSpans());
		item.setPrevSideInfo(previousPanel.getSettings());
		item.setNextSideInfo(nextPanel.getSettings());
		
		return item;
	}
	
	@Override
	public boolean saveItem(Turnout item) {
		// Always reports success; when called with no item, the fields are then refilled from the
		// shared settings.
		super.saveItem(item);
		if (item == null) resetFields();
		return true;
	}

	@Override
	protected void loadItem(Turnout item) {
		// Wait visibility is set from the item's own type before the type selector changes, and
		// the length read here is also passed to the feedback panel along with the feedbacks.
		SwitchState				type = item.getLaneType();
		float					length = item.getSpeed();
		LaneSideInfo 			prev = item.getPrevSideInfo();
		LaneSideInfo 			next = item.getNextSideInfo();
		
		updateWaitVisibility(type);
		setComment(item.getNote());
		setDirection(item.getDirection());
		laneTypeModel.setSelected(type);
		laneLength.setValue(length);
		directionModel.setSelected(item.getSelection());
		itemCount.setValue(item.getMaxCount());
		itemWeight.setValue(item.getWeight());
		waitTime.setValue(item.getWait());
		laneSpeed.setValue(item.getDynamicSpeed());
		feedbackPanel.setFeedbacks(length, item.getFeedbacks());
		previousPanel.setSettings(prev);
		nextPanel.setSettings(next);
	}
	
	/**
	 * Reset all fields.
	 */
	public void resetFields() {
		// Applies feedbacks, then block entries, then previous and next routes from the shared
		// settings; each step returns at once when the settings are empty.
		resetFeedbacks();
		resetEntries();
		resetPrevNext();
	}
	
	/**
	 * Reset feedbacks from global settings.
	 */
	public void resetFeedbacks() {
		if (settings.isEmpty()) return;
		else {
			ImmutableList		lane = settings.getLaneCommand();
			
			// The shared lane commands are selected as feedbacks, then the panel is refreshed to
			// show them.
			feedbackPanel.selectFeedbacks(lane);
			feedbackPanel.refresh();
		}
	}
	
	/**
	 * Reset entries from global settings.
	 */
	public void resetEntries() {
		if (settings.isEmpty()) return;
		else {
			// Each side panel gets the first shared entry as its signal, or null when that side's
			// list is empty.
			setSelection(previousPanel, settings.getPreviousEntries());
			setSelection(nextPanel, settings.getNextEntries());
		}
	}
	
	/**
	 * Reset previous entries.
	 */
	public void resetPreviousFromSettings() {
		// Single-side versions of resetEntries and resetPrevNext, called from the previous and
		// next block actions.
		if (!settings.isEmpty())
			setSelection(previousPanel, settings.getPreviousEntries());
	}
	
	/**
	 * Reset next entries.
	 */
	public void resetNextFromSettings() {
		if (!settings.isEmpty())
			setSelection(nextPanel, settings.getNextEntries());
	}
	
	/**
	 * Reset prev / next block settings.
	 */
	protected void resetPrevNext() {
		if (settings.isEmpty()) return;
		else {
			// Each side panel's route is set to the shared previous or next block.
			previousPanel.setRoute(settings.getPreviousBlock());
			nextPanel.setRoute(settings.getNextBlock());
		}
	}
	
	/**
	 * Reset previous block.
	 */
	protected void resetPreviousBlock() {
		if (!settings.isEmpty())
			previousPanel.setRoute(settings.getPreviousBlock());
	}
	
	/**
	 * Reset next block.
	 */
	protected void resetNextBlock() {
		if (!settings.isEmpty())
			nextPanel.setRoute(settings.getNextBlock());
	}
	
	/**
	 * Set panel selection.
	 * @param	panel		The panel.
	 * @param	entries		The entries.
	 */
	private static void setSelection(LanePanel panel, ImmutableList entries) {
		// Only the first entry is used, cast to Locomotive3; an empty list clears the signal with
		// null.
		panel.setSignal((Locomotive3) (entries.isEmpty() ? null : entries.getFirst()));
	}

	@Override
	public void attach() {
		super.attach();
		Host			host = getHost();
		ItemProvider 	provider = host.getItemProvider();
		TrainSource 	trainSrc = host.getTrainSource();
		
		// Entry lists are filled before the listeners are registered; the buttons are then shown
		// and enabled only when shared settings exist.
		fillLaneEntries();
		provider.addListener(previousSelector);
		provider.addListener(nextSelector);
		trainSrc.addListener(laneSelector);
		
		boolean shared = !settings.isEmpty();
		
		buttonsPanel.setVisible(shared);
		showAllBox.setEnabled(shared);
		autoFillButton.setEnabled(shared);
	}

	@Override
	public void detach() {
		Host			host = getHost();
		ItemProvider	provider = host.getItemProvider();
		
		// Listeners are removed first, then the panels are disposed, the entry lists emptied and
		// resources released, and only then does the base detach run.
		provider.removeListener(previousSelector);
		provider.removeListener(nextSelector);
		host.getTrainSource().removeListener(laneSelector);
		dispose();
		nextPanel.dispose();
		previousPanel.dispose();
		previousEntries.clear();
		nextEntries.clear();
		laneEntries.clear();
		previousPanel.releaseResources();
		nextPanel.releaseResources();
		releaseResources();
		super.detach();
	}

	@Override
	public void loadState(ConfigElement e) {
		// Restores the selected tab; the show-all flag is read only when a config element is
		// given, and defaults to false.
		ViewState.restoreTab(tabs, e);
		if (e != null) {
			showAllBox.setSelected(e.getBoolean("show.all", false));
		}
	}

	@Override
	public void saveState(ConfigElement e) {
		// Stores the selected tab and the show-all flag under the key loadState reads back.
		ViewState.saveTab(tabs, e);
		e.setBoolean("show.all", showAllBox.isSelected());
	}

}

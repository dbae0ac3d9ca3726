/*
 * Editor panel for a turntable accessory that combines a decoder type selector, a connections
 * table tab, and an options tab holding the step delay and a feedback sensor chooser. readRecord
 * copies a TurnoutControl into these fields and writeRecord copies them back, creating a new
 * record when given null. Decoder type changes flow through updateFromState, which selects the
 * accessory mode binding and decides whether the feedback chooser is offered. bind fills the
 * shared feedback list and registers its updater with the feedback manager, and unbind removes it
 * again.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.DecoderType3;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.choice.FeedbackChooser;
import nl.gallafen.train.swing.typeselector.DecoderTypeSelector;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.swing.accessory.sync.FeedbackListUpdater;
import nl.gallafen.train.swing.items.models.FeedbackListModel;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

public final class TurntablePanel extends AccessoryEditorPanel {
	// -------------------------------------------------------------------------
	// Instance data members
	// -------------------------------------------------------------------------
	private final FeedbackListModel feedbackSource;
	/**
	 * Built around feedbackSource and registered as a feedback manager listener in bind, removed
	 * again in unbind.
	 */
	private final FeedbackListUpdater feedbackListener;
	
	// decoder type and state fields
	private final DecoderTypeSelector turntableState;

	// connections panel
	private final ConnectionsPanel2 connectionsPanel;
	/**
	 * Step delay with TimeUnit2.MS as its unit, shown on the options tab and written to the record
	 * by writeRecord.
	 */
	private final nl.gallafen.swing.file.NumberField stepDelay;
	
	/**
	 * Turntable-level feedback sensor; updateFromState decides whether it is offered for the
	 * current decoder type.
	 */
	private final FeedbackChooser feedbackEditor;

	public TurntablePanel(final MainFrame controller, final Accessory accessory) {
		super(controller, accessory);
		
		final TrackInfoFormatter editors = this.controller.getTrackFormatter();

		feedbackSource = new FeedbackListModel();
		
		feedbackListener = new FeedbackListUpdater(feedbackSource);

		turntableState = new DecoderTypeSelector();
		connectionsPanel = new ConnectionsPanel2(controller);
		stepDelay = new nl.gallafen.swing.file.NumberField("turntable.step.delay", 0, 7500, 100, 1500, nl.gallafen.train.measure.TimeUnit2.MS); //$NON-NLS-1$
		
		feedbackEditor = FeedbackChooser.createLabeled("turntable.state.feedback", editors); //$NON-NLS-1$
		
		// Runs after all fields exist, since it wires and lays out each of them.
		bindListeners();
	}

	/**
	 * Gets the turntable type.
	 * 
	 * @return The accessory type handled by this panel (always {@link ElementType#TURNTABLE}).
	 */
	public ElementType getTurntableType() {
		return ElementType.TURNTABLE;
	}

	/**
	 * item must be a TurnoutControl or null; null makes writeRecord create a new record.
	 */
	@Override
	public ResourceItem fillItem(ResourceItem item) {
		return writeRecord((TurnoutControl) item);
	}

	@Override
	protected void applyItem(ResourceItem item) {
		readRecord((TurnoutControl) item);
	}

	/**
	 * Wires decoder type changes to updateFromState, forwards connection and feedback edits to the
	 * shared change listener, and inserts the connections tab at index 0 and the options tab at
	 * index 1.
	 */
	@Override
	protected void bindListeners() {
		super.bindListeners();

		final ChangeListener listener = getChangeListener();		
		// Registers StateListener for programmed mode, which applies the decoder type preset to a
		// field when the type has one.
		bindings.forMode(AccessoryMode.PROGRAMMED).add(new StateListener(this));

		turntableState.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent event) {
				updateFromState(getState());

				refresh();
			}
		});		

		connectionsPanel.addChangeListener(listener);
		// The table's feedback editors and the turntable feedback chooser share this one source
		// list, which bind fills.
		connectionsPanel.applyFeedback(feedbackSource);
		stepDelay.addListener(getValueListener());
		feedbackEditor.addChangeListener(listener);
		feedbackEditor.setSource(feedbackSource);
		
		tabbedPane.insertTab(Messages.get("turntable.connections"), null, connectionsPanel.getComponent(), null, 0);
		
		final FormBuilder optionsBuilder = FormBuilder.create(null);
		optionsBuilder.newRow();
		optionsBuilder.add(stepDelay.getTitleLabel());
		optionsBuilder.add(stepDelay.getInputComponent());
		bindings.register(AccessoryMode.PROGRAMMED, optionsBuilder);
		
		optionsBuilder.add(feedbackEditor.getLabel());
		optionsBuilder.addSpanning(feedbackEditor.getComponent());
		
		tabbedPane.insertTab(Messages.get("accessory.options"), null, optionsBuilder.build(), null, 1);
	}
	
	@Override
	protected void fillPanel(final FormBuilder builder) {
		super.fillPanel(builder);

		addAddressFields(builder);

		builder.add(turntableState.getLabel());
		builder.add(turntableState.getComponent());
	}

	/**
	 * Decoders with state settings select their accessory mode binding and offer the feedback
	 * chooser only without internal feedback; others never offer it, matching the conditions
	 * getFeedbackSensor checks.
	 */
	final void updateFromState(final DecoderType3 state) {
		if (state.hasStateSettings()) {
			// decoders with state settings
			bindings.select(turntableState.getAccessoryMode());
			feedbackEditor.setAvailable(!state.hasInternalFeedback());
		} else {
			// disable the feedback option
			feedbackEditor.setAvailable(false);
		}
	}
	
	@Override
	public void resetAll() {
		super.resetAll();

		turntableState.reset();
		connectionsPanel.reset(); 
		stepDelay.reset();
		feedbackEditor.reset();

		// Called after the resets so feedback availability matches the reset decoder type.
		updateFromState(turntableState.getValue()); 
	}

	@Override
	public void setEditable(final boolean editable) {
		super.setEditable(editable);

		turntableState.setEnabled(editable);
		connectionsPanel.setConnectionsEnabled(editable);
		stepDelay.setEnabled(editable);
		feedbackEditor.setEnabled(editable);
	}

	/**
	 * Builds the linked address list the decoder occupies. A non-positive priority means the count
	 * is derived: with all positions used, one address per two connections rounded up, plus the
	 * negated priority, so 48 connections and priority 0 give 24, or 12 when double step.
	 * Otherwise it is the negated priority plus the enabled connection count. An odd connection
	 * count with active feedback marks the last address RED.
	 */
	@Override
	public Address3 getDecoderSpec() {
		final int startAddress = addressField.getValue();
		// Without a positive start address there is no decoder spec.
		if (startAddress <= 0)
			return null;

		final DecoderType3 state = getState();
		final FeedbackMode mode = getFeedbackMode();
		AccessoryColor firstTurnoutOption = mode.isActive() ? AccessoryColor.BOTH : AccessoryColor.NONE;
		AccessoryColor lastTurnoutOption = firstTurnoutOption;
		// get the overloaded priority
		int addressCount = state.getPriority();
		if (addressCount <= 0) {
			if (state.usesAllPositions()) {
				int connCount = connectionsPanel.getMaxConnections();
				if (state.isDoubleStep())
					// double step turn
					connCount = connCount >> 1;
				
				// one address per two connections, rounded up
				addressCount = -addressCount + ((connCount + 1) >> 1);

				if ((addressCount > 0) && mode.isActive() && ((connCount & 1) != 0))
					lastTurnoutOption = AccessoryColor.RED;
			} else
				addressCount = -addressCount + connectionsPanel.getConnectionCount();
		}
		// With no addresses needed, the unaligned start address is returned alone.
		if (addressCount == 0)
			return Address3.of(startAddress, firstTurnoutOption);

		// The start is aligned down to the first address of its decoder group: maxAddress 4 and
		// start 7 give 7 - (6 % 4) = 5.
		final int maxAddress = state.getMaxDecoderAddress();

		// align the start address to the first address of its decoder
		final int needStart = (maxAddress > 1) ? startAddress - ((startAddress - 1) % maxAddress) : startAddress;
		if (addressCount == 1)
			return Address3.of(needStart, firstTurnoutOption);

		// The chain is built from the last address backwards, each earlier one wrapping the rest,
		// so the result starts at needStart; needStart 5 and three addresses give 5, 6, 7, with
		// only 7 taking lastTurnoutOption.
		Address3 res = Address3.of(needStart + (addressCount - 1), lastTurnoutOption);
		for (int i = addressCount - 2; i >= 0; i--)
			res = Address3.of(needStart + i, firstTurnoutOption, res);

		return res;
	}

	public DecoderType3 getState() {
		return turntableState.getValue();
	}

	/**
	 * Updates the selector and then applies updateFromState directly to the new value.
	 */
	public void setState(final DecoderType3 value) {
		turntableState.setValue(value);
		updateFromState(value);
	}

	/**
	 * Gets the turntable feedback detector.
	 * <p>The property returns <tt>null</tt> in case the feedback information is incomplete or unspecified.</p>
	 * 
	 * @return A {@link RailItem} instance describing the turntable feedback detector, or <tt>null</tt> in case no
	 * 		turntable feedback information is specified.
	 */
	public RailItem getFeedbackSensor() {
		// Returns null when the chooser holds no value or feedback is unavailable for the decoder type.
		final DecoderType3 state = getState();
		return (feedbackEditor.hasValue() && state.hasStateSettings() && !state.hasInternalFeedback()) ? (RailItem)feedbackEditor.getValue() : null;
	}
	/**
	 * Commits all turntable settings to the given model accessory.
	 * 
	 * @param turntable The turntable to update.
	 * @return The turntable being updated.
	 */
	@Override
	public TurnoutControl writeRecord(TurnoutControl turntable) {
		// define the basic accessory
		final String unitName = getName();
		final String displayName = getDescription();
		final DecoderType3 type = getState();
		// A null record is replaced by a new one created through the accessory factory at position
		// ZERO_CLOCKWISE; an existing one is updated in place.
		if (turntable == null)
			turntable = getContext().getAccessoryFactory2().createCrossing(unitName, displayName, TurntablePosition.ZERO_CLOCKWISE, type);
		else {
			turntable.setStoredName(unitName);
			turntable.setDescription(displayName);
			turntable.setDecoderType(type);
		}
		
		writeSettings(turntable);
		
		// fetch the step delay
		turntable.setStepDelay(stepDelay.getValue());
		// fetch the turntable connection parameters
		turntable.setTurntableItem(connectionsPanel.getConnections());
		
		// store the feedback sensor
		turntable.setFeedbackSensor(getFeedbackSensor());

		return turntable;
	}

	@Override
	protected void readRecord(final TurnoutControl turntable) {
		super.readRecord(turntable);

		// The decoder type is applied first, then its mode binding is selected even when the type
		// has no state settings.
		setState(turntable.getDecoderType());
		bindings.select(turntableState.getAccessoryMode());
		
		// get the step delay
		stepDelay.setValue(turntable.getStepDelay());
		// get the connections information
		connectionsPanel.setConnections(turntable.getTurntableItem());
		// get the feedback sensor
		feedbackEditor.setValue(turntable.getFeedbackSensor());
	}

	/**
	 * Fills the feedback source before attaching its updater, so the list starts from the
	 * manager's current feedbacks.
	 */
	@Override
	public void bind() {
		super.bind();
		final FeedbackManager2 manager = getContext().getFeedbackManager();
		// fill the feedback source
		feedbackSource.setItems(manager.getFeedbacks());
		// attach feedback state listener
		manager.addListener(feedbackListener);

	}
	/**
	 * Detaches the updater before clearing the source, and leaves super.unbind to the end.
	 */
	@Override
	public void unbind() {
		final FeedbackManager2 manager = getContext().getFeedbackManager();
		manager.removeListener(feedbackListener);
		unbindFields();
		feedbackSource.clear();
		disposeEditors();
		super.unbind();
	}

	/**
	 * Besides the base behaviour, restores the connections table state from the connections child
	 * of state; loadState ignores a null state.
	 */
	@Override
	public void addListener(final nl.gallafen.common.config.ConfigElement state) {
		super.addListener(state);
		connectionsPanel.loadState(state);
	}

	/**
	 * Saves the connections table state under the connections child; state must not be null here,
	 * as saveState checks it.
	 */
	@Override
	public void removeListener(final nl.gallafen.common.config.ConfigElement state) {
		super.removeListener(state);
		connectionsPanel.saveState(state);
	}

	@Override
	public Object getElementType() {
		return getTurntableType();
	}
}

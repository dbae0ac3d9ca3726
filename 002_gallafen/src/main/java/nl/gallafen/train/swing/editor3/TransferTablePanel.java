/*
 * Edits a transfer table accessory: the header holds the decoder type, base address, activation
 * address and direction, and added tabs hold the connections, step delay and a state feedback
 * sensor. The decoder selection, through applySelection, enables or disables the activation,
 * direction and feedback fields. The enabled state of the activation field then decides how
 * buildRoute encodes addresses and how applyDecoderAddress decodes them. fillConfig writes the
 * form into a new or existing TrainPorts, and applyConfig reads one back. One feedback list model
 * feeds both the connections panel and the feedback selector; bindListeners fills it and
 * unbindListeners empties it.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.file.NumberField;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.formatters.AddressFormatter;
import nl.gallafen.train.swing.controls.AddressField;
import nl.gallafen.train.swing.inputs.direction.DirectionSelector;
import nl.gallafen.train.swing.inputs.feedback.FeedbackSelector;
import nl.gallafen.train.swing.typeselector.DecoderSelector;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.swing.items.listeners.FeedbackListListener;
import nl.gallafen.train.swing.items.models.FeedbackListModel;
import nl.gallafen.util.Messages;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.util.events.StateObservable;

public final class TransferTablePanel extends AccessoryEditorPanel {

	/**
	 * Title of the base address field whenever a non-default decoder is selected.
	 */
	private final static String directionKey = Messages.get("transfer.table.address.direction");

	/**
	 * Shared by addressPanel and stateFeedback, so both offer the same feedback items; it stays
	 * empty until bindListeners runs.
	 */
	private final FeedbackListModel tableModel;
	private final FeedbackListListener tableModelListener;

	private final AddressField		activateSpinner;
	private final DirectionSelector	directionSelector;

	private final DecoderSelector selector;

	private final ConnectionsPanel addressPanel;

	private final NumberField		delaySpinner;
	private final FeedbackSelector	stateFeedback;

	public TransferTablePanel(final MainFrame app, final Accessory template) {
		super(app, template);

		final TrackInfoFormatter formatter = controller.getTrackFormatter();

		tableModel = new FeedbackListModel();
		tableModelListener = new FeedbackListListener(tableModel);

		selector = new DecoderSelector();

		// A value of 0 means unset; buildRoute then falls back to the base address plus one.
		activateSpinner = new AddressField("transfer.table.address.activate", 0, 65535, 0, addressFormatter);

		directionSelector = new DirectionSelector(false);

		addressPanel = new ConnectionsPanel(app);

		delaySpinner = new NumberField("turntable.step.delay", 0, 7500, 100, 1500, TimeUnit2.MS);

		stateFeedback = FeedbackSelector.create("turntable.state.feedback", formatter);

		// Called last because it wires listeners and layout onto every field created above.
		buildUi();
	}

	public ElementType getType() {
		return ElementType.TRANSFER_TABLE;
	}

	@Override
	protected void buildUi() {

		super.buildUi();

		final ChangeListener listener = getChangeListener();

		// A decoder change first adjusts which fields are enabled, then refreshes the panel state.
		selector.addSelectionListener(ev -> {
			applySelection(getSelection());
			updateState();
		});

		directionSelector.addChangeListener(listener);

		addressPanel.setModel(tableModel);
		addressPanel.addChangeListener(listener);

		delaySpinner.addChangeListener(getEditListener());

		stateFeedback.addChangeListener(listener);
		stateFeedback.setModel(tableModel);

		// Connections become the tab at index 0 and options the tab at index 1, ahead of the tabs
		// already in the pane.
		tabbedPane.insertTab(Messages.get("transfer.table.connections"), null, addressPanel.getPanel(), null, 0);

		final FormBuilder f = FormBuilder.create(null);

		f.addGap();

		f.add(delaySpinner.getLabel());
		f.add(delaySpinner.getComponent());
		f.nextRow();
		f.add(stateFeedback.getLabel());
		f.addLast(stateFeedback.getComponent());

		tabbedPane.insertTab(Messages.get("accessory.options"), null, f.getPanel(), null, 1);
	}

	@Override
	protected void buildHeader(final FormBuilder f) {
		super.buildHeader(f);
		addCommonFields(f);
		f.add(selector.getLabel());
		f.add(selector.getComponent());
		addAddressFields(f);
		f.add(activateSpinner.getLabel());
		f.add(activateSpinner.getComponent());
		f.add(directionSelector.getLabel());
		f.add(directionSelector.getComponent());
	}

	/**
	 * A default decoder uses one base address, disables activation and direction, and allows a
	 * state feedback only when the decoder has no built-in feedback. Any other decoder enables
	 * activation and direction, retitles the address field and disables the state feedback.
	 */
	final void applySelection(final DecoderType2 decoderType) {

		if (decoderType.isDefault()) {

			addressField.setTitle(ADDRESS_TITLE);
			activateSpinner.setEnabled(false);
			directionSelector.setEnabled(false);
			stateFeedback.setEnabled(!decoderType.hasBuiltInFeedback());
		}
		else {
			addressField.setTitle(directionKey);
			activateSpinner.setEnabled(true);
			directionSelector.setEnabled(true);
			stateFeedback.setEnabled(false);
		}
	}

	@Override
	public void resetAll() {
		super.resetAll();

		directionSelector.reset();
		activateSpinner.reset();

		selector.reset();

		addressPanel.reset();

		delaySpinner.reset();
		stateFeedback.reset();

		// Brings the enabled fields in line with the selection left by the reset.
		applySelection(selector.getSelectedItem());
	}

	@Override
	public void setEditable(final boolean editable) {
		super.setEditable(editable);

		directionSelector.setEditable(editable);
		activateSpinner.setEditable(editable);

		selector.setEditable(editable);

		addressPanel.setPanelEnabled(editable);

		delaySpinner.setEditable(editable);
		stateFeedback.setEditable(editable);
	}

	@Override
	protected void onActivate() {
		super.onActivate();
		activateSpinner.requestFocus();
	}

	@Override
	protected void setAddressFormatter(final AddressFormatter formatter) {
		super.setAddressFormatter(formatter);
		activateSpinner.setFormatter(formatter);
	}

	/**
	 * Returns null when the base address is 0. With activation enabled, gives a two-link chain:
	 * the activation address with the direction, then the base address with its state; for base 10
	 * and activation 0 or 10 the head becomes 11. Otherwise gives one link per wagon at
	 * consecutive addresses from the base.
	 */
	@Override
	public Address3 buildRoute() {

		final FeedbackMode mode = getFeedbackMode();

		final int address = addressField.getValue();

		if (address == 0) {
			return null;
		}
		else if (activateSpinner.isEnabled()) {

			final AccessoryColor state = mode.hasBothSides() ? AccessoryColor.BOTH : AccessoryColor.NONE;

			final AccessoryColor direction = directionSelector.getValue();

			int index = activateSpinner.getValue();
			if (index == 0 || index == address) {
				index = address + 1;
			}

			return Address3.of(index, direction, Address3.of(address, state));
		}
		else {
			// Each wagon serves up to getStateCount connections, at least 1 so the division is
			// never by zero. With 4 states and 9 connections wagonCount is (9-1)/4+1 = 3; with no
			// connections (-1)/4 truncates to 0, giving 1.
			final int maximum = Math.max(1, mode.getStateCount());
			final int wagonCount = (addressPanel.getConnectionCount() - 1) / maximum + 1;

			final AccessoryColor state = mode.hasBothSides() ? AccessoryColor.BOTH : AccessoryColor.NONE;

			Address3 tail = null;

			// Building from the last wagon backwards lets each new head point at the chain built
			// so far, so the result starts at the base address: 10, 11, 12.
			for (int wagonNumber = wagonCount - 1; wagonNumber >= 0; --wagonNumber) {
				tail = Address3.of(address + wagonNumber, state, tail);
			}

			return tail;
		}
	}

	/**
	 * Reverses buildRoute: null clears both fields. In activation mode the head supplies the
	 * activation address and a lit direction, and the second link, if any, supplies the base
	 * address.
	 */
	@Override
	protected void applyDecoderAddress(final Address3 route) {

		if (route == null) {
			addressField.setValue(0);
			activateSpinner.setValue(0);
			return;
		}

		if (activateSpinner.isEnabled()) {

			final Address3 tail = route.next();

			final Address element = route.getAddress();

			final AccessoryColor direction = element.getDirection();
			if (direction.isLit()) {
				directionSelector.setValue(direction);
			}

			addressField.setValue(tail != null ? tail.getAddress().getNumber() : 0);
			activateSpinner.setValue(element.getNumber());
		}
		else {
			// Only the first link is read; buildRoute recomputes the wagon count from the
			// connections.
			addressField.setValue(route.getAddress().getNumber());
			activateSpinner.setValue(0);
		}
	}

	public DecoderType2 getSelection() {
		return selector.getSelectedItem();
	}

	public void setSelection(final DecoderType2 value) {
		selector.setSelectedItem(value);
		applySelection(value);
	}

	/**
	 * NONE while a default decoder keeps the direction selector disabled.
	 */
	public AccessoryColor getDirection() {
		return directionSelector.isEnabled() ? directionSelector.getValue() : AccessoryColor.NONE;
	}

	/**
	 * Sets the direction for the decoder; a value without a direction selects RED.
	 * 
	 * @param direction
	 *          The direction to select.
	 */
	public void setDirection(final AccessoryColor direction) {
		directionSelector.setValue(direction.isLit() ? direction : AccessoryColor.RED);
	}

	public RailItem getFeedback() {
		// Null whenever applySelection has disabled the selector.
		return stateFeedback.isEnabled() ? (RailItem) stateFeedback.getSelectedItem() : null;
	}

	public TrainPorts fillConfig(final TrainPorts dest) {

		TrainPorts result;

		final String code = getName();
		final String description = getDescription();

		final DecoderType2 selection = getSelection();

		if (dest == null) {
			result = getContext().getAccessoryFactory2().createSpeedDevice(code, description, TransferTable.NONE_INACTIVE,
					selection);
		}
		else {
			result = dest;

			result.setStoredName(code);
			result.setDescription(description);
			result.setDecoder(selection);
		}

		// Read before storeElement, so the state of the previous first address can serve as the
		// fallback state below.
		final Address3 first = ((TrackElement) result).getAddresses();
		storeElement((TrackElement) result);
		// A table switched through an activation address keeps the whole chain of buildRoute.
		// Without a base address buildRoute gives none: the activation address, which
		// applyDecoderAddress reads from a single address, stays the table's address with its state.
		if (activateSpinner.isEnabled()) {
			final Address3 route = buildRoute();
			((TrackElement) result).setAddress(route != null || activateSpinner.getValue() == 0 ? route
					: Address3.of(activateSpinner.getValue(), first != null ? first.getState() : getDirection()));
		}

		// Stores the direction, which is NONE for a default decoder.
		result.setSettings(getDirection());
		result.setConnections(addressPanel.getConnections());
		result.setStepDelay(delaySpinner.getValue());
		result.setFeedbackSensor(getFeedback());

		return result;
	}

	protected void applyConfig(final TrainPorts dest) {

		// Applied first so that the enabled state of the activation field, which picks the route
		// mode in applyDecoderAddress, matches the stored decoder.
		setSelection(dest.getDecoder());

		// Calls the inherited applyElement directly, since this class's override leads back into
		// applyConfig.
		super.applyElement(dest);

		setDirection(dest.getSettings());

		addressPanel.setConnections(dest.getConnectionSet());

		delaySpinner.setValue(dest.getStepDelay());
		stateFeedback.setSelectedItem(dest.getFeedbackSensor());
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		final FeedbackManager2 fm = getContext().getFeedbackManager();
		// Loads the current feedbacks, then subscribes so the model follows later changes.
		tableModel.setItems(fm.getFeedbacks());
		fm.addListener(tableModelListener);
	}

	@Override
	public void unbindListeners() {
		// Unsubscribes before clearing, so no manager event refills the model, then empties it
		// inside an update bracket.
		getContext().getFeedbackManager().removeListener(tableModelListener);
		beginUpdate();
		tableModel.clear();
		endUpdate();
		super.unbindListeners();
	}

	@Override
	public void bind(final StateObservable e) {
		super.bind(e);
		addressPanel.bind(e);
	}

	@Override
	public void unbind(final StateObservable e) {
		super.unbind(e);
		addressPanel.unbind(e);
	}

	@Override
	protected void applyElement(TrackElement element) {
		// Any element that is not a TrainPorts fails this cast.
		applyConfig((TrainPorts) element);
	}

	@Override
	public Object getKind() {
		return getType();
	}

	@Override
	public ResourceItem fillItem(ResourceItem item) {
		return fillConfig((TrainPorts) item);
	}

	@Override
	protected void applyItem(ResourceItem item) {
		applyConfig((TrainPorts) item);
	}

	@Override
	public Object fill(Object o) {
		// A null argument passes the cast and makes fillConfig create a new device.
		return fillConfig((TrainPorts) o);
	}
}

/*
 * An accessory editor for shift tables. It places a connections tab and an options tab (step delay
 * and feedback sensor) in front of the inherited tabs. One FeedbackListModel is shared by the
 * connection table's cell editor and the feedback selector. attach fills this model from the
 * feedback manager and registers the adapter that keeps it in sync; detach removes that adapter.
 * The selected decoder variant decides whether the feedback selector is active. storeElement and
 * loadElement copy the form to and from ShiftTableSettings, and getAddress turns the single
 * address field into a chain of addresses sized by the connection count.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.file.NumberField;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.items.listeners.FeedbackListListener;
import nl.gallafen.train.swing.items.models.FeedbackListModel;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.typeselector.DecoderVariantSelector;
import nl.gallafen.train.swing.input.feedback.FeedbackSelector;
import nl.gallafen.util.Messages;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.common.config.ConfigElement;

/**
 * A shift table editor contains a table with input for connections and 
 * the (optional) delay.
 */
public final class TurntableEditorPanel extends AccessoryEditorPanel {
	
	/**
	 * The list of feedback items shared by the connection table editor and the feedback selector.
	 */
	private final FeedbackListModel model;
	/**
	 * Forwards feedback manager events into the shared model while the panel is attached.
	 */
	private final FeedbackListListener adapter;
	private final DecoderVariantSelector variantSelector;
	private final ConnectionTablePanel connectionPanel;
	private final NumberField delayField;
	private final FeedbackSelector feedbackSelector;
	
	public TurntableEditorPanel(MainFrame controller, Accessory accessory) {
		super(controller, accessory);

		final TrackInfoFormatter formatter = this.controller.getTrackFormatter();
		model = new FeedbackListModel();
		adapter = new FeedbackListListener(model);
		variantSelector = new DecoderVariantSelector();
		connectionPanel = new ConnectionTablePanel(controller);
		// The step delay is entered in milliseconds.
		delayField = new NumberField("turntable.step.delay", 0, 7500, 100, 1500, TimeUnit2.MS); //$NON-NLS-1$
		feedbackSelector = FeedbackSelector.create("turntable.state.feedback", formatter); //$NON-NLS-1$
		initFields();
	}
	
	/**
	 * The decoder is always of the Shift type
	 */
	public ElementType getElementType() {
		return ElementType.SHIFT_TABLE;
	}
	
	@Override
	protected void initFields() {
		super.initFields();
		// A change of variant first updates whether feedback can be chosen, and then marks the
		// form as modified.
		variantSelector.addChangeListener(evt -> {
			updateFeedbackState(getDecoderType());
			fireModified();
		});
		// Both inputs receive the same model, so they offer the same feedback items.
		connectionPanel.setItemModel(this.model);
		connectionPanel.addChangeListener(getChangeListener());
		delayField.addListener(getValueListener());
		feedbackSelector.addChangeListener(getChangeListener());
		feedbackSelector.setItemModel(model);
		// Inserting at positions 0 and 1 puts the connections tab first and the options tab
		// second, ahead of the inherited tabs.
		tabs.insertTab(Messages.get("shift.table.connections"), null, connectionPanel.getComponent(), null, 0); //$NON-NLS-1$
		
		final FormBuilder optionsBuilder = FormBuilder.createCompact(null);
		optionsBuilder.begin();
		optionsBuilder.add(delayField.getCaption());
		optionsBuilder.add(delayField.getInput());
		optionsBuilder.newRow();
		optionsBuilder.add(feedbackSelector.getLabel());
		optionsBuilder.addLast(feedbackSelector.getEditor());
		tabs.insertTab(Messages.get("accessory.options"), null, optionsBuilder.build(), null, 1); //$NON-NLS-1$
	}

	@Override
	protected void buildNodeForm(FormBuilder nodeBuilder) {
		super.buildNodeForm(nodeBuilder);
		addAddressFields(nodeBuilder);
		nodeBuilder.add(variantSelector.getLabel());
		nodeBuilder.add(variantSelector.getEditor());
	}

	/**
	 * The selector is active only when the decoder supports feedback and does not have it built
	 * in. Built-in feedback and unsupported feedback both leave it inactive.
	 */
	final void updateFeedbackState(DecoderType type) {
		if (type.isFeedbackSupported()) {
			feedbackSelector.setActive(!type.isFeedbackBuiltIn());
		} else {
			feedbackSelector.setActive(false);
		}
	}
	
	/**
	 * Resets all fields.
	 */
	@Override
	public void resetFields() {
		// updateFeedbackState runs last, so the selector follows the variant that was just reset.
		super.resetFields();
		variantSelector.reset();
		connectionPanel.resetConnections();
		delayField.reset();
		feedbackSelector.reset();
		updateFeedbackState(variantSelector.getSelected());
	}
	
	@Override
	public void setFieldsEnabled(boolean enable) {
		super.setFieldsEnabled(enable);
		variantSelector.setEnabled(enable);
		connectionPanel.setEditable(enable);
		delayField.setEnabled(enable);
		feedbackSelector.setEnabled(enable);
	}
	
	/* 
	 * Address field
	 * =============
	 */
	
	/**
	 * @return the address, or null if not used. 
	 */
	@Override
	public Address3 getAddress() {
		// An address of 0 means no address. Otherwise the count of consecutive addresses is
		// ceil(connections / step). For example, 6 connections with an address space of 4 give
		// (6-1)/4+1 = 2 addresses, base and base+1. A space of 0 is raised to 1, which gives one
		// address per connection.
		final FeedbackMode feedbackMode = getFeedbackMode();
		final int address = addressField.getValue();
		if (address == 0) {
			return null;
		} else {
			final int step = Math.max(1, feedbackMode.getAddressSpace());
			final int nrAddresses = (connectionPanel.getConnectionCount() - 1) / step + 1;
			final AccessoryColor side = feedbackMode.hasBothSides() ? AccessoryColor.BOTH : AccessoryColor.NONE;
			
			Address3 addr = null; 
			// The chain is built from the last address back to the first, so each new address
			// links to the one after it. The head that is returned is the base address.
			for (int i = nrAddresses - 1; i >= 0; i--) {
				addr = Address3.create(address + i, side, addr);
			}
			return addr;
		}
	}
	
	@Override
	protected void setAddress(Address3 addr) {
		// Only the first number of a chain is kept. getAddress rebuilds the rest from the
		// connection count.
		addressField.setValue(addr == null ? 0 : addr.getNumber());
	}

	/* 
	 * Field management
	 * ================
	 */
	
	/* 
	 * Determines the type of the shift table
	 */
	public DecoderType getDecoderType() {
		return variantSelector.getSelected();
	}
	
	public void setDecoderType(DecoderType decoderType) {
		variantSelector.setSelected(decoderType);
		updateFeedbackState(decoderType);
	}

	/**
	 * Returns null whenever the decoder variant makes the selector inactive, whatever item is
	 * selected.
	 */
	public RailItem getFeedbackItem() {
		return feedbackSelector.isActive() ? feedbackSelector.getSelected() : null;
	}
	
	/**
	 * Fills the element from the form. Creates the element if necessary.
	 */
	public ShiftTableSettings storeElement(ShiftTableSettings element) {
		// A null element is created by the accessory factory with INACTIVE_FALSE. Otherwise its
		// name, description and options are overwritten. The common track fields are stored next,
		// then the connections, delay and sensor.
		final String id = getName();
		final String label = getDescription();
		final DecoderType kind = getDecoderType();
		
		if (element == null) {
			element = getContext().getAccessoryFactory2().createBridge(id, label, DirectionStep.INACTIVE_FALSE, kind);
		} else {
			element.setStoredName(id);
			element.setDescription(label);
			element.setOptions(kind);
		}
		storeElement((TrackElement) element);

		element.setConnections(connectionPanel.getConnectionsState());
		element.setStepDelay(delayField.getValue());
		element.setFeedbackSensor(getFeedbackItem());
		return element;
	}
	
	/**
	 * Fills the form from the element.
	 */
	protected void loadElement(ShiftTableSettings element) {
		// The decoder type is set first, which also updates the feedback selector's activity,
		// before the common fields and the shift table fields are loaded.
		setDecoderType(element.options());
		super.loadElement(element);
		connectionPanel.setConnectionsState(element.connections());
		delayField.setValue(element.getStepDelay());
		feedbackSelector.setSelected(element.getFeedbackSensor());
	}
	
	/* 
	 * Lifecycle 
	 * =========
	 */
	
	@Override
	public void attach() {
		// The model is filled with the current items before the adapter is registered for later
		// changes.
		super.attach();
		final FeedbackManager2 feedbackManager = getContext().getFeedbackManager();
		model.setItems(feedbackManager.getItems());
		feedbackManager.addListener(adapter);
	}
	
	@Override
	public void detach() {
		// The adapter is removed first, so no manager events reach the model while it is cleared.
		getContext().getFeedbackManager().removeListener(adapter);
		releaseAll();
		model.clear();
		release();
		super.detach();
	}
	
	/*
	 * State save/restore
	 * ==================
	 */
	
	@Override
	public void restoreState(ConfigElement state) {
		// The connection table's state is kept in a child of the same element.
		super.restoreState(state);
		connectionPanel.restoreState(state);
	}

	@Override
	public void saveState(ConfigElement state) {
		super.saveState(state);
		connectionPanel.saveState(state);
	}

	/* 
	 * Item interface
	 * ===============    
	 */
	@Override
	protected void loadElement(TrackElement element) {
		// Any element that is not a ShiftTableSettings fails here with a ClassCastException.
		loadElement((ShiftTableSettings) element);
	}

	@Override
	public Object getKey() {
		return getElementType();
	}

	@Override
	public ResourceItem storeItem(ResourceItem item) {
		// A null item passes the cast, so storeElement creates a new element.
		return storeElement((ShiftTableSettings) item);
	}

	@Override
	protected void loadItem(ResourceItem item) {
		loadElement((ShiftTableSettings) item);
	}

	@Override
	public Object storeObject(Object id) {
		// The object is treated as the element to fill. A null value creates a new one.
		return storeElement((ShiftTableSettings) id);
	}
}

/*
 * Editor panel for a crossing accessory. It edits the crossing type, the feedback length, the
 * reservation limit and the feedback slots, and adds a feedback tab and an options tab. Changing
 * the type re-applies it, enabling the limit only for non-bridge types. saveTo and loadFrom move
 * these values to and from a TwinSwitchable. activate and deactivate attach and detach the live
 * feedback list.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.input.FloatField;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Length;
import nl.gallafen.train.model.Lengths;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.swing.items.models.FeedbackListModel;
import nl.gallafen.train.swing.accessory.sync.FeedbackListUpdater;
import nl.gallafen.util.Messages;
import nl.gallafen.util.event.UpdateListener;

public final class CrossingPanel extends AbstractAccessoryPanel {
	
	private final CrossingTypeModel crossingTypeModel = new CrossingTypeModel();
	private final FloatField lengthField;
	private final IntField limitSpinner;
	
	private final FeedbackWidgetPanel  				accessoryPanel;
	private final FeedbackListModel feedbackList;
	private final FeedbackListUpdater       feedbackFilter;
	
	/**
	 * The fields are created before buildTabs runs, because buildTabs wires and places
	 * limitSpinner, feedbackList and accessoryPanel.
	 */
	public CrossingPanel (MainFrame app, Accessory accessory) {
		
		super(app, accessory, CrossingType.NONE);
		
		limitSpinner = IntField.create("crossing.reservation.limit", 0, 10, 1, 1);
		lengthField = FloatField.create("feedback.length", 0f, 1000f, 0.5f, 0f, app.getRenderer());
		
		feedbackList = new FeedbackListModel();
		feedbackFilter =  new FeedbackListUpdater(feedbackList);
		accessoryPanel = new FeedbackWidgetPanel(app, getEditedAccessory());
		buildTabs();
	}
	
	public ElementType getElementType () {
		return ElementType.CROSSING;
	}
	
	protected void buildTabs () {
		
		super.buildTabs();
		
		accessoryPanel.setFeedbackList(feedbackList);
		
		// A type change re-applies the type before listeners are told, so they see the updated
		// limit state and route info.
		crossingTypeModel.addListener(e -> {
			onToggleChanged();
			notifyChanged();
		});
		
		final ChangeListener changeListener = getChangeListener();
		
		limitSpinner.addListener(getValueListener());
		accessoryPanel.addChangeListener(changeListener);
		
		FormBuilder optionsPanel = FormBuilder.create(null);
		optionsPanel.startGroup();
		addCommonRows(optionsPanel);
		optionsPanel.addSeparator();
		optionsPanel.add(limitSpinner.getLabel());
		optionsPanel.add(limitSpinner.getComponent());
		
		// Inserted at 1 and 2, so the feedback tab directly follows the tab at index 0, and the
		// options tab follows the feedback tab.
		tabs.insertTab(Messages.get("accessory.state.feedback"), null, 
				accessoryPanel.getPanel(), null, 1);
		tabs.insertTab(Messages.get("accessory.options"), null, 
				optionsPanel.getPanel(), null, 2);
	}
	
	/**
	 * Adds rows in this order: crossing type, state selector and length, then a separator, then
	 * the superclass rows.
	 */
	protected void fillPanel (FormBuilder form) {
		
		form.add(crossingTypeModel.getLabel());
		form.add(crossingTypeModel.getComponent());
		addStateSelector(form);
		form.add(lengthField.getLabel());
		form.add(lengthField.getComponent());
		form.addSeparator();	
		super.fillPanel(form);
	}
	
	void onToggleChanged () {
		applyState((CrossingType)crossingTypeModel.getSelected());
	}
	
	private void applyState (CrossingType state) {
		
		beginUpdate();
		
		// Bridge types disable the limit; getReservationLimit then saves 0.
		limitSpinner.setEnabled(!state.isBridge());
		setRouteInfo(state);
		
		endUpdate();
	}
	
	protected void applyFeedbackMode (FeedbackMode mode) {
		
		super.applyFeedbackMode(mode);
		
		accessoryPanel.refresh();
	}
	
	protected void setStepCount (int index) {
		
		super.setStepCount(index);
		
		accessoryPanel.setCount(index);
	}
	
	public void resetAll () {
		
		super.resetAll();
		
		crossingTypeModel.clearSelection();
		lengthField.reset();
		limitSpinner.reset();
		
		accessoryPanel.reset();
		
		// Re-applies whatever type the cleared model reports, so the limit field and route info
		// match the reset form.
		applyState((CrossingType)crossingTypeModel.getSelected());
	}
	
	public void setEditable (boolean editable) {
		
		super.setEditable(editable);
		
		crossingTypeModel.setEditable(editable);
		lengthField.setEditable(editable);
		limitSpinner.setEditable(editable);
		accessoryPanel.setEditable(editable);
	}
	
	public CrossingType getState () {
		return (CrossingType)crossingTypeModel.getSelected();
	}
	
	public void setState (CrossingType state) {
		crossingTypeModel.setSelected(state);
		applyState(state);
	}
	
	public int getReservationLimit () {
		// A disabled spinner reads as 0. For example, a bridge with 3 still shown in the spinner
		// saves 0.
		return limitSpinner.isEnabled() ? limitSpinner.getValue() : 0;
	}
	
	public Length getFeedbackLength () {
		return Length.of(lengthField.getValue());
	}

	public TwinSwitchable saveTo (TwinSwitchable item) {
		
		String id = getItemName();
		String description = getDescription();
		CrossingType crossingType = getState();
		
		CrossingState initialState = (CrossingState)getStateModel();
		
		// A null item means a new accessory, built by the factory from the form values. An
		// existing item is updated in place.
		if (item == null) {
			item = getModel().getAccessoryFactory2().createPointDevice(id, description, initialState, crossingType);
		}
		else {
			item.setStoredName(id);
			item.setDescription(description);
			item.setCrossingType(crossingType);
			// The item is switched only when its initial state actually changes and the item allows it.
			if (item.getInitialState() != initialState) {
				item.setInitialState(initialState);
				if (item.isSettable(initialState)) {
					item.switchTo(initialState);
				}
			}
		}

		// These steps run for both new and existing items.
		storeRoutable(item);
		
		item.setLengths(Lengths.of(getFeedbackLength().getValue()));
		item.setReservationLimit(getReservationLimit());
		item.setDataStore(accessoryPanel.getFeedbackSlots());

		return item;
	}
	
	protected void loadFrom (TwinSwitchable item) {
		
		// setState runs first, so the limit spinner is enabled or disabled for the loaded type
		// before its value is set from item.getCount().
		setState(item.getCrossingType());
		lengthField.setValue(item.getLengths().getLength());
		limitSpinner.setValue(item.getCount());	
		super.loadItem(item);
		accessoryPanel.setFeedbackSlots(item.getFeedbackStates());
	}
	
	public void activate () {
		super.activate();
		
		FeedbackManager2 manager = getModel().getFeedbackManager();
		// The list is filled with the current feedbacks, and the updater is registered so that
		// later manager changes reach it.
		feedbackList.setItems((Collection<RailItem>)manager.getFeedbacks());
		manager.addListener(feedbackFilter);
	}
	
	public void deactivate () {
		
		// Reverses activate: the updater is removed before the list is cleared.
		getModel().getFeedbackManager().removeListener(feedbackFilter);
		beginUpdate();
		feedbackList.clear();
		
		endUpdate();
		
		super.deactivate();
	}

	public void addListener (UpdateListener listener) {
		super.addListener(listener);
		accessoryPanel.addChangeListener(listener);		
	}
	
	public void removeListener (UpdateListener listener) {
		super.removeListener(listener);
		accessoryPanel.removeListener(listener);		
	}
	
	/**
	 * Every load and save entry point goes through loadFrom or saveTo. The item must be a
	 * TwinSwitchable, or the cast throws.
	 */
	protected void loadItem (RoutableItem item) {
		loadFrom((TwinSwitchable)item);
	}
	
	public RouteCategory getRouteInfo () {
		return getState();
	}
	
	protected void readSettings (TrackElement element) {
		loadFrom((TwinSwitchable)element);
	}
	
	public Object getItemType () {
		return getElementType();
	}
	
	public ResourceItem saveItem (ResourceItem item) {
		return saveTo((TwinSwitchable)item);
	}

	protected void loadFromData (ResourceItem item) {
		loadFrom((TwinSwitchable)item);
	}
	
	public Object saveObject (Object item) {
		return saveTo((TwinSwitchable)item);
	}
}

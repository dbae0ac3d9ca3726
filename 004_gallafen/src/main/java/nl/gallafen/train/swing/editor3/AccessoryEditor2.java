package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Collection;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.choice.RadioGroup;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.StatefulItem;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutSpeed;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.AccessoryKind;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.settings.ScaledFloatSpinner;
import nl.gallafen.train.swing.settings.list.GroupListSelector;
import nl.gallafen.train.swing.selector.TurnoutSelector;
import nl.gallafen.train.swing.type.TurnoutTypeSelector;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.renderer.RouteRenderer;
import nl.gallafen.train.swing.view.AccessoryView;
import nl.gallafen.train.swing.view.listener.OutputListener;
import nl.gallafen.train.swing.view.model.OutputModel;
import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Editor for turnouts.
 */
public class AccessoryEditor2 extends AccessoryPanel2 {

	private final TurnoutTypeSelector feedbackModel;
	private final TurnoutSelector stateModel;
	private final ScaledFloatSpinner lengthModel;
	private final RadioGroup speedModel;
	private final GroupListSelector occupancyModel;
	private final FeedbackTablePanel feedbackPanel;
	private final OutputModel outputModel;

	private final OutputListener outputListener;

	/**
	 * Constructor.
	 * 
	 * @param view the main view
	 */
	public AccessoryEditor2(final TrainController controller, final AccessoryView view) {
		super(controller, view, TurnoutShape.NONE);
		feedbackModel = new TurnoutTypeSelector();
		stateModel = new TurnoutSelector("accessory.state.initial");
		final FloatUnitFormatter formatter = controller.getViewModel();
		lengthModel = new ScaledFloatSpinner("feedback.length", 0f, 1000f, 0.5f, 0f, formatter);
		speedModel = RadioGroup.horizontal("turnout.speed.type", TurnoutSpeed.STANDARD, TurnoutSpeed.values());
		outputModel = new OutputModel();

		outputListener = new OutputListener(outputModel);
		// The feedback panel needs the renderer returned here, so this call must come before the
		// panel is built.
		RouteRenderer rowOwner = updateControls();
		feedbackPanel = new FeedbackTablePanel(controller, rowOwner);
		occupancyModel = new GroupListSelector("feedback.occupancy", true, controller.getDrawing());
		// setUp reads every field, so it runs last, once all of them are assigned.
		setUp();
	}

	/**
	 * Initialize GUI.
	 */
	@Override
	protected void setUp() {
		super.setUp();
		// Both selectors share one output model, filled in beginEdit and emptied in cancelEdit.
		occupancyModel.setModel(outputModel);
		feedbackPanel.setModel(outputModel);

		// A type change must reshape the form before the ordinary change notice goes out, so it
		// gets its own listener.
		feedbackModel.addChangeListener(new AccessoryStateListener(this));
		final ChangeListener changeListener = asChangeListener();
		stateModel.addChangeListener(changeListener);
		lengthModel.addListener(getActionHandler());
		speedModel.addChangeListener(changeListener);
		feedbackPanel.addChangeListener(changeListener);
		occupancyModel.addChangeListener(changeListener);

		FormLayout layout = new FormLayout("right:default, 4dlu, default, 4dlu, default:grow");
		DefaultFormBuilder lowerBuilder = new DefaultFormBuilder(layout);
		lowerBuilder.setDefaultDialogBorder();
		appendDelayRow(lowerBuilder);
		lowerBuilder.nextLine();
		lowerBuilder.append(occupancyModel.getLabel());
		lowerBuilder.append(occupancyModel.getComponent(), 3);

		lowerBuilder.appendSeparator();
		lowerBuilder.append(speedModel.getLabel());
		lowerBuilder.append(speedModel.getComponent(), 3);

		// The feedback table goes in as the second tab and the options form as the third, so both
		// follow the first tab.
		tabbedPane.insertTab(Messages.getString("accessory.state.feedback"), null, feedbackPanel.getComponent(), null, 1);
		tabbedPane.insertTab(Messages.getString("accessory.options"), null, lowerBuilder.getPanel(), null, 2); // 2: lower
	}

	/**
	 * GUI layout (template method).
	 * 
	 * @param builder the builder
	 */
	@Override
	protected void layoutFields(final DefaultFormBuilder builder, final int span) {
		builder.append(feedbackModel.getLabel());
		builder.append(feedbackModel.getComponent());
		builder.append(stateModel.getLabel());
		builder.append(stateModel.getComponent());
		builder.append(lengthModel.getLabel());
		builder.append(lengthModel.getComponent());
		builder.nextLine();
		// The type, initial state and length fields come first, and the superclass rows follow on
		// the next line.
		super.layoutFields(builder, span);
		layoutFields(builder);
		appendDelayRow(builder);
	}

	/**
	 * Changes form depending on turnout configuration.
	 */
	void syncFromModel() {
		final TurnoutShape type = (TurnoutShape) feedbackModel.getValue();
		applyState(type);
	}

	/**
	 * Handle turnout type change.
	 *
	 * @param type the turnout type
	 */
	private void applyState(final TurnoutShape type) {
		// The listeners are held off while the state selector and accessory model change, so these
		// two steps raise no change events.
		suspend();
		stateModel.setTurnoutType(type);
		setAccessoryModel(type);
		resume();
	}

	/**
	 * Change accessory model.
	 * 
	 * @param type the model
	 */
	@Override
	protected void applyAccessoryType(final AccessoryType type) {
		super.applyAccessoryType(type);
		feedbackPanel.refresh();
	}

	@Override
	protected void setAspectCount(final int count) {
		super.setAspectCount(count);
		feedbackPanel.setRowCount(count);
	}

	/**
	 * Discard editor.
	 */
	@Override
	public void discard() {
		super.discard();
		feedbackModel.clear();
		stateModel.clear();
		lengthModel.reset();
		speedModel.resetToDefault();
		occupancyModel.selectDefault();
		feedbackPanel.reset();
	}

	/**
	 * Sets form enabled mode, depending on edit mode.
	 * 
	 * @param enabled the enabled mode.
	 */
	@Override
	public void setAutoSave(final boolean enabled) {
		super.setAutoSave(enabled);
		feedbackModel.setEnabled3(enabled);
		stateModel.setEnabled3(enabled);
		lengthModel.setEnabled3(enabled);
		speedModel.setEnabled3(enabled);
		occupancyModel.setEnabled3(enabled);
		feedbackPanel.setAllEnabled(enabled);
	}

	/**
	 * @return the type
	 */
	public TurnoutShape getState() {
		return (TurnoutShape) feedbackModel.getValue();
	}

	/**
	 * @param value the type
	 */
	public void setState(final TurnoutShape value) {
		feedbackModel.setValue(value);
		// The selector is set before applyState so that syncFromModel and getState read the same
		// type.
		applyState(value);
	}

	/**
	 * @return the state
	 */
	public TurnoutState getAccessoryState() {
		return (TurnoutState) stateModel.getValue();
	}

	/**
	 * @param value the state
	 */
	public void setAccessoryState(final TurnoutState value) {
		stateModel.setValue(value);
	}

	/**
	 * Transfers control to model.
	 * 
	 * @param model the turnout model to edit
	 * @return the model
	 */
	public TurnoutModel fillAccessory(final TurnoutModel model) {
		String name = getName();
		String description = getDescription();
		TurnoutState turnoutState = getAccessoryState();
		TurnoutShape type = getState();
		TurnoutModel selected = null;
		// With no model, a new turnout is added to the layout; otherwise the given one is updated
		// in place.
		if (model == null) {
			selected = getSession().getAccessories().addTurnout(name, description, turnoutState, type);
		} else {
			selected = model;
			selected.setName(name);
			selected.setDescription(description);
			selected.setTurnoutType(type);
			TurnoutState currentState = (TurnoutState) selected.getState();
			// Actual and requested state are only overwritten when the initial state really
			// changed, so an unchanged edit keeps the live requested state.
			if (currentState != turnoutState) {
				selected.isState(turnoutState);
				selected.setRequestedState(turnoutState);
			}
		}
		selected.setComment(getSelectionValue());
		selected.setSwitchTime(getSwitchTime());
		selected.setDirection(getDirection());
		selected.setOutputDevice(getProtocol());
		selected.setProtocol(getDisplayFunction());
		selected.setInterface(getSelectedSlot());
		selected.setSegment(getAccessoryDecoder());
		selected.setStateDelay(getStateDelay());
		selected.setStateMapping(getMappingData());

		// The length spinner's value is stored as the max speed.
		selected.setMaxSpeed(lengthModel.getValue());
		selected.setSpeedType((TurnoutSpeed) speedModel.getValue());
		selected.setTrack((Sensor) occupancyModel.getValue());
		selected.setFacing(feedbackPanel.getOutputs());
		return selected;
	}

	/**
	 * Transfers control to editor.
	 * 
	 * @param model the turnout model to edit
	 */
	protected void loadAccessory(final TurnoutModel model) {
		TurnoutShape type = model.getTurnoutType();
		// The accessory model is set before the type, since applyState sets the accessory model
		// from the type.
		setAccessoryModel(model.getTurnoutType());
		setState(type);
		setAccessoryState((TurnoutState) model.getState());
		lengthModel.setValue(model.getMaxSpeed());
		speedModel.setValue(model.getSpeedType());
		occupancyModel.setValue(model.getTrack());

		// The outputs are set after super.loadAccessory, which is expected to resize the rows
		// through setAspectCount; setOutputs fills only rows that already exist.
		super.loadAccessory(model);
		feedbackPanel.setOutputs(model.getFacing());
	}

	/**
	 * Begin editing.
	 */
	@Override
	public void beginEdit() {
		super.beginEdit();
		LayoutModel layout = getSession().getFeedbacks();
		// The output list is filled before the listener is attached, and cancelEdit undoes both
		// steps in reverse order.
		outputModel.setItems((Collection) layout.getAll());
		layout.addListener(outputListener);
	};

	/**
	 * Stop editing.
	 */
	@Override
	public void cancelEdit() {
		getSession().getFeedbacks().removeListener(outputListener);
		// Clearing the items while suspended keeps the emptying from counting as a user edit.
		suspend();
		outputModel.clearItems();
		resume();
		super.cancelEdit();
	}

	/**
	 * Restore from configuration.
	 * 
	 * @param config the configuration
	 */
	@Override
	public void loadState(final ConfigElement config) {
		super.loadState(config);
		feedbackPanel.loadState(config);
	}

	/**
	 * Save to configuration.
	 * 
	 * @param state the configuration
	 */
	@Override
	public void saveState(final ConfigElement state) {
		super.saveState(state);
		feedbackPanel.saveState(state);
	}

	/**
	 * Loads a turnout into the editor.
	 * 
	 * @param item the turnout
	 */
	protected void show(final StatefulItem item) {
		loadAccessory((TurnoutModel) item);
	}

	/**
	 * @return accessory model type
	 */
	@Override
	public AccessoryKind getAccessoryModel() {
		return getState();
	}

	/**
	 * Loads a signal into the editor.
	 * 
	 * @param item the signal
	 */
	@Override
	protected void loadAccessory(final Signal item) {
		// Each show overload and prepare overload casts to TurnoutModel, so any other item type
		// throws ClassCastException.
		loadAccessory((TurnoutModel) item);
	}

	/**
	 * Copies data from the editor to item, and returns that item.
	 * 
	 * @param item the item to edit, may be null
	 * @return the edited item
	 */
	@Override
	public Configurable2 prepare(final Configurable2 item) {
		// A null item creates a new turnout in fillAccessory.
		return fillAccessory((TurnoutModel) item);
	}

	/**
	 * Loads an object into the editor.
	 * 
	 * @param item the item
	 */
	@Override
	protected void loadItem(final Configurable2 item) {
		loadAccessory((TurnoutModel) item);
	}

	/**
	 * @param item the accessory item
	 */
	@Override
	public Object prepare(final Object item) {
		return fillAccessory((TurnoutModel) item);
	}

}

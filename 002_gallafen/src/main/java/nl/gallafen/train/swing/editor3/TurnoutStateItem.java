/*
 * Action editor that picks a turnout and one of its states, and builds a route action from them
 * plus the editor's panel state. Selecting a turnout hands it to the state picker with a null
 * state and then notifies listeners, while the state picker reports to this panel as listener.
 * applyAction takes a track accessory rather than a general action, and loads it only when its
 * definition is known.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.swing.controls.selection.TurnoutSelector;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;
import nl.gallafen.train.swing.provider.handler.TurnoutHandler;

final class TurnoutStateItem extends ListenerPanel {

	private final TurnoutSelector turnoutSelector;
	private final AccessoryStateSelector stateSelector;
	// Owning editor; supplies the panel state for built actions.
	final PanelContext context;

	public TurnoutStateItem(PanelContext context, TurnoutHandler handler)
	{
		super(context);
		this.context = context;
		this.turnoutSelector = TurnoutSelector.forName("turnout", context.getSettingsProvider().getSettings());
		this.turnoutSelector.setHandler(handler);
		// Turnout changes run applyTurnoutState rather than going straight to this panel, so the
		// state choices are reset before listeners hear of the change.
		this.turnoutSelector.setListener((event) -> applyTurnoutState());

		this.stateSelector = new AccessoryStateSelector(ElementType.TURNOUT);
		// The state picker uses addListener here, while the turnout picker above uses setListener
		// with a lambda.
		this.stateSelector.addListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.TURNOUT_STATE;
	}

	// Resets the state choices to the newly selected turnout.
	void applyTurnoutState()
	{
		this.stateSelector.setAccessory((RoutableItem) this.turnoutSelector.getValue(), null);
		this.notifyChanged();
	}

	@Override
	public void refresh()
	{
		final FormBuilder builder = layoutBuilder();
		builder.add(this.turnoutSelector.getLabelPanel());
		builder.addLine(this.turnoutSelector.getFieldPanel());
		builder.add(this.stateSelector.getLabelPanel());
		builder.add(this.stateSelector.getFieldPanel());
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.turnoutSelector.setEnabled(enabled);
		this.stateSelector.setEnabled(enabled);
	}

	public RouteAction buildTurnoutState()
	{
		// A null turnout or a missing state is passed into the route action unchanged.
		TrackElement turnout = (TrackElement) this.turnoutSelector.getValue();
		State state = this.stateSelector.getState();
		return new RouteAction(turnout, state, this.context.getPanelState());
	}

	@Override
	public void applyAction(TrackAccessory entry)
	{
		// Accessories whose definition is not known are skipped, and both pickers keep their
		// values. Known ones supply a TrainSettings element and a TurnoutState target.
		if (entry.getDefinition()
			.isKnown())
		{
			TrainSettings settings = (TrainSettings) entry.getElement();
			TurnoutState state = (TurnoutState) entry.getTarget();
			this.turnoutSelector.setValue(settings);
			this.stateSelector.setAccessory(settings, state);
		}
	}

	@Override
	public Action2 buildAction()
	{
		return this.buildTurnoutState();
	}

	@Override
	public Object getType()
	{
		return this.getEventType();
	}
}

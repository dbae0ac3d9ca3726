/*
 * Condition editor that picks a turnout and one of its states and builds a path option from the
 * pair. The state picker's choices depend on the turnout. Choosing a turnout hands it to the state
 * picker with a null state and then notifies listeners, while state edits report to this panel as
 * listener. applyCondition does the reverse of buildTurnout, filling both pickers from a path
 * option that has an element.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.controls.selection.TurnoutSelector;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;
import nl.gallafen.train.swing.provider.handler.TurnoutHandler;

/**
 * Marker condition editor choosing a turnout and one of its states.
 */
final class TurnoutItem extends BindableConditionPanel {

	private final TurnoutSelector turnoutSelector;
	private final AccessoryStateSelector stateSelector;

	public TurnoutItem(EditorContext context, TurnoutHandler handler)
	{
		super(context);
		// The turnout picker gets the settings that the context's settings provider returns at
		// construction time.
		this.turnoutSelector = TurnoutSelector.forName("turnout", context.getSettingsProvider().getSettings());
		this.turnoutSelector.setHandler(handler);
		this.turnoutSelector.setListener((event) -> applyTurnout());

		this.stateSelector = new AccessoryStateSelector(ElementType.TURNOUT);
		this.stateSelector.setListener(this);
	}

	public ComponentType getConditionType()
	{
		return ComponentType.TURNOUT;
	}

	// Resets the state choices to the newly selected turnout.
	void applyTurnout()
	{
		// The null second argument means the new turnout's state choices start without a preset
		// state. notifyChanged then reports the turnout edit.
		this.stateSelector.setAccessory((RoutableItem) this.turnoutSelector.getValue(), null);
		this.notifyChanged();
	}

	@Override
	public void refresh()
	{
		final FormBuilder builder = layout();
		builder.add(this.turnoutSelector.getLabelPanel());
		builder.addLine(this.turnoutSelector.getFieldPanel());
		builder.add(this.stateSelector.getLabelPanel());
		builder.add(this.stateSelector.getFieldPanel()).endLine();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.turnoutSelector.setEnabled(enabled);
		this.stateSelector.setEnabled(enabled);
	}

	public PathOption buildTurnout()
	{
		TrackElement turnout = (TrackElement) this.turnoutSelector.getValue();
		State state = this.stateSelector.getState();
		return new PathOption(turnout, state);
	}

	@Override
	public void applyCondition(PathOption binding)
	{
		// A path option without an element is ignored, and both pickers keep their values.
		// Otherwise the element is cast to TrainSettings and its state to TurnoutState.
		if (binding.getElement() != null)
		{
			TrainSettings settings = (TrainSettings) binding.getElement();
			this.turnoutSelector.setValue(settings);
			this.stateSelector.setAccessory(settings, (TurnoutState) binding.getState());
		}
	}

	@Override
	public Condition2 getCondition()
	{
		return this.buildTurnout();
	}

	@Override
	public Object getType()
	{
		return this.getConditionType();
	}
}

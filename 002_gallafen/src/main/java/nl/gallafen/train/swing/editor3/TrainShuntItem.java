/*
 * Action editor for shunting a train. It passes seven event types (direction, stop, halt, speed,
 * distance, join, split) to its base panel and adds an optional train picker. A built action
 * combines the train, the base panel's event value and the editor's panel state into a train shunt
 * route. Without a train handler the picker is omitted, and every built action has a null train.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainShuntRoute;
import nl.gallafen.train.swing.controls.selection.TrainSelector;
import nl.gallafen.train.swing.provider.handler.TrainHandler;

final class TrainShuntItem extends RouteItemPanel {

	private final TrainSelector selector;
	// Owning editor; supplies the panel state for built actions.
	final PanelContext context;

	public TrainShuntItem(PanelContext context, TrainHandler handler)
	{
		super(context, EventType2.DIRECTION,
			EventType2.STOP,
			EventType2.HALT,
			EventType2.SPEED,
			EventType2.DISTANCE,
			EventType2.JOIN,
			EventType2.SPLIT);
		this.context = context;
		// A null handler leaves selector null. addControls, setEnabled, buildShunt and applyAction
		// each check for that before touching it.
		if (handler != null)
		{
			this.selector = TrainSelector.forName("train");
			this.selector.setHandler(handler);
			this.selector.setListener(this);
		}
		else
			this.selector = null;
	}

	public ActionType getEventType()
	{
		return ActionType.TRAIN_SHUNT;
	}

	@Override
	protected void addControls(FormBuilder builder)
	{
		if (this.selector != null)
		{
			builder.add(this.selector.getLabelPanel());
			builder.addLine(this.selector.getFieldPanel());
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (this.selector != null)
			this.selector.setEnabled(enabled);
	}

	public TrainShuntRoute buildShunt()
	{
		Train2 train = this.selector != null ? (Train2) this.selector.getValue() : null;
		// getItem supplies the event value currently set in the base panel's controls.
		EventValue binding = this.getItem();
		return new TrainShuntRoute(train, binding, this.context.getPanelState());
	}

	@Override
	public void applyAction(Action2 action)
	{
		if (action instanceof TrainShuntRoute)
		{
			TrainShuntRoute e = (TrainShuntRoute) action;
			if (this.selector != null)
				this.selector.setValue(e.getTrain());
			// The event value is restored even when there is no train picker.
			this.setItem(e.getValue());
		}
	}

	@Override
	public Action2 buildAction()
	{
		return this.buildShunt();
	}

	@Override
	public Object getType()
	{
		return this.getEventType();
	}
}

/*
 * Action editor that adds a train picker to the route controls of its base panel. It builds a
 * train route action from the train, the base panel's route and the editor's panel state.
 * applyAction restores the train and the route status from an existing action of that class.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainRouteAction;
import nl.gallafen.train.swing.controls.selection.TrainSelector;
import nl.gallafen.train.swing.provider.handler.TrainHandler;

final class TrainRouteUnitItem extends RouteActionPanel {

	private final TrainSelector selector = TrainSelector.forName("train");
	// Owning editor; supplies the panel state for built actions.
	final PanelContext context;

	public TrainRouteUnitItem(PanelContext context, TrainHandler handler)
	{
		super(context);
		this.context = context;
		this.selector.setHandler(handler);
		this.selector.setListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.TRAIN_ROUTE;
	}

	@Override
	protected void addControls(FormBuilder builder)
	{
		builder.add(this.selector.getLabelPanel());
		builder.addLine(this.selector.getFieldPanel());
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// The super call switches the inherited route controls together with the train picker, so
		// neither part stays editable on its own.
		super.setEnabled(enabled);
		this.selector.setEnabled(enabled);
	}

	@Override
	public Action2 buildAction()
	{
		Train2 train = (Train2) this.selector.getValue();
		return new TrainRouteAction(train, this.getRoute(), this.context.getPanelState());
	}

	@Override
	public void applyAction(Action2 action)
	{
		// Only train route actions are loaded. The route controls are restored through setRoute
		// from the action's route status.
		if (action instanceof TrainRouteAction)
		{
			TrainRouteAction e = (TrainRouteAction) action;
			this.selector.setValue(e.getTrain());
			this.setRoute(e.getRouteStatus());
		}
	}

	@Override
	public Object getType()
	{
		return this.getEventType();
	}
}

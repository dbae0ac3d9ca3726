/*
 * Form panel for actions that change a train's route: one selector picks the train, another the
 * route. Picking a train narrows the route choices to that train's cab state; clearing it puts
 * back the full route source and empties the route. saveState builds a TrainChangeRoute from both
 * selections and the context's tick, and restoreState repeats the same narrowing with the stored
 * route as the value.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainChangeRoute;
import nl.gallafen.train.swing.data.source.RouteSource;
import nl.gallafen.train.swing.data.source.TrainSource;
import nl.gallafen.train.swing.form.selector.RouteSelector;
import nl.gallafen.train.swing.form.selector.TrainSelector;

final class TrainRoutePanel extends ActionPanel
{
	private final TrainSelector train;
	private final RouteSelector route;
	
	/**
	 * Kept so the full list can be restored after the route selector was narrowed to one train's
	 * choices.
	 */
	private final RouteSource routeSource;
	
	final PanelContext context;

	public TrainRoutePanel(PanelContext context, TrainSource trains, RouteSource routes)
	{
		super(context);
		
		this.context = context;
		
		train = TrainSelector.create("train");
		train.setSource(trains);
		// Train changes must update the route choices, so they go through onTrainChange instead of
		// the plain listener.
		train.addListener(event -> onTrainChange());
		
		route = RouteSelector.create("route");
		route.setSource(routes);
		route.addListener(this);
		
		routeSource = routes;
	}

	@Override
	public final void populate()
	{
		FormPanel panel = newFormPanel();
		panel.addItem(train.getLabel());
		panel.addComponent(train.getComponent());
		panel.addItem(route.getLabel());
		panel.addComponent(route.getComponent());
	}

	public ActionType getType()
	{
		return ActionType.TRAIN_CHANGE_ROUTE;
	}
	
	// Updates the route choices for the selected train.
	void onTrainChange()
	{
		// Example: selecting a train limits the routes to its cab state's head and elements;
		// selecting none restores all routes and clears the choice.
		Train2 value = (Train2)train.getValue();
		if(value != null)
		{
			RouteSelection state = value.getCabState();
			route.setChoices(state.getHead(), state.getElements());
		}
		else
		{
			route.setSource(routeSource);
			// The cast to Train makes the null call select the setValue overload that takes a
			// Train.
			route.setValue((Train)null);
		}
		
		// Listeners are told after the route choices have been updated.
		notifyChanged();
	}
	
	@Override
	public void setControlsEnabled(boolean enabled)
	{
		train.setEnabled(enabled);
		route.setEnabled(enabled);
	}

	@Override
	public Action2 saveState()
	{
		Train2 actionTrain = (Train2)train.getValue();
		// The route value is cast to Train, the same type used when restoring.
		Train routeTrain = (Train)route.getValue();
		return new TrainChangeRoute(actionTrain, routeTrain, context.getTick());
	}

	@Override
	public void restoreState(Action2 event)
	{
		if(event instanceof TrainChangeRoute)
		{
			TrainChangeRoute action = (TrainChangeRoute)event;
			Train2 actionTrain = (Train2)action.getRef();
            Train routeTrain = (Train)action.getNode();
			train.setValue(actionTrain);
			if(actionTrain != null)
			{
				// Narrows the choices to the stored train's head and sets the stored route as the
				// value in the same call.
				route.setChoices(actionTrain.getCabState().getHead(), routeTrain);
			}
			else
			{
				// Without a train the full route source is used and the stored route is selected
				// in it.
				route.setSource(routeSource);
				route.setValue(routeTrain);
			}
		}
	}

	@Override
	public Object getKind()
	{
		return getType();
	}
}

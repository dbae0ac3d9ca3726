package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that gives a train a route.
 */
final class TrainRouteEditor
	extends ItemValueEditor
{
	public TrainRouteEditor(ItemTablePanel panel, ListModel trains, ListModel routes)
	{
		super(panel, ActionType.TRAIN_ROUTE);
		useItems("train", trains);
		useStateList("route", routes);
	}
}

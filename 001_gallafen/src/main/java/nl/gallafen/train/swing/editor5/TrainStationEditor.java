package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that sends a train to a station.
 */
final class TrainStationEditor
	extends ItemValueEditor
{
	public TrainStationEditor(ItemTablePanel panel, ListModel trains, ListModel stations)
	{
		super(panel, ActionType.STATION_ROUTE_TRAIN);
		useItems("train", trains);
		useStateList("station", stations);
	}
}

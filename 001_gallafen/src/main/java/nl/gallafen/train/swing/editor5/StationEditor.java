package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ItemState;

/**
 * Editor that sets whether a station is in use.
 */
final class StationEditor
	extends ItemValueEditor
{
	public StationEditor(ItemTablePanel panel, ListModel stations)
	{
		super(panel, ActionType.STATION_STATE);
		useItems("station", stations);
		useStates("item.state", (Object[]) ItemState.values());
	}
}

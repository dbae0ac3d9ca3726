package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.item.Item;

/**
 * A button on the switchboard that places an item on the switchboard panel it belongs to when it is pressed.
 */
public class PlaceAction extends PanelButton {

	public PlaceAction(SwitchboardPanel panel) {
		super(panel);
	}

	@Override
	public Item copy() {
		return placeCopy(new PlaceAction(getPanel()));
	}
}

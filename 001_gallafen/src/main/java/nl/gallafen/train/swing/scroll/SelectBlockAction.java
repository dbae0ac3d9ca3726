package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.item.Item;

/**
 * A button on the switchboard that selects the block of the switchboard panel it belongs to when it is pressed.
 */
public class SelectBlockAction extends PanelButton {

	public SelectBlockAction(SwitchboardPanel panel) {
		super(panel);
	}

	@Override
	public Item copy() {
		return placeCopy(new SelectBlockAction(getPanel()));
	}
}

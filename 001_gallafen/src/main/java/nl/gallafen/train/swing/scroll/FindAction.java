package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.item.Item;

/**
 * A button on the switchboard that finds an item on the switchboard panel it belongs to when it is pressed.
 */
public class FindAction extends PanelButton {

	public FindAction(SwitchboardPanel panel) {
		super(panel);
	}

	@Override
	public Item copy() {
		return placeCopy(new FindAction(getPanel()));
	}
}

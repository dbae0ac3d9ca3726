package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.item.Item;

/**
 * A button on the switchboard that links the items selected on the switchboard panel it belongs to when it is pressed.
 */
public class LinkAction extends PanelButton {

	public LinkAction(SwitchboardPanel panel) {
		super(panel);
	}

	@Override
	public Item copy() {
		return placeCopy(new LinkAction(getPanel()));
	}
}

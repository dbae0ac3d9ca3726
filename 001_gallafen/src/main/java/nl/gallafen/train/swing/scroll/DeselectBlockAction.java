package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.item.Item;

/**
 * A button on the switchboard that takes the block of the switchboard panel it belongs to out of the selection when it is pressed.
 */
public class DeselectBlockAction extends PanelButton {

	public DeselectBlockAction(SwitchboardPanel panel) {
		super(panel);
	}

	@Override
	public Item copy() {
		return placeCopy(new DeselectBlockAction(getPanel()));
	}
}

package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.item.Item;

/**
 * A button on the switchboard that saves the layout of the switchboard panel it belongs to when it is pressed.
 */
public class SaveAction extends PanelButton {

	public SaveAction(SwitchboardPanel panel) {
		super(panel);
	}

	@Override
	public Item copy() {
		return placeCopy(new SaveAction(getPanel()));
	}
}

package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.item.CellItem;
import nl.gallafen.train.board.item.Item;

/**
 * A button on the switchboard that selects the block of the switchboard panel it belongs to when it is pressed.
 */
public class SelectBlockAction extends CellItem {
	private final SwitchboardPanel panel;

	public SelectBlockAction(SwitchboardPanel panel) {
		this.panel = panel;
	}

	/**
	 * @return the switchboard panel the button acts on
	 */
	public SwitchboardPanel getPanel() {
		return panel;
	}

	@Override
	public Item copy() {
		return placeCopy(new SelectBlockAction(panel));
	}
}

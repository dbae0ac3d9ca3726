package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.item.CellItem;
import nl.gallafen.train.board.item.Item;

/**
 * A button on the switchboard that takes the block of the switchboard panel it belongs to out of the selection when it is pressed.
 */
public class DeselectBlockAction extends CellItem {
	private final SwitchboardPanel panel;

	public DeselectBlockAction(SwitchboardPanel panel) {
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
		return placeCopy(new DeselectBlockAction(panel));
	}
}

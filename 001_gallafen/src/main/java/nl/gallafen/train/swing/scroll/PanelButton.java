package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.item.CellItem;

/**
 * A button on the switchboard that acts on the switchboard panel it belongs to when it is pressed.
 */
public abstract class PanelButton extends CellItem {
	private final SwitchboardPanel panel;

	protected PanelButton(SwitchboardPanel panel) {
		this.panel = panel;
	}

	/**
	 * @return the switchboard panel the button acts on
	 */
	public SwitchboardPanel getPanel() {
		return panel;
	}
}

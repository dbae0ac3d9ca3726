package nl.gallafen.train.board.grid;

import nl.gallafen.train.model.SwitchRef;

/**
 * A turnout placed on the grid, showing the layout's switch it stands for.
 */
public class TurnoutElement extends SelectableElement {

	public TurnoutElement(SwitchRef switchRef) {
		this.switchRef = switchRef;
	}

	public SwitchRef getSwitch() {
		return switchRef;
	}

	private final SwitchRef switchRef;
}

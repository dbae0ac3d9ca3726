package nl.gallafen.train.board.grid;

import nl.gallafen.train.model.SwitchRef;

/**
 * A switch placed on the grid, showing the layout's switch it stands for.
 */
public class SwitchElement extends SelectableElement {

	public SwitchElement(SwitchRef switchRef) {
		this.switchRef = switchRef;
	}

	public SwitchRef getSwitch() {
		return switchRef;
	}

	private final SwitchRef switchRef;
}

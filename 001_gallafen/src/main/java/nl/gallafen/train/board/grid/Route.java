package nl.gallafen.train.board.grid;

import nl.gallafen.train.model.SwitchRef;

/**
 * A route drawn on the grid, starting from a switch or from nothing; it is marked while selected.
 */
public class Route {

	public Route(SwitchRef start) {
		this.start = start;
	}

	public SwitchRef getStart() {
		return start;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	private final SwitchRef start;
	private boolean selected;
}

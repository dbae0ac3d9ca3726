package nl.gallafen.train.swing.grid;

import nl.gallafen.train.board.grid.GridElement;
import nl.gallafen.train.item.Look;

/**
 * A grid cell shown in Swing, drawn with the look of the switchboard it belongs to.
 */
public class SwingCell implements GridElement {

	public SwingCell(Object option, Look look) {
		this.option = option;
		this.look = look;
	}

	/**
	 * @return what the cell holds
	 */
	public Object getOption() {
		return option;
	}

	public Look getLook() {
		return look;
	}

	private final Object option;
	private final Look look;
}

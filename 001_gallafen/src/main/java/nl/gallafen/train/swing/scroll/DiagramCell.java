package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.grid.GridElement;
import nl.gallafen.util.ImmutableList;

/**
 * One cell of a diagram: what the cell holds and the switchboard items it is shown among.
 */
public final class DiagramCell implements GridElement {

	private final Object option;
	private final ImmutableList items;

	public DiagramCell(Object option, ImmutableList items) {
		this.option = option;
		this.items = items;
	}

	public Object getOption() {
		return option;
	}

	public ImmutableList getItems() {
		return items;
	}
}

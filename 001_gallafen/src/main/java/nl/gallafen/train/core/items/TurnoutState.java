package nl.gallafen.train.core.items;

import nl.gallafen.train.board.edit.ItemFactory;
import nl.gallafen.train.board.grid.GridModel;
import nl.gallafen.util.ImmutableList;

/**
 * The switchboard items an editor shares with the pane beside it: for a lane the turnouts and
 * tracks of the edited lane.
 * It is empty until a selection is set.
 */
public class TurnoutState {

	private volatile ImmutableList selected = ImmutableList.empty();

	private volatile GridModel model;

	private volatile ItemFactory factory;

	public ImmutableList getSelected() {
		return selected;
	}

	public void setSelected(ImmutableList selected) {
		this.selected = (selected == null) ? ImmutableList.empty() : selected;
	}

	/**
	 * Drops the selection.
	 */
	public void clearSelected() {
		selected = ImmutableList.empty();
	}

	/**
	 * The grid the selection is picked on, or null until it is bound.
	 */
	public GridModel getModel() {
		return model;
	}

	/**
	 * The item the selection is picked for, or null until it is bound.
	 */
	public ItemFactory getFactory() {
		return factory;
	}

	/**
	 * Ties the selection to the grid it is picked on and to the item it is picked for.
	 */
	public void bind(GridModel model, ItemFactory factory) {
		this.model = model;
		this.factory = factory;
	}
}

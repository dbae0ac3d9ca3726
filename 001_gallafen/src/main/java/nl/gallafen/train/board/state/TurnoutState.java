package nl.gallafen.train.board.state;

import nl.gallafen.train.board.edit.ItemFactory;
import nl.gallafen.train.board.grid.GridModel;
import nl.gallafen.util.ImmutableList;

/**
 * The switchboard selection an item editor shares with the pane beside it: the items selected on
 * the switchboard for the edited item. It is empty until a selection is set.
 */
public final class TurnoutState {

	private volatile ImmutableList selection = ImmutableList.empty();

	private volatile GridModel model;

	private volatile ItemFactory factory;

	public ImmutableList getSelection() {
		return selection;
	}

	public void setSelection(ImmutableList selection) {
		this.selection = (selection == null) ? ImmutableList.empty() : selection;
	}

	/**
	 * Drops the selection.
	 */
	public void clear() {
		selection = ImmutableList.empty();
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

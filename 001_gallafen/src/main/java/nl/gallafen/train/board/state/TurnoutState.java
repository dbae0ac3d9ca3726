package nl.gallafen.train.board.state;

import nl.gallafen.util.ImmutableList;

/**
 * The switchboard selection an item editor shares with the pane beside it: the items selected on
 * the switchboard for the edited item. It is empty until a selection is set.
 */
public final class TurnoutState {

	private volatile ImmutableList selection = ImmutableList.empty();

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
}

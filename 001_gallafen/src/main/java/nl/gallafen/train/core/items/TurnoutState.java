package nl.gallafen.train.core.items;

import nl.gallafen.util.ImmutableList;

/**
 * The switchboard items a lane editor shares with the pane beside it: the turnouts and tracks
 * of the edited lane.
 * It is empty until a selection is set.
 */
public final class TurnoutState {

	private volatile ImmutableList selected = ImmutableList.empty();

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
}

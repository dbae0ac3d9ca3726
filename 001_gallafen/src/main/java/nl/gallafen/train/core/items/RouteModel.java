package nl.gallafen.train.core.items;

import nl.gallafen.util.ImmutableList;

/**
 * The route an intersection editor shares with the switchboard pane beside it: the items of the
 * switchboard that the route of the edited intersection takes.
 * It is empty until a selection is set.
 */
public final class RouteModel {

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

package nl.gallafen.train.swing.menu;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.menu.PopupMenuBase;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;

/**
 * The context menu of a track part: it shows the state the part is in.
 */
public final class TrackPartMenu extends PopupMenuBase {

	/**
	 * Adds the items of the part to the menu.
	 * @param menu the context menu
	 * @param part the track part
	 */
	public static void show(final JPopupMenu menu, final TrackPart part) {
		new TrackPartMenu(menu).addStateItem(part);
	}

	private TrackPartMenu(final JPopupMenu menu) {
		super(menu);
	}

	private void addStateItem(final TrackPart part) {
		final State state = part.getState();
		appendSeparator();
		final JMenuItem item = new JMenuItem(state != null ? state.toString() : "-");
		// The state is only shown; it is switched from the switchboard.
		item.setEnabled(false);
		appendItem(item);
	}
}

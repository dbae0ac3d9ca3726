/*
 * Appends two radio items, off and set, to a popup for choosing the primary state of a switching
 * route. The state current at open time is marked, and choosing an item sets that state as
 * primary.
 */
package nl.gallafen.train.swing.menu;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.popup.PopupMenuBuilder;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.swing.icon.ItemIcon;

public final class SwitchMenu extends PopupMenuBuilder {

	public static void show(JPopupMenu menu, SwitchingRoute switchBlock) {
		new SwitchMenu(menu, switchBlock).addItems();
	}

	private final SwitchingRoute switchBlock;
	private final TrackRouteState state;

	private SwitchMenu(JPopupMenu menu, SwitchingRoute switchBlock) {
		super(menu);
		this.switchBlock = switchBlock;
		state = switchBlock.getPrimary();
	}

	private void setState(TrackRouteState state) {
		switchBlock.setPrimary(state);
	}

	private void addItems() {
		addSeparator();
		addStateItem(TrackRouteState.OFF);
		addStateItem(TrackRouteState.SET);
	}

	private void addStateItem(TrackRouteState state) {
		// The label is the state's key, and the icon is built from the same state.
		addRadioItemWithIcon(state.getKey(), new ItemIcon(state), this.state.equals(state),
				event -> setState(state));
	}
}

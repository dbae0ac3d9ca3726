/*
 * Just before the tab context menu opens, enables the move-left and move-right actions only when
 * the selected tab has a neighbour on that side.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.event.PopupMenuAdapter;

class MoveMenuPopupListener extends PopupMenuAdapter {

	final NamedAction				leftAction, rightAction;
	final SwitchboardController		owner;

	MoveMenuPopupListener(SwitchboardController switchboard, NamedAction left, NamedAction right) {
		super();
		owner = switchboard;
		leftAction = left;
		rightAction = right;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		int index = owner.getSelectedTabIndex();
		leftAction.setEnabled(index > 0);
		// Example: with 3 tabs and index 2 selected, left is enabled and right is disabled because
		// 3 is not below 3; with no selection (-1) both are disabled.
		rightAction.setEnabled(index >= 0 && (index + 1) < owner.getTabCount());
	}
}

/*
 * Just before the tab popup menu shows, syncs its items with the selected tab. The lock check mark
 * follows that tab's lock, moving up needs a tab before it, and moving down needs a tab after it.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.event.PopupMenuAdapter;

class PopupStateUpdater extends PopupMenuAdapter {

	PopupStateUpdater(SwitchboardPanel3 switchboard,
			JCheckBoxMenuItem lockItem, NamedAction decIndexAction,
			NamedAction incIndexAction) {
		this.owner = switchboard;
		this.checkItem = lockItem;
		this.upItem = decIndexAction;
		this.downItem = incIndexAction;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		int index = owner.getSelectedIndex();
		// With no selected tab (index −1), the lock is unchecked and both moves are disabled.
		GridEditor tab = index >= 0 ? owner.getTab(index) : null;
		checkItem.setSelected(tab != null && tab.isLocked());
		upItem.setEnabled(index > 0);
		downItem.setEnabled(index >= 0 && index + 1 < owner.getTabCount());
	}

	final SwitchboardPanel3 owner;
	final JCheckBoxMenuItem checkItem;
	final NamedAction upItem;
	final NamedAction downItem;

}

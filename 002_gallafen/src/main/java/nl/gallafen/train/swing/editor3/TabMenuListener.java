package nl.gallafen.train.swing.editor3;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.event.PopupMenuAdapter;

/**
 * Brings the items of the tab popup menu up to date with the selected tab when the menu opens.
 */
final class TabMenuListener extends PopupMenuAdapter {
	private final SwitchboardPanel2 owner;
	private final JCheckBoxMenuItem activeItem;
	private final ToolAction leftAction;
	private final ToolAction rightAction;
	private final ToolAction removeAction;

	TabMenuListener(SwitchboardPanel2 owner, JCheckBoxMenuItem activeItem, ToolAction leftAction, ToolAction rightAction, ToolAction removeAction) {
		this.owner = owner;
		this.activeItem = activeItem;
		this.leftAction = leftAction;
		this.rightAction = rightAction;
		this.removeAction = removeAction;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		int index = owner.getSelectedIndex();
		int count = owner.getTabCount();
		boolean selected = index >= 0;
		activeItem.setEnabled(selected);
		activeItem.setSelected(selected && owner.getTabItem(index).isActive());
		leftAction.setEnabled(index > 0);
		rightAction.setEnabled(selected && index + 1 < count);
		removeAction.setEnabled(selected);
	}
}

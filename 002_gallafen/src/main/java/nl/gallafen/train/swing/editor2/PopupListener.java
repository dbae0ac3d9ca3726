package nl.gallafen.train.swing.editor2;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Shows the popup menu of an item table. A click on a row selects that row first; the delete
 * action is offered only while a row is selected.
 */
final class PopupListener extends MouseAdapter
{
	private final ItemTablePanel panel;
	private final JPopupMenu popup;
	private final Action deleteAction;

	PopupListener(ItemTablePanel panel, JPopupMenu popup, Action deleteAction)
	{
		this.panel = panel;
		this.popup = popup;
		this.deleteAction = deleteAction;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		showIfTrigger(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		showIfTrigger(e);
	}

	private void showIfTrigger(MouseEvent e)
	{
		// Platforms differ in whether press or release is the popup trigger, so both are asked.
		if (!e.isPopupTrigger())
		{
			return;
		}
		if (e.getComponent() instanceof JTable)
		{
			JTable table = (JTable) e.getComponent();
			int row = table.rowAtPoint(new Point(e.getX(), e.getY()));
			if (row >= 0)
			{
				table.setRowSelectionInterval(row, row);
			}
		}
		deleteAction.setEnabled(panel.getSelectedItem() != null);
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
}

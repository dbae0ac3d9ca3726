package nl.gallafen.train.swing.editor2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Opens the selected row of an item table when it is double-clicked with the left button.
 */
final class TableMouseListener extends MouseAdapter
{
	private final ItemTablePanel panel;

	TableMouseListener(ItemTablePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
		{
			panel.openSelected();
		}
	}
}

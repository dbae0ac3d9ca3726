package nl.gallafen.train.swing.editor2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Opens the selected row of an item table when Enter is pressed; the key goes no further, so the
 * selection stays on the row.
 */
final class TableKeyListener extends KeyAdapter
{
	private final ItemTablePanel panel;

	TableKeyListener(ItemTablePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == 0)
		{
			panel.openSelected();
			e.consume();
		}
	}
}

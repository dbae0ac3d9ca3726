package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseListener extends MouseAdapter
{
	final ItemTablePanel3 owner;

	TableMouseListener(ItemTablePanel3 owner)
	{
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		owner.handleMouseClick(e);
	}
}

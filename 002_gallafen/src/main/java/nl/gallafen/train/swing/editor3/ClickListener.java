package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener extends MouseAdapter
{

	final VehicleControlPanel panel;

	ClickListener(VehicleControlPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Alt+Shift click takes precedence and releases the decoder without also resetting the
		// type on a double click.
		if (e.isAltDown() && e.isShiftDown())
		{
			panel.releaseDecoder();
			return;
		}

		if (e.getClickCount() == 2)
		{
			panel.resetVehicleType();
		}
	}

}

package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A press anywhere on the vehicle panel gives the panel keyboard focus, so its key bindings
 * work at once.
 */
final class MouseClickAdapter extends MouseAdapter
{
	final VehicleControlPanel panel;

	MouseClickAdapter(VehicleControlPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		panel.requestFocus();
	}
}

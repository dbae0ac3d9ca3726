package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

class ClickListener extends MouseAdapter
{

	final VehicleControlPanel panel;

	/**
	 * The action that a click runs instead of the vehicle panel's, or null.
	 */
	final Consumer<MouseEvent> action;

	ClickListener(VehicleControlPanel panel)
	{
		this.panel = panel;
		this.action = null;
	}

	/**
	 * A listener that hands every click to the given action.
	 */
	ClickListener(Consumer<MouseEvent> action)
	{
		this.panel = null;
		this.action = action;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (action != null)
		{
			action.accept(e);
			return;
		}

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

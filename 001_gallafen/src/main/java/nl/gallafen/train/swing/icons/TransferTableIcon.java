package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Graphics2D;

import nl.gallafen.train.model.Address;

/**
 * Draws a transfer table: the pit and the bridge across it.
 */
public final class TransferTableIcon extends ShapePartIcon
{
	private Address position;

	public TransferTableIcon()
	{
		this(1.0);
	}

	public TransferTableIcon(double scale)
	{
		super(scale);
	}

	public final Address getPosition()
	{
		return position;
	}

	public final void setPosition(Address position)
	{
		this.position = position;
	}

	@Override
	protected void paintShape(Graphics2D g, int x0, int y0, int w, int h)
	{
		g.setColor(Color.GRAY);
		g.drawRect(x0 + 1, y0 + 1, w - 3, h - 3);
		g.setColor(Color.BLACK);
		g.fillRect(x0 + w / 2 - 1, y0 + 2, 3, h - 4);
	}
}

package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Graphics2D;

import nl.gallafen.train.model.Address;

/**
 * Draws a turntable: the pit and its bridge.
 */
public final class TurntableIcon extends ShapePartIcon
{
	private Address position;

	public TurntableIcon()
	{
		this(1.0);
	}

	public TurntableIcon(double scale)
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
		g.drawOval(x0 + 1, y0 + 1, w - 3, h - 3);
		g.setColor(Color.BLACK);
		g.drawLine(x0 + 3, y0 + h / 2, x0 + w - 4, y0 + h / 2);
	}
}

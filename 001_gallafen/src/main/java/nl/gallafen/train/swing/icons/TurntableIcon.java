package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.PartVariant;

/**
 * Draws a turntable: the pit and its bridge.
 */
public final class TurntableIcon extends PartIcon
{
	private Address position;
	private PartVariant variant;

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

	/**
	 * Keeps the variant the part is drawn in; the shape drawn is the same for every variant.
	 */
	@Override
	public void applyStyle(PartVariant item)
	{
		this.variant = item;
	}

	public final PartVariant getVariant()
	{
		return variant;
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		final Graphics2D g = (Graphics2D) g0.create();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			final int w = getIconWidth();
			final int h = getIconHeight();
			g.setColor(Color.GRAY);
			g.drawOval(x0 + 1, y0 + 1, w - 3, h - 3);
			g.setColor(Color.BLACK);
			g.drawLine(x0 + 3, y0 + h / 2, x0 + w - 4, y0 + h / 2);
		}
		finally
		{
			g.dispose();
		}
	}
}

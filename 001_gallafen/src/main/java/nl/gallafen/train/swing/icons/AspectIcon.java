package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.PartVariant;

/**
 * Draws an aspect: a dark signal plate with one lamp.
 */
public final class AspectIcon extends PartIcon
{
	private PartVariant variant;

	public AspectIcon()
	{
		this(1.0);
	}

	public AspectIcon(double scale)
	{
		super(scale);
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
			g.setColor(Color.DARK_GRAY);
			g.fillRoundRect(x0 + w / 4, y0 + 1, w / 2, h - 2, 4, 4);
			final int d = Math.max(2, w / 4);
			g.setColor(Color.WHITE);
			g.fillOval(x0 + (w - d) / 2, y0 + (h - d) / 2, d, d);
		}
		finally
		{
			g.dispose();
		}
	}
}

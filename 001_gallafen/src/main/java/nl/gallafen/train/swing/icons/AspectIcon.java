package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Graphics2D;


/**
 * Draws an aspect: a dark signal plate with one lamp.
 */
public final class AspectIcon extends ShapePartIcon
{

	public AspectIcon()
	{
		this(1.0);
	}

	public AspectIcon(double scale)
	{
		super(scale);
	}

	@Override
	protected void paintShape(Graphics2D g, int x0, int y0, int w, int h)
	{
		g.setColor(Color.DARK_GRAY);
		g.fillRoundRect(x0 + w / 4, y0 + 1, w / 2, h - 2, 4, 4);
		final int d = Math.max(2, w / 4);
		g.setColor(Color.WHITE);
		g.fillOval(x0 + (w - d) / 2, y0 + (h - d) / 2, d, d);
	}
}

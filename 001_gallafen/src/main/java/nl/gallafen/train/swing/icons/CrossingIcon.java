package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.PartVariant;

/**
 * Draws a crossing: two tracks that cross; grey while it has no type.
 */
public final class CrossingIcon extends PartIcon
{
	private CrossingType crossingType;
	private PartVariant variant;

	public CrossingIcon()
	{
		this(1.0);
	}

	public CrossingIcon(double scale)
	{
		super(scale);
	}

	public final CrossingType getCrossingType()
	{
		return crossingType;
	}

	public final void setCrossingType(CrossingType crossingType)
	{
		this.crossingType = crossingType;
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
			g.setColor(crossingType != null ? Color.BLACK : Color.GRAY);
			g.drawLine(x0 + 1, y0 + 1, x0 + w - 2, y0 + h - 2);
			g.drawLine(x0 + 1, y0 + h - 2, x0 + w - 2, y0 + 1);
		}
		finally
		{
			g.dispose();
		}
	}
}

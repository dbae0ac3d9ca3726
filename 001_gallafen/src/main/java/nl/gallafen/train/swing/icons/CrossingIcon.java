package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Graphics2D;

import nl.gallafen.train.model.CrossingType;

/**
 * Draws a crossing: two tracks that cross; grey while it has no type.
 */
public final class CrossingIcon extends ShapePartIcon
{
	private CrossingType crossingType;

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

	@Override
	protected void paintShape(Graphics2D g, int x0, int y0, int w, int h)
	{
		g.setColor(crossingType != null ? Color.BLACK : Color.GRAY);
		g.drawLine(x0 + 1, y0 + 1, x0 + w - 2, y0 + h - 2);
		g.drawLine(x0 + 1, y0 + h - 2, x0 + w - 2, y0 + 1);
	}
}

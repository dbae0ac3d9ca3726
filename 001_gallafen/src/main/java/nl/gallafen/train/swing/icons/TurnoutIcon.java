package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.PartVariant;
import nl.gallafen.train.model.TurnoutType;

/**
 * Draws a turnout: the straight track and the branch; grey while it has no type.
 */
public final class TurnoutIcon extends PartIcon
{
	private TurnoutType turnoutType;
	private PartVariant variant;

	public TurnoutIcon()
	{
		this(1.0);
	}

	public TurnoutIcon(double scale)
	{
		super(scale);
	}

	public final TurnoutType getTurnoutType()
	{
		return turnoutType;
	}

	public final void setTurnoutType(TurnoutType turnoutType)
	{
		this.turnoutType = turnoutType;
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
			g.setColor(turnoutType != null ? Color.BLACK : Color.GRAY);
			g.drawLine(x0 + 1, y0 + h / 2, x0 + w - 2, y0 + h / 2);
			g.drawLine(x0 + w / 3, y0 + h / 2, x0 + w - 2, y0 + 1);
		}
		finally
		{
			g.dispose();
		}
	}
}

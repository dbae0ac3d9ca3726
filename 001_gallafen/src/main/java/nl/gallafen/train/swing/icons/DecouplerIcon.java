package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.DecouplerMode;
import nl.gallafen.train.model.PartVariant;

/**
 * Draws a decoupler: a ramp between the rails, open when the decoupler lets trains pass through.
 */
public final class DecouplerIcon extends PartIcon
{
	private DecouplerMode decouplerType = DecouplerMode.DEFAULT;
	private PartVariant variant;

	public DecouplerIcon()
	{
		this(1.0);
	}

	public DecouplerIcon(double scale)
	{
		super(scale);
	}

	public final DecouplerMode getDecouplerType()
	{
		return decouplerType;
	}

	public final void setDecouplerType(DecouplerMode decouplerType)
	{
		this.decouplerType = decouplerType;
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
			g.drawLine(x0 + 1, y0 + h / 4, x0 + w - 2, y0 + h / 4);
			g.drawLine(x0 + 1, y0 + 3 * h / 4, x0 + w - 2, y0 + 3 * h / 4);
			g.setColor(Color.BLACK);
			if (decouplerType == DecouplerMode.PASS_THROUGH)
			{
				g.drawRect(x0 + w / 3, y0 + h / 3, w / 3, h / 3);
			}
			else
			{
				g.fillRect(x0 + w / 3, y0 + h / 3, w / 3, h / 3);
			}
		}
		finally
		{
			g.dispose();
		}
	}
}

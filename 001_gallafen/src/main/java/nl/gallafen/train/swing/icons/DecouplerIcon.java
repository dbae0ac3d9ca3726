package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Graphics2D;

import nl.gallafen.train.model.DecouplerMode;

/**
 * Draws a decoupler: a ramp between the rails, open when the decoupler lets trains pass through.
 */
public final class DecouplerIcon extends ShapePartIcon
{
	private DecouplerMode decouplerType = DecouplerMode.DEFAULT;

	public DecouplerIcon()
	{
		this(1.0);
	}

	public DecouplerIcon(double scale)
	{
		super(scale);
	}

	public final void setDecouplerType(DecouplerMode decouplerType)
	{
		this.decouplerType = decouplerType;
	}

	@Override
	protected void paintShape(Graphics2D g, int x0, int y0, int w, int h)
	{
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
}

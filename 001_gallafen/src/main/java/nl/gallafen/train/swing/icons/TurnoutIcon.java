package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Graphics2D;

import nl.gallafen.train.model.TurnoutType;

/**
 * Draws a turnout: the straight track and the branch; grey while it has no type.
 */
public final class TurnoutIcon extends ShapePartIcon
{
	private TurnoutType turnoutType;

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

	@Override
	protected void paintShape(Graphics2D g, int x0, int y0, int w, int h)
	{
		g.setColor(turnoutType != null ? Color.BLACK : Color.GRAY);
		g.drawLine(x0 + 1, y0 + h / 2, x0 + w - 2, y0 + h / 2);
		g.drawLine(x0 + w / 3, y0 + h / 2, x0 + w - 2, y0 + 1);
	}
}

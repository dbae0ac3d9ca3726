/*
 * Paints a connector symbol: a gray bar outline holding one or two round contacts, chosen by the
 * relay shape. Each contact is filled in its own color when the current connection sides include
 * it, and dark gray otherwise. The shape and sides are mutable fields that are read at paint time.
 * One instance can therefore be reconfigured, through its setters or applyStyle, and repainted for
 * different parts.
 */
package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.PartVariant;

public final class ConnectorIcon extends PartIcon
{
	private RelayKind shape;

	private ConnectionSides sides;

	public ConnectorIcon()
	{
		this(RelayKind.NONE);
	}

	public ConnectorIcon(RelayKind shape)
	{
		this(shape, ConnectionSides.ALL);
	}

	public ConnectorIcon(RelayKind shape, ConnectionSides sides)
	{
		this(shape, sides, 1.0);
	}

	public ConnectorIcon(RelayKind shape, ConnectionSides sides, double scale)
	{
		super(scale);
		this.shape = shape;
		this.sides = sides;
	}

	public final RelayKind getShape()
	{
		return shape;
	}

	public final void setShape(RelayKind shape)
	{
		this.shape = shape;
	}

	public final ConnectionSides getSides()
	{
		return sides;
	}

	public final void setSides(ConnectionSides sides)
	{
		this.sides = sides;
	}

	@Override
	public void applyStyle(PartVariant item)
	{
		// Only a ConnectionSides style sets the sides. Any other variant, or null, resets them to
		// ALL, so all contacts are drawn filled.
		if (item instanceof ConnectionSides)
		{
			setSides((ConnectionSides) item);
		}
		else
		{
			setSides(ConnectionSides.ALL);
		}
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		// Works on a copy so the antialiasing hint and colors do not carry over to the caller's
		// Graphics, which is why the copy is disposed in finally.
		final Graphics2D g = (Graphics2D) g0.create();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			final int w = getIconWidth();
			final int h = getIconHeight();
			g.setColor(Color.GRAY);
			g.drawRect(x0 + 1, y0 + h / 4, w - 3, h / 2);

			// One contact for an on/off connector, a red and a green contact for an A/B one; a
			// contact is filled when its side is set.
			final int d = Math.max(2, h / 3);
			// Contacts are d pixels wide and vertically centered. For h = 16, d = max(2, 5) = 5
			// and y = y0 + 5.
			final int y = y0 + (h - d) / 2;
			switch (shape)
			{
			case ON_OFF:
				drawContact(g, x0 + (w - d) / 2, y, d, Color.YELLOW,
						sides == ConnectionSides.ALL || sides == ConnectionSides.ACTIVE);
				break;
			// The two contacts are centered at a quarter and three quarters of the width. For w =
			// 16 and d = 5, the red one starts at x0 + 2 and the green one at x0 + 10.
			case A_B:
				drawContact(g, x0 + w / 4 - d / 2, y, d, Color.RED,
						sides == ConnectionSides.ALL || sides == ConnectionSides.RED);
				drawContact(g, x0 + 3 * w / 4 - d / 2, y, d, Color.GREEN,
						sides == ConnectionSides.ALL || sides == ConnectionSides.GREEN);
				break;
			// Other shapes, such as the default NONE, draw only the bar outline.
			default:
				break;
			}
		}
		finally
		{
			g.dispose();
		}
	}

	private static void drawContact(Graphics2D g, int x, int y, int d, Color color, boolean set)
	{
		g.setColor(set ? color : Color.DARK_GRAY);
		g.fillOval(x, y, d, d);
		g.setColor(Color.GRAY);
		g.drawOval(x, y, d, d);
	}
}

package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.PartVariant;

/**
 * Draws a connector shape limited to the given sides, and defaults to all sides.
 */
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
		// A variant that is not ConnectionSides, including null, restores ALL sides and does not
		// keep the previous ones.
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
		IconPainter g = IconPainter.getInstance();

		g.begin(g0, x0, y0, this.scale);

		// Shape and sides are read at paint time, so later setters change every place this shared
		// icon is painted.
		g.getTarget().drawConnector(g.getBounds(1), shape, sides);

		g.end();
	}
}

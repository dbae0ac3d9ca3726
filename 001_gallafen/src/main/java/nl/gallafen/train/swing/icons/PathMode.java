package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.Direction;

/**
 * An arrow for the direction an item runs in: pointing right for forward, left for backward,
 * both ways for both; nothing is drawn for an item without direction.
 */
public final class PathMode implements Icon
{
	private static final int DEFAULT_WIDTH = 16;

	private static final int DEFAULT_HEIGHT = 12;

	private static final Color arrowColor = new Color(64, 64, 64);

	private final int width;

	private final int height;

	private Direction direction = Direction.NONE;

	/**
	 * @return an arrow of the default size, showing no direction
	 */
	public static PathMode defaults()
	{
		return new PathMode(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	public PathMode(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public Direction getDirection()
	{
		return direction;
	}

	public void setDirection(Direction direction)
	{
		this.direction = (direction == null) ? Direction.NONE : direction;
	}

	@Override
	public int getIconWidth()
	{
		return width;
	}

	@Override
	public int getIconHeight()
	{
		return height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		final boolean right = direction.isNext() || direction.isBoth();
		final boolean left = direction.isPrev() || direction.isBoth();
		final int mid = y + height / 2;
		g.setColor(arrowColor);
		if (right || left)
		{
			g.drawLine(x + 2, mid, x + width - 3, mid);
		}
		if (right)
		{
			g.fillPolygon(new int[] { x + width - 1, x + width - 6, x + width - 6 },
					new int[] { mid, mid - 4, mid + 4 }, 3);
		}
		if (left)
		{
			g.fillPolygon(new int[] { x, x + 5, x + 5 }, new int[] { mid, mid - 4, mid + 4 }, 3);
		}
	}
}

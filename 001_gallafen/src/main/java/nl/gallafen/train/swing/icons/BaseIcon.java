package nl.gallafen.train.swing.icons;

import javax.swing.Icon;

/**
 * An icon of one cell of the layout, sized by its scale.
 */
public abstract class BaseIcon implements Icon
{
	/** The size of a cell at scale 1. */
	private static final int CELL = 16;

	protected final double scale;

	protected BaseIcon(double scale)
	{
		this.scale = scale;
	}

	@Override
	public int getIconWidth()
	{
		return (int) Math.round(CELL * scale);
	}

	@Override
	public int getIconHeight()
	{
		return (int) Math.round(CELL * scale);
	}
}

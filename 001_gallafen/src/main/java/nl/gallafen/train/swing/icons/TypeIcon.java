/*
 * Holds a part kind and a scale for a fixed 16 by 16 icon. The kind is set directly or copied from
 * a part source. Painting draws nothing, so the icon only takes up space.
 */
package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.PartKind;
import nl.gallafen.train.model.PartSource;

/**
 * Icon for the PartKind type.
 */
public final class TypeIcon implements Icon
{
	private final double scale;

	private PartKind type;

	public TypeIcon()
	{
		this(1.0);
	}

	public TypeIcon(double scale)
	{
		// Without a given kind the icon starts as OTHER.
		this(PartKind.OTHER, scale);
	}

	public TypeIcon(PartKind type)
	{
		this(type, 1.0);
	}

	public TypeIcon(PartKind type, double scale)
	{
		super();

		this.type = type;
		this.scale = scale;
	}

	/**
	 * @return Returns the type.
	 */
	public PartKind getType()
	{
		return type;
	}

	/**
	 * @return Returns the scale.
	 */
	public double getScale()
	{
		return scale;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(PartKind type)
	{
		this.type = type;
	}

	public void setTypeFrom(PartSource object)
	{
		if (object != null)
		{
			type = object.getKind();
		}
		else
		{
			// A null source resets the kind to OTHER.
			type = PartKind.OTHER;
		}
	}

	@Override
	public int getIconWidth()
	{
		// The size stays 16 whatever the scale field holds.
		return 16;
	}

	@Override
	public int getIconHeight()
	{
		return 16;
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		// draws nothing
	}
}

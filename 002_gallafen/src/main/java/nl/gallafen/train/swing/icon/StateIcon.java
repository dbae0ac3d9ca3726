package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.ItemKind;

/**
 * An icon for an {@link ItemKind}.
 */
public final class StateIcon implements Icon
{

	/** The kind. */
	private ItemKind kind;

	/** The scale. */
	private final double scale;


	/**
	 * An icon of the other kind, not scaled.
	 */
	public StateIcon()
	{
		this(1.0);
	}


	/**
	 * An icon of the other kind at the given scale.
	 * 
	 * @param scale a double
	 */
	public StateIcon(final double scale)
	{
		// Uses the other item kind with the given scale.
		this(ItemKind.OTHER, scale);
	}


	/**
	 * A scaleless icon of the given kind.
	 * 
	 * @param kind a ItemKind
	 */
	public StateIcon(final ItemKind kind)
	{
		this(kind, 1.0);
	}


	/**
	 * A scaled icon of the given kind.
	 * 
	 * @param kind a ItemKind
	 * @param scale a double
	 */
	public StateIcon(final ItemKind kind, final double scale)
	{
		this.kind	= kind;
		this.scale	= scale;
	}


	/**
	 * The kind of icon.
	 * 
	 * @return a ItemKind
	 */
	public ItemKind getKind()
	{
		return kind;
	}


	/**
	 * The scale of the icon.
	 * 
	 * @return a double
	 */
	public double getScale()
	{
		return scale;
	}


	/**
	 * Sets the kind of this state icon.
	 * 
	 * @param kind a ItemKind
	 */
	public void setKind(final ItemKind kind)
	{
		this.kind	= kind;
	}


	/**
	 * Sets the kind from an InterfaceConfig.
	 * 
	 * @param source a InterfaceConfig
	 */
	public void setKindFrom(final InterfaceConfig source)
	{
		if (source != null)
		{
			// A null source selects OTHER.
			setKind(source.getMode());
		}
		else
		{
			setKind(ItemKind.OTHER);
		}
	}


	/**
	 * @inheritDoc
	 */
	@Override
	public int getIconWidth()
	{
		// Always 16 by 16, whatever the scale field holds.
		return 16;
	}


	/**
	 * @inheritDoc
	 */
	@Override
	public int getIconHeight()
	{
		return 16;
	}


	/**
	 * Paints nothing.
	 */
	@Override
	public void paintIcon(final Component component, final Graphics source, final int x, final int y)
	{
	}
}

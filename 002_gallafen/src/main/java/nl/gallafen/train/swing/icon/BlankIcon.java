package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.ActionElement;

/**
 * The Class BlankIcon.
 */
public final class BlankIcon extends PaintedIcon
{
	
	/**
	 * Instantiates a new blank icon.
	 */
	public BlankIcon()
	{
		this(1.0);
	}
	
	/**
	 * Instantiates a new blank icon.
	 *
	 * @param scale the scale
	 */
	public BlankIcon(final double scale)
	{
		// The item is not used; the icon paints at the given scale.
		this((ActionElement) null, scale);
	}
	

	/**
	 * Instantiates a new blank icon.
	 *
	 * @param item the item
	 */
	public BlankIcon(final ActionElement item)
	{
		this(item, 1.0);
	}
	
	
	/**
	 * Instantiates a new blank icon.
	 *
	 * @param item the item
	 * @param scale the scale
	 */
	public BlankIcon(final ActionElement item, final double scale)
	{
		super(scale);
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(final Component component, final Graphics source, final int x, final int y)
	{
		final IconContext	context	= IconContext.getInstance();
		
		context.begin(source, x, y, scale);
		// Paints one blank cell; -1 is passed through to paintState as is, which paints it blank.
		context.getPainter().paintState(context.setCells(1), -1);
		context.end();
	}
}

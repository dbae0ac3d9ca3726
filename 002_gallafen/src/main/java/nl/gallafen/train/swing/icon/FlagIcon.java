package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.model.Turnout;

/**
 * The Class FlagIcon.
 */
public final class FlagIcon extends PaintedIcon
{

	/** The mode. */
	private Tunnel mode;
	
	/** The enabled. */
	private boolean	enabled	= true;

	
	/**
	 * Instantiates a new flag icon.
	 */
	public FlagIcon()
	{
		this(1.0);
	}
	
	
	/**
	 * Instantiates a new flag icon.
	 *
	 * @param scale the scale
	 */
	public FlagIcon(final double scale)
	{
		// The mode defaults to no tunnel; the given scale is used.
		this(Tunnel.NONE, scale);
	}
	
	
	/**
	 * Instantiates a new flag icon.
	 *
	 * @param mode the mode
	 */
	public FlagIcon(final Tunnel mode)
	{
		this(mode, 1.0);
	}


	/**
	 * Instantiates a new flag icon.
	 *
	 * @param mode the mode
	 * @param scale the scale
	 */
	public FlagIcon(final Tunnel mode, final double scale)
	{
		super(scale);
		
		this.mode	= mode;
	}

	
	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}
	

	/**
	 * Sets the enabled.
	 *
	 * @param enabled the new enabled
	 */
	public void setEnabled(final boolean enabled)
	{
		this.enabled	= enabled;
	}
	
	
	/**
	 * Gets the mode.
	 *
	 * @return the mode
	 */
	public Tunnel getMode()
	{
		return mode;
	}

	
	/**
	 * Sets the mode.
	 *
	 * @param mode the new mode
	 */
	public void setMode(final Tunnel mode)
	{
		this.mode	= mode;
	}

		
	/**
	 * Sets the from.
	 *
	 * @param source the new from
	 */
	public void setFrom(final Turnout source)
	{
		if (source != null)
		{
			enabled	= source.isEnabled();
			mode	= source.getTrackType();
		}
		else
		{
		    // A null source gives a disabled icon with no tunnel.
		    enabled	= false;
			mode	= Tunnel.NONE;
		}
	}

	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(final Component component, final Graphics source, final int x, final int y)
	{
		final IconContext	context	= IconContext.getInstance();
		
        context.begin(source, x, y, this.scale);
		context.setCentered();
		
		final Painter	painter	= context.getPainter();
		
		// The shared painter is cleared first so nothing from earlier use shows through; enabled
		// does not affect what is painted.
		painter.reset();
		painter.paintTunnel(mode);
		context.end();
	}
}

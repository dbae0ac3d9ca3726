package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.State;

/**
 * The Class PointsIcon.
 */
public final class PointsIcon extends ScalableIcon
{
	
	/** The kind. */
	private RelayKind	kind;
	
	/** The mode. */
	private RelayState mode;
	

	
	/**
	 * Instantiates a new relay icon.
	 */
	public PointsIcon()
	{
		this(RelayKind.NONE);
	}

	
	/**
	 * Instantiates a new relay icon.
	 *
	 * @param kind the kind
	 */
	public PointsIcon(final RelayKind kind)
	{
		// Defaults to the ALL state, which setValue also uses as its fallback.
		this(kind, RelayState.ALL);
	}
	
	
	/**
	 * Instantiates a new relay icon.
	 *
	 * @param kind the kind
	 * @param mode the mode
	 */
	public PointsIcon(final RelayKind kind, final RelayState mode)
	{
		this(kind, mode, 1.0);
	}


	/**
	 * Instantiates a new relay icon.
	 *
	 * @param kind the kind
	 * @param mode the mode
	 * @param scale the scale
	 */
	public PointsIcon(final RelayKind kind, final RelayState mode, final double scale)
	{
		super(scale);

		this.kind	= kind;
		this.mode	= mode;
	}
	

	/**
	 * Gets the kind.
	 *
	 * @return the kind
	 */
	public RelayKind getKind()
	{
		return kind;
	}

	
	/**
	 * Sets the kind.
	 *
	 * @param kind the new kind
	 */
	public void setKind(final RelayKind kind)
	{
		this.kind	= kind;
	}


	/**
	 * Gets the mode.
	 *
	 * @return the mode
	 */
	public RelayState getMode()
	{
		return mode;
	}

	
	/**
	 * Sets the mode.
	 *
	 * @param mode the new mode
	 */
	public void setMode(final RelayState mode)
	{
		this.mode	= mode;
	}


    /* (non-Javadoc)
     * @see nl.gallafen.train.swing.icon.ScalableIcon#setValue(nl.gallafen.train.model.State)
     */
    @Override
    public void setValue(final State state)
    {
        // States of another class, or null, reset the mode to ALL instead of keeping the old one.
        if (state instanceof RelayState)
        {
            setMode((RelayState) state);
        }
        else
        {
            setMode(RelayState.ALL);
        }
    }
    
	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(final Component component, final Graphics source, final int x, final int y)
	{
		final IconContext	context	= IconContext.getInstance();
		
		context.begin(source, x, y, scale);
		// Paints kind and mode in a single cell at the icon's scale.
		context.getPainter().paintRelay(context.setCells(1), kind, mode);
		context.end();
	}
}

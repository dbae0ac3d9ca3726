package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.layout.TrackTile;
import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.State;

/**
 * The Class ModeIcon.
 */
public final class ModeIcon extends ScalableIcon
{

	/** The mode. */
	private DecouplerType mode;
	
	/** The status. */
	private DecouplerState status;

	
	/**
	 * Instantiates a new mode icon.
	 */
	public ModeIcon()
	{
	    // The default scale is 0.8, smaller than the 1.0 used by the other constructors.
	    this(0.8);
	}

	/**
     * Instantiates a new mode icon.
     *
     * @param scale the scale
     */
    public ModeIcon(final double scale)
    {
        super(scale);

        // Defaults used by the factory until a source sets the mode.
        this.mode	= DecouplerType.ON_OFF;
        this.status	= DecouplerState.DECOUPLE;
    }

	
	/**
	 * Instantiates a new mode icon.
	 *
	 * @param mode the mode
	 * @param status the status
	 */
	public ModeIcon(final DecouplerType mode, final DecouplerState status)
	{
		super(1.0);

		this.mode	= mode;
		this.status	= status;
	}

	/**
	 * Gets the mode.
	 *
	 * @return the mode
	 */
	public DecouplerType getMode()
	{
		return mode;
	}

	
	/**
	 * Sets the mode.
	 *
	 * @param mode the new mode
	 */
	public void setMode(final DecouplerType mode)
	{
		this.mode	= mode;
	}

	
	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public DecouplerState getStatus()
	{
		return status;
	}
	
	
	/**
	 * Sets the status.
	 *
	 * @param status the new status
	 */
	public void setStatus(final DecouplerState status)
	{
		this.status	= status;
	}


    /* (non-Javadoc)
     * @see nl.gallafen.train.swing.icon.ScalableIcon#setValue(nl.gallafen.train.model.State)
     */
    @Override
    public void setValue(final State state)
    {
        if (state instanceof DecouplerState)
        {
            setStatus((DecouplerState) state);
        }
        else
        {
            // Any state that is not a decoupler status, including null, shows ALL.
            setStatus(DecouplerState.ALL);
        }
    }

	
	/**
	 * Paint icon.
	 *
	 * @param component the component
	 * @param source the source
	 * @param x the x
	 * @param y the y
	 */
	@Override
	public void paintIcon(final Component component, final Graphics source, final int x, final int y)
	{
		final IconContext	context	= IconContext.getInstance();
		
        context.begin(source, x, y, scale);
		context.setCentered();
		
		final Painter painter	= context.getPainter();
		
		// The shared painter keeps its tile, transform and facing from earlier use, so all of them
		// are reset before painting.
		painter.paintCrossing((TrackTile) null);
		painter.resetTransform();
		painter.setFacing(Direction.EAST);
		painter.setSideFacing(Direction.NORTH);
		painter.paintDecoupler(mode, status);
		context.end();
	}
}

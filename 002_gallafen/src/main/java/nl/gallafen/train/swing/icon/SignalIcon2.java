package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Trigger;

/**
 * Icon showing a Signal-2 item.
 *
 */
public final class SignalIcon2 extends ScalableIcon
{
	
	/** The kind. */
	private LightType	kind;
	
	/** The color. */
	private Trigger color;
	
	/** The aspect. */
	private LightColor	aspect;

	
	/**
	 * Instantiates a new signal icon2.
	 */
	public SignalIcon2()
	{
		this(LightType.NONE);
	}

	
	/**
	 * Instantiates a new signal icon2.
	 *
	 * @param kind the kind
	 */
	public SignalIcon2(final LightType kind)
	{
		// Defaults are a YELLOW trigger and the ALL aspect at scale 1.0.
		this(kind, Trigger.YELLOW, LightColor.ALL);
	}
	
	
	/**
	 * Instantiates a new signal icon2.
	 *
	 * @param kind the kind
	 * @param aspect the aspect
	 */
	public SignalIcon2(final LightType kind, final LightColor aspect)
	{
		this(kind, Trigger.YELLOW, aspect, 1.0);
	}
	
	
	/**
	 * Instantiates a new signal icon2.
	 *
	 * @param kind the kind
	 * @param color the color
	 * @param aspect the aspect
	 */
	public SignalIcon2(final LightType kind, final Trigger color, final LightColor aspect)
	{
		this(kind, color, aspect, 1.0);
	}


	/**
	 * Instantiates a new signal icon2.
	 *
	 * @param kind the kind
	 * @param color the color
	 * @param aspect the aspect
	 * @param scale the scale
	 */
	public SignalIcon2(final LightType kind, final Trigger color,
	final LightColor aspect, final double scale)
	{
		super(scale);

		this.kind	= kind;
		this.color	= color;
		this.aspect	= aspect;
	}
	

	/**
	 * Gets the kind.
	 *
	 * @return the kind
	 */
	public LightType getKind()
	{
		return kind;
	}

	
	/**
	 * Sets the kind.
	 *
	 * @param kind the new kind
	 */
	public void setKind(final LightType kind)
	{
		this.kind	= kind;
	}


	/**
	 * Gets the color.
	 *
	 * @return the color
	 */
	public Trigger getColor()
	{
		return color;
	}

	
	/**
	 * Sets the color.
	 *
	 * @param color the new color
	 */
	public void setColor(final Trigger color)
	{
		this.color	= color;
	}


	/**
	 * Gets the aspect.
	 *
	 * @return the aspect
	 */
	public LightColor getAspect()
	{
		return aspect;
	}
	
	
	/**
	 * Sets the aspect.
	 *
	 * @param aspect the new aspect
	 */
	public void setAspect(final LightColor aspect)
	{
		this.aspect	= aspect;
	}


    /* (non-Javadoc)
     * @see nl.gallafen.train.swing.icon.ScalableIcon#setValue(nl.gallafen.train.model.State)
     */
    @Override
    public void setValue(final State state)
    {
        // Any other state, including null, resets the aspect to ALL instead of keeping the old
        // one.
        if (state instanceof LightColor)
        {
            setAspect((LightColor) state);
        }
        else
        {
            setAspect(LightColor.ALL);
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
		// The trigger field, named color, is passed to paintLamp as the trigger; kind and aspect
		// follow.
		context.getPainter().paintLamp(context.setCells(1), kind, color, aspect);
		context.end();
	}
}

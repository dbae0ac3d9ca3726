package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.model.Listener;

/**
 * The Class TypeIcon.
 */
public final class TypeIcon extends PaintedIcon
{
	
	/** The kind. */
	private AccessoryType	kind;
	
	/** The state. */
	private ControlAction state;

	
	/**
	 * Instantiates a new type icon.
	 */
	public TypeIcon()
	{
		this(1.0);
	}
	
	
	/**
	 * Instantiates a new type icon.
	 *
	 * @param scale the scale
	 */
	public TypeIcon(final double scale)
	{
		// Uses the default accessory type with the given scale.
		this(AccessoryType.DEFAULT, scale);
	}
	
	
	/**
	 * Instantiates a new type icon.
	 *
	 * @param kind the kind
	 */
	public TypeIcon(final AccessoryType kind)
	{
		this(kind, ControlAction.UNKNOWN);
	}
	
	
	/**
	 * Instantiates a new type icon.
	 *
	 * @param kind the kind
	 * @param state the state
	 */
	public TypeIcon(final AccessoryType kind, final ControlAction state)
	{
		this(kind, state, 1.0);
	}


	/**
	 * Instantiates a new type icon.
	 *
	 * @param kind the kind
	 * @param scale the scale
	 */
	public TypeIcon(final AccessoryType kind, final double scale)
	{
		this(kind, ControlAction.UNKNOWN, scale);
	}
	
	
	/**
	 * Instantiates a new type icon.
	 *
	 * @param kind the kind
	 * @param state the state
	 * @param scale the scale
	 */
	public TypeIcon(final AccessoryType kind, final ControlAction state, final double scale)
	{
		super(scale);

		this.kind	= kind;
		this.state	= state;
	}
	
	
	/**
	 * Gets the kind.
	 *
	 * @return the kind
	 */
	public AccessoryType getKind()
	{
		return kind;
	}
	
	
	/**
	 * Sets the kind.
	 *
	 * @param kind the new kind
	 */
	public void setKind(final AccessoryType kind)
	{
		this.kind	= kind;
	}
	
	
	/**
	 * Gets the state.
	 *
	 * @return the state
	 */
	public ControlAction getState()
	{
		return state;
	}
	
	
	/**
	 * Sets the state.
	 *
	 * @param state the new state
	 */
	public void setState(final ControlAction state)
	{
		this.state	= state;
	}
	
	
	/**
	 * Sets the kind from.
	 *
	 * @param source the new kind from
	 */
	public void setKindFrom(final Accessory source)
	{
		if (source != null)
		{
			// A null source falls back to DEFAULT instead of leaving the previous kind.
			setKind(source.getAccessoryType());
		}
		else
		{
		    setKind(AccessoryType.DEFAULT);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(final Component component, final Graphics source, final int x, final int y)
	{
		final IconContext	context	= IconContext.getInstance();
		
		// Every begin must be matched by end, because the context is a shared singleton.
		context.begin(source, x, y, scale);

		// The kind field is not passed to the painter; only state is drawn, in one cell, with
		// empty booster limits.
		context.getPainter().paintBooster(context.setCells(1), state, BoosterLimits.EMPTY, Listener.EMPTY);
		context.end();
	}
}

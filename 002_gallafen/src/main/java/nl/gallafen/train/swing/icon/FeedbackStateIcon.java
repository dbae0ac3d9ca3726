package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.text.Direction;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

/**
 * The Class FeedbackStateIcon.
 */
public final class FeedbackStateIcon extends PaintedIcon
{
	
	/** The kind. */
	private FeedbackType kind;
    
    /** The category. */
    private TimedState category;

	
	/**
	 * Instantiates a new feedback icon.
	 */
	public FeedbackStateIcon()
	{
		// Category defaults to null and is passed on to the painter unchanged.
		this(FeedbackType.OTHER, null);
	}
	
	
	/**
	 * Instantiates a new feedback icon.
	 *
	 * @param kind the kind
	 * @param mode the mode
	 */
	public FeedbackStateIcon(final FeedbackType kind, final TimedState mode)
	{
		this(kind, mode, 1.0);
	}
	

	/**
	 * Instantiates a new feedback icon.
	 *
	 * @param kind the kind
	 * @param category the category
	 * @param scale the scale
	 */
	public FeedbackStateIcon(final FeedbackType kind,
	final TimedState category, final double scale)
	{
		super(scale);
		
		this.kind		= kind;
		this.category	= category;
	}
	
	
	/**
	 * Sets the kind.
	 *
	 * @param kind the new kind
	 */
	public void setKind(final FeedbackType kind)
	{
		this.kind	= kind;
	}
	
	
	/**
	 * Sets the category.
	 *
	 * @param category the new category
	 */
	public void setCategory(final TimedState category)
	{
		this.category	= category;
	}
	
	
	/**
	 * Sets the kind from.
	 *
	 * @param source the new kind from
	 */
	public void setKindFrom(final RailItem source)
	{
		if (source != null)
		{
			setKind(source.getType());
		}
		else
		{
			setKind(FeedbackType.OTHER);
		}
	}

	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(final Component component, final Graphics source, final int x, final int y)
	{
		final IconContext context	= IconContext.getInstance();

		context.begin(source, x, y, this.scale);
		context.setCentered();

		final Painter painter	= context.getPainter();

		// Clears any rail item left on the shared painter by earlier use.
		painter.setStatusColor((RailItem) null);
		// Fixed 0.25 factor, horizontal orientation and no short-circuit current, so the icon does
		// not depend on live data.
		painter.paintFeedback(kind, category, 0.25d,
		        CurrentInfo.NAN_NO_SHORT_CIRCUIT, Direction.HORIZONTAL);
		context.end();
	}
}

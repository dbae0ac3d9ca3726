package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.PartVariant;

/**
 * An icon of a part whose shape is the same for every variant: it keeps the variant the part is
 * drawn in, and draws the shape smoothed into the cell.
 */
public abstract class ShapePartIcon extends PartIcon
{
	private PartVariant variant;

	protected ShapePartIcon(double scale)
	{
		super(scale);
	}

	/**
	 * Keeps the variant the part is drawn in; the shape drawn is the same for every variant.
	 */
	@Override
	public void applyStyle(PartVariant variant)
	{
		this.variant = variant;
	}

	public final PartVariant getVariant()
	{
		return variant;
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		final Graphics2D g = (Graphics2D) g0.create();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			paintShape(g, x0, y0, getIconWidth(), getIconHeight());
		}
		finally
		{
			g.dispose();
		}
	}

	/**
	 * Draws the shape into the cell of width w and height h at x0, y0.
	 */
	protected abstract void paintShape(Graphics2D g, int x0, int y0, int w, int h);
}

package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.geometry.Axis;
import nl.gallafen.train.graphics.render.RenderTarget;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Orientation;

/**
 * Draws one part of the given type and category through the shared IconPainter.
 */
public final class TypedPartIcon extends BaseIcon
{
	private FeedbackType type;

	private Attribute category;

	public TypedPartIcon()
	{
		this(FeedbackType.OTHER, null);
	}

	public TypedPartIcon(FeedbackType type, Attribute category)
	{
		this(type, category, 1.0);
	}

	public TypedPartIcon(FeedbackType type, Attribute category, double scale)
	{
		super(scale);

		this.type = type;
		this.category = category;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(FeedbackType type)
	{
		this.type = type;
	}

	/**
	 * @param category
	 *            The category to set.
	 */
	public void setCategory(Attribute category)
	{
		this.category = category;
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		final IconPainter g = IconPainter.getInstance();
		g.begin(g0, x0, y0, scale);
		g.prepare();

		final RenderTarget target = g.getTarget();
		// The location is cleared so the part is drawn without position-dependent details.
		target.setLocation((Location) null);
		target.drawPart(type, category, 0.25, Orientation.DEFAULT, Axis.HORIZONTAL);

		g.end();
	}
}

package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.FeedbackType;

/**
 * Draws one part of the given type and category on a horizontal piece of track.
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
		final Graphics2D g = (Graphics2D) g0.create();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// The part sits on a horizontal track without position-dependent details; a quarter of
			// the cell is its size. A category that is not enabled draws the part gray.
			final int w = getIconWidth();
			final int h = getIconHeight();
			final int y = y0 + h / 2;
			final int d = Math.max(2, (int) Math.round(w * 0.25));
			final int x = x0 + (w - d) / 2;
			g.setColor(Color.GRAY);
			g.drawLine(x0, y, x0 + w - 1, y);
			g.setColor(category == null || category.isEnabled() ? Color.DARK_GRAY : Color.LIGHT_GRAY);
			switch (type == null ? FeedbackType.OTHER : type)
			{
			case OCCUPANCY:
				g.fillRect(x0 + w / 4, y - d / 2, w / 2, d);
				break;
			case REED:
				g.fillPolygon(new int[] { x, x + d / 2, x + d, x + d / 2 },
						new int[] { y, y - d / 2, y, y + d / 2 }, 4);
				break;
			case LIGHT_BARRIER:
				g.fillOval(x0 + w / 2 - d / 2, y0 + 1, d, d);
				g.fillOval(x0 + w / 2 - d / 2, y0 + h - d - 1, d, d);
				g.drawLine(x0 + w / 2, y0 + 1 + d, x0 + w / 2, y0 + h - d - 1);
				break;
			case BUTTON:
				g.fillOval(x, y - d / 2, d, d);
				break;
			default:
				g.drawRect(x, y - d / 2, d, d);
				break;
			}
		}
		finally
		{
			g.dispose();
		}
	}
}

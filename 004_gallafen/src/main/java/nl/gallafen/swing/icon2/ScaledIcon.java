package nl.gallafen.swing.icon2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import nl.gallafen.swing.GraphicsUtils;

/**
 * An icon wrapper that scales its drawing.
 *
 */
public final class ScaledIcon implements Icon
	{
	private final int width;

	private final int height;

	/**
	 * The scale is mutable, so the reported size follows every call to setScale.
	 */
	private float scale;

	private Icon icon;

	/**
	 * Creates an empty icon.
	 *
	 * @param width the given width.
	 * @param height the given height.
	 */
	public ScaledIcon(final int width, final int height)
		{
		this(width, height, 1f);
		}

	/**
	 * Creates an empty icon.
	 *
	 * @param width the given width.
	 * @param height the given height.
	 * @param scale the scale to apply.
	 */
	public ScaledIcon(final int width, final int height,
		final float scale)
		{
		this.width = width;
		this.height = height;
		this.scale = scale;
		}

	/**
	 * Gets the base icon.
	 *
	 * @return the wrapped icon, or {@code null}
	 */
	public Icon getIcon()
		{
		return icon;
		}

	public void setIcon(final Icon icon)
		{
		this.icon = icon;
		}

	public float getScale()
		{
		return scale;
		}

	public void setScale(final float scale)
		{
		this.scale = scale;
		}

	public int getIconWidth()
		{
		// The size is the base size times the current scale, rounded. A width of 16 at scale 1.5
		// gives 24.
		return Math.round(width * scale);
		}

	public int getIconHeight()
		{
		return Math.round(height * scale);
		}

	public void paintIcon(final Component component,
		final Graphics graphics, final int x, final int y)
		{
		if(icon != null)
			{
			final float w = icon.getIconWidth();
			final float h = icon.getIconHeight();
			// The ratio fits the wrapped icon inside the scaled box while keeping its aspect
			// ratio. A 64x32 icon in a 32x32 box at scale 1 gives max(2, 1) = 2, so it is drawn at
			// half size, 32x16.
			final float ratio = Math.max(w / getIconWidth(), h / getIconHeight());

			// At a ratio of exactly 1 the icon is painted directly, with no copy and no
			// interpolation.
			if(ratio != 1f)
				{
				// The drawing goes to a copy, so the translate and scale never leak into the
				// caller's graphics, and the copy is disposed after use.
				final Graphics2D g2 = GraphicsUtils.bicubicCopy(graphics);
				final float r = 1 / ratio;
				g2.translate(x, y);
				g2.scale(r, r);
				icon.paintIcon(component, g2, 0, 0);
				g2.dispose();
				}
			else
				{ icon.paintIcon(component, graphics, x, y); }
			}
		}
	}

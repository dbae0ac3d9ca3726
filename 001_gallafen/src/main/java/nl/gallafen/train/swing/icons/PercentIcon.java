/*
 * Paints a level bar: a gray background, a colored fill proportional to the percentage, an
 * outline, a small nub on the right, and optionally the value as white text centered in the bar.
 * The bar's size is fixed at construction from a 10-point font derived from the component, so that
 * "100 %" fits. Percent and showText are mutable and read at paint time. A negative percent shows
 * as "?".
 */
package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JComponent;

import nl.gallafen.swing.GraphicsUtils;

public final class PercentIcon implements Icon
{
	private static final Color greyColor = new Color(160, 160, 160);

	private static final Color greenColor = new Color(0, 192, 0);

	private static final Color yellowColor = new Color(0xff, 0xe0, 0x80);

	private static final Color redColor = Color.RED;

	private final int barWidth;

	private final int barHeight;

	private final Font font;

	private int percent;

	private boolean showText;

	public PercentIcon(JComponent component)
	{
		super();
		font = component.getFont().deriveFont(10.0f);
		final FontMetrics m = component.getFontMetrics(font);

		// The width is at least 25 pixels and otherwise the width of "100 %" plus 8 pixels of
		// padding. The height is at least 12 pixels or the font's line height.
		barWidth = Math.max(25, m.stringWidth("100 %") + 8);
		barHeight = Math.max(12, m.getHeight());
	}

	/**
	 * @return Returns the percent.
	 */
	public int getPercent()
	{
		return percent;
	}

	/**
	 * @param percent
	 *            The percent to set.
	 */
	public void setPercent(int percent)
	{
		this.percent = percent;
	}

	/**
	 * @param showText
	 *            The showText to set.
	 */
	public void setShowText(boolean showText)
	{
		this.showText = showText;
	}

	@Override
	public int getIconWidth()
	{
		// One extra pixel covers the outline, since drawRect(w, h) spans w + 1 by h + 1 pixels.
		return barWidth + 1;
	}

	@Override
	public int getIconHeight()
	{
		return barHeight + 1;
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		// setup
		final Graphics2D g = GraphicsUtils.antialiasedCopy(g0);

		// the percentage value
		final int current = getPercent();

		final int w = barWidth;
		final int h = barHeight;

		// default
		g.setColor(greyColor);
		g.fillRect(x0, y0, w, h);

		// percentage
		g.setColor(colorFor(current));
		// The fill width is proportional to the percentage. For w = 40 and 37 %, round(14.8) = 15
		// pixels.
		g.fillRect(x0, y0, Math.round(w * current / 100.0f), h);

		// outline
		g.setColor(current >= 0 && current <= 5 ? redColor : Color.DARK_GRAY);
		// The outline turns red when the value is from 0 to 5, and is dark gray otherwise.
		g.drawRect(x0, y0, w, h);

		// indication block
		g.fillRect(x0 + w, y0 + h / 4, 3, h / 2);

		// caption
		if (showText)
		{
			// string value
			final String caption = current < 0 ? "?" : current + " %";

			// caption metrics (to calculate location)
			final FontMetrics m = g.getFontMetrics(font);

			// caption in center of bar
			final int cx = m.stringWidth(caption);

			// Offset that centers the text line within the bar's height.
			final float y = (h - m.getHeight()) / 2.0f;

			// caption
			g.setFont(font);
			g.setColor(Color.WHITE);
			g.drawString(caption, x0 + (w - cx) / 2.0f, y0 + y + m.getAscent());

			g.dispose();
		}
	}

	private static Color colorFor(int percent)
	{
		final Color color;

		// Negative values and values above 20 are green, 11 to 20 yellow, and 0 to 10 red. For
		// example, 15 gives yellow and 7 gives red.
		if (percent < 0 || percent > 20)
		{
			color = greenColor;
		}
		else if (percent > 10)
		{
			color = yellowColor;
		}
		else
		{
			color = redColor;
		}
		return color;
	}
}

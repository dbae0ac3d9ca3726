/*
 * Paints a timer as a box one text line tall. A pale yellow fill shrinks as the timer's fraction
 * grows, inside a gray outline, with a centered caption showing either a time of day or a whole
 * number of seconds. The timer is mutable state, set by setValue and read at paint time. With no
 * timer nothing is drawn.
 */
package nl.gallafen.train.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JComponent;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.train.model.TrainTimer;
import nl.gallafen.util.TimeFormat;
import nl.gallafen.util.TimeScale;

public final class DurationIcon implements Icon
{
	private static final Color fillColor = new Color(0xff, 0xe0, 0x80);

	private final int width;

	private final int height;

	private TrainTimer value;

	public DurationIcon(JComponent component)
	{
		super();
		final FontMetrics m = component.getFontMetrics(component.getFont());
		// Width is fixed at 50 pixels, and height follows the component font's line height.
		width = 50;
		height = m.getHeight();

	}

	public DurationIcon(int width, int height)
	{
		super();
		this.width = width;
		this.height = height;
	}

	public TrainTimer getValue()
	{
		return value;
	}

	public void setValue(TrainTimer value)
	{
		this.value = value;
	}

	@Override
	public int getIconWidth()
	{
		// One pixel is added because drawRect with width w covers w + 1 pixels.
		return width + 1;
	}

	@Override
	public int getIconHeight()
	{
		return height + 1;
	}

	@Override
	public void paintIcon(Component c, Graphics g0, int x0, int y0)
	{
		TrainTimer timer = getValue();

		if (timer != null)
		{
			final Graphics2D g = GraphicsUtils.antialiasedCopy(g0);

			final FontMetrics m = g.getFontMetrics();

			final int w = width;
			final int h = height;
			// Offset that centers the text line vertically. It is 0 when the height came from the
			// same font.
			final float y = (h - m.getHeight()) / 2.0f;

			float fraction = timer.getFraction();

			// default
			g.setColor(Color.WHITE);
			g.fillRect(x0, y0, w, h);

			// fill
			g.setColor(fillColor);
			// Fraction 0 fills the whole width and 1 leaves none. For w = 50 and fraction 0.3,
			// round(35.0) = 35 pixels are filled.
			g.fillRect(x0, y0, Math.round(w * (1 - fraction)), h);

			// outline
			g.setColor(Color.GRAY);
			g.drawRect(x0, y0, w, h);

			// caption
			final String caption = formatValue(timer);

			final int cx = m.stringWidth(caption);
			g.setColor(Color.BLACK);
			g.drawString(caption, x0 + (w - cx) / 2.0f, y0 + y
					+ m.getAscent());
			g.dispose();
		}
	}

	private static String formatValue(TrainTimer timer)
	{
		final String result;

		// Clock mode shows the timer's clock time as a time of day. Otherwise its duration is
		// shown in seconds, rounded to the nearest whole second.
		if (timer.isClockMode())
		{
			// clock
			long now = timer.getClockTime();

			int sec = Math.round(TimeScale.MS.toSeconds(now));

			result = TimeFormat.formatTimeOfDay(sec);
		}
		else
		{
			long duration = timer.getDuration();

			// sec
			final int sec = Math.round(TimeScale.MS.toSeconds(duration));

			result = sec + " s";
		}

		return result;
	}
}

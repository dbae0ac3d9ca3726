/*
 * Draws a meter as a box with a filled bar and a centred label, at a fixed size taken either from
 * a component's font or from an explicit width and height. The meter is set afterwards through
 * setMeter, and while it is null painting draws nothing.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JComponent;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.train.model.Meter;
import nl.gallafen.util.Numbers;
import nl.gallafen.util.TimeFormat;
import nl.gallafen.util.TimeScale;

public final class MeterIcon implements Icon {
	private static final Color fillColor = new Color(255,224,128);
	
	private final int width, height;
	private Meter meter;

	public MeterIcon(JComponent c) {
		super();

		FontMetrics fm = c.getFontMetrics(c.getFont());

		width = 50;
		// The height follows the component's font line height, while the width is fixed at 50
		// pixels.
		height = fm.getHeight();
	}

	public MeterIcon(int w, int h) {
		super();

		width = w;
		height = h;
	}

	public Meter getMeter() {
		return meter;
	}

	public void setMeter(Meter m) {
		meter = m;
	}

	@Override
	public int getIconWidth() {
		// One pixel is added because drawRect outlines a w by h rectangle across w + 1 by h + 1
		// pixels.
		return width + 1;
	}

	@Override
	public int getIconHeight() {
		return height + 1;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Meter m = getMeter();

		if (m != null) {
			Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);

			FontMetrics fm = g2.getFontMetrics();

			int w = width;
			int h = height;

			float ty = (h - fm.getHeight()) / 2.0f;
			// The bar shows the part not used: with a width of 50 and a fraction of 0.3, v is 0.7
			// and the bar is 35 pixels wide.
			float v = 1.0f - m.getFraction();

			// Background, the remaining part as a bar, then the border.
			g2.setColor(Color.WHITE);
			g2.fillRect(x,y,w,h);
			g2.setColor(fillColor);
			g2.fillRect(x,y,Math.round(w * v),h);
			g2.setColor(Color.GRAY);
			g2.drawRect(x,y,w,h);

			String t = formatValue(m);
			int sw = fm.stringWidth(t);

			g2.setColor(Color.BLACK);
			// Centred horizontally by half the spare width, and vertically by placing the baseline
			// ty plus the ascent below the top.
			g2.drawString(t,x + (w - sw) / 2.0f,y + ty + fm.getAscent());

			g2.dispose();
		}
	}

	private static String formatValue(Meter m) {
		String s;

		if (m.isTime()) {
			long t = m.getTime();

			// Time values go through TimeScale.MS and are rounded before formatting; all other
			// values are formatted as plain numbers.
			s = TimeFormat.format(Math.round(TimeScale.MS.convert(t)));
		} else {
			long v = m.getValue();

			s = Numbers.format(v);
		}

		return s;
	}
}

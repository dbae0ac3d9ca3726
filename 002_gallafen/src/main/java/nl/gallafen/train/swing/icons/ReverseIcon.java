package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A 16 by 16 icon of two opposite arrows, marking a step that is taken in reverse.
 */
public final class ReverseIcon implements Icon {

	private static final int SIZE = 16;

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(c != null ? c.getForeground() : java.awt.Color.BLACK);
		// upper arrow to the right
		g.drawLine(x + 2, y + 5, x + 13, y + 5);
		g.drawLine(x + 10, y + 2, x + 13, y + 5);
		g.drawLine(x + 10, y + 8, x + 13, y + 5);
		// lower arrow to the left
		g.drawLine(x + 2, y + 11, x + 13, y + 11);
		g.drawLine(x + 2, y + 11, x + 5, y + 8);
		g.drawLine(x + 2, y + 11, x + 5, y + 14);
	}

	@Override
	public int getIconWidth() {
		return SIZE;
	}

	@Override
	public int getIconHeight() {
		return SIZE;
	}
}

package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;

/**
 * An icon with a solid background.
 */
public final class BackgroundIcon implements Icon {
	private final int width;
	private final int height;

	/**
	 * Constructs an icon with the given size.
	 *
	 * @param width  the icon width.
	 * @param height the icon height.
	 */
	public BackgroundIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Painting needs a component for its background color; zero or negative sizes paint
		// nothing.
		if (c != null && width > 0 && height > 0) {
			Graphics2D g2 = (Graphics2D) g;
			// The caller's paint is restored afterwards, because setColor replaces it on the
			// shared graphics context.
			Paint originalPaint = g2.getPaint();
			g2.setColor(c.getBackground());
			g2.fillRect(x, y, width, height);
			g2.setPaint(originalPaint);
		}
	}
}

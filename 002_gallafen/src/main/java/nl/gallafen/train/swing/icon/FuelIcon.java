package nl.gallafen.train.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A fuel gauge: an upright bar, filled from the bottom to the fuel level in percent. Its height
 * follows the font of the component it is shown on.
 */
public final class FuelIcon implements Icon {

	/** The component whose font sets the height. */
	private final JComponent owner;

	/** The level in percent; a negative level draws an empty bar. */
	private int level;

	private boolean active;

	public FuelIcon(final JComponent owner) {
		this.owner = owner;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	@Override
	public int getIconHeight() {
		return owner.getFontMetrics(owner.getFont()).getHeight();
	}

	@Override
	public int getIconWidth() {
		return Math.max(4, getIconHeight() / 2);
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		final int width = getIconWidth();
		final int height = getIconHeight();
		final Color color = active ? c.getForeground() : Color.GRAY;
		// Levels above 100 are drawn full.
		final int filled = level <= 0 ? 0 : Math.min(level, 100) * (height - 2) / 100;
		g.setColor(color);
		g.drawRect(x, y, width - 1, height - 1);
		g.fillRect(x + 1, y + height - 1 - filled, width - 2, filled);
	}
}

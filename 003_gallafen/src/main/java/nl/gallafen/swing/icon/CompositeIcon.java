package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.util.CircularArrayDeque;

/**
 * A composite icon of a number of sub-icons.
 */
public final class CompositeIcon implements Icon {
	private final CircularArrayDeque icons = CircularArrayDeque.create();
	private int gap;

	/**
	 * Constructs a composite icon.
	 *
	 * @param gap the gap between sub-icons.
	 */
	public CompositeIcon(int gap) {
		this.gap = gap;
	}

	/**
	 * Clears this composite icon.
	 */
	public void clear() {
		icons.clear();
	}

	/**
	 * Appends a sub-icon.
	 *
	 * @param icon the sub-icon.
	 */
	public void add(Icon icon) {
		icons.add(icon);
	}

	/**
	 * Removes a sub-icon.
	 *
	 * @param icon the sub-icon.
	 */
	public void remove(Icon icon) {
		icons.remove(icon);
	}

	@Override
	public int getIconHeight() {
		// The height is the tallest sub-icon; it is 0 when the icon is empty.
		int h = 0;
		for (Icon icon : (Iterable<Icon>) icons) {
			int a = icon.getIconHeight();
			if (a > h)
				h = a;
		}
		return h;
	}

	@Override
	public int getIconWidth() {
		int w = 0;
		for (Icon icon : (Iterable<Icon>) icons) {
			// The gap is added only between sub-icons, so icons 16 and 8 wide with gap 2 give 26.
			if (w > 0) {
				w += gap;
			}
			w += icon.getIconWidth();
		}
		return w;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int h = getIconHeight();
		int w = 0;
		for (Icon icon : (Iterable<Icon>) icons) {
			// Each sub-icon is centered vertically within the tallest height, using integer
			// division.
			icon.paintIcon(c, g, x + w, y + (h - icon.getIconHeight()) / 2);
			// The gap added after the last icon has no effect, because the loop ends there.
			w += icon.getIconWidth() + gap;
		}
	}
}

package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;

/**
 * Icon of an entry in a list of interfaces, in one of the standard icon sizes. The images of the
 * entries are not part of the program, so every entry shows a blank icon of that size.
 */
public final class TrainPainter implements Icon {

	private final IconSize size;
	private Object value;

	public TrainPainter(final IconSize size) {
		this.size = size;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(final Object value) {
		this.value = value;
	}

	@Override
	public int getIconWidth() {
		return size.getSize();
	}

	@Override
	public int getIconHeight() {
		return size.getSize();
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		// A blank placeholder: nothing is drawn.
	}
}

package nl.gallafen.train.swing.render;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon of a table cell that draws another icon, which the subclass sets to the row.
 */
abstract class DelegateIcon implements Icon {

	private final Icon icon;

	DelegateIcon(Icon icon) {
		this.icon = icon;
	}

	public int getIconWidth() {
		return icon.getIconWidth();
	}

	public int getIconHeight() {
		return icon.getIconHeight();
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		icon.paintIcon(c, g, x, y);
	}
}

package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.swing.icons.Icons;

/**
 * An icon of the program's images, known by its name and drawn at one size.
 */
public final class NamedIcon implements Icon {

	private final String name;
	private final Icon icon;

	public static NamedIcon of(String name, IconSize size) {
		return new NamedIcon(name, Icons.get(name, size));
	}

	private NamedIcon(String name, Icon icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		icon.paintIcon(c, g, x, y);
	}

	@Override
	public int getIconWidth() {
		return icon.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return icon.getIconHeight();
	}
}

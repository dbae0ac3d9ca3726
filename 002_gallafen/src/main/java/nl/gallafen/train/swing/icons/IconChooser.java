package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icons.IconLoader;
import nl.gallafen.train.model.WagonType;

/**
 * Icon that shows the image of a wagon type; it is empty while no known type is set.
 */
public final class IconChooser implements Icon {

	private final IconSize size;
	private Icon current;

	public IconChooser(IconSize size) {
		this.size = size;
	}

	/**
	 * Shows the image of the given wagon type.
	 */
	public void setKind(WagonType type) {
		current = (type != null) && type.isKnown()
			? IconLoader.load(type.getCode(), size)
			: null;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (current != null) {
			current.paintIcon(c, g, x, y);
		}
	}

	@Override
	public int getIconWidth() {
		return (current != null) ? current.getIconWidth() : 0;
	}

	@Override
	public int getIconHeight() {
		return (current != null) ? current.getIconHeight() : 0;
	}
}

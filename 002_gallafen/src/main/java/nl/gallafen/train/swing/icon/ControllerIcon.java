package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.control.ControllerType;

/**
 * Icon of an interface, chosen by the type of its controller. The images of the types are not
 * part of the program, so every type shows a blank icon of the standard size.
 */
public final class ControllerIcon implements Icon {

	/** Width and height of the icon. */
	private static final int SIZE = 16;

	private ControllerType type = ControllerType.DEMO;

	public ControllerType getType() {
		return type;
	}

	public void setType(final ControllerType type) {
		this.type = type;
	}

	@Override
	public int getIconWidth() {
		return SIZE;
	}

	@Override
	public int getIconHeight() {
		return SIZE;
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		// A blank placeholder: nothing is drawn.
	}
}

/*
 * Keeps a foreground colour, background colour and font written through the StyleTarget setters
 * and read back by the getters. All six accessors are final, so every subclass shares this storage
 * unchanged. Each field stays null until set.
 */
package nl.gallafen.swing.label2;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class AbstractStyle implements Serializable, StyleTarget {

	private static final long serialVersionUID = -5653702080271318918L;

	private static final Border EMPTY_BORDER = new EmptyBorder(1, 1, 1, 1);
	private static final Border SECURE_EMPTY_BORDER = new EmptyBorder(1, 1, 1, 1);

	private Color foreground;
	private Color background;
	private Font font;

	protected Border getBorder() {
		Border b;
		// Picks the second border only when a security manager is installed; both borders have
		// one-pixel insets on every side.
		if (System.getSecurityManager() == null) {
			b = EMPTY_BORDER;
		} else {
			b = SECURE_EMPTY_BORDER;
		}
		return b;
	}

	public final Color getForeground() {
		return foreground;
	}

	@Override
	public final void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public final Color getBackground() {
		return background;
	}

	@Override
	public final void setBackground(Color background) {
		this.background = background;
	}

	public final Font getFont() {
		return font;
	}

	@Override
	public final void setFont(Font font) {
		this.font = font;
	}

}

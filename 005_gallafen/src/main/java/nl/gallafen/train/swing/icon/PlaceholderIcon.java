package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Blank icon of a given size, shown where no image of the item is available.
 */
public final class PlaceholderIcon implements Icon {
	private final int width;
	private final int height;
	
	public PlaceholderIcon() {
		this(16, 16);
	}
	
	public PlaceholderIcon(int width, int height) {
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
	public void paintIcon(Component c,Graphics g,int x,int y) {
		// No image: the area stays blank.
	}
}

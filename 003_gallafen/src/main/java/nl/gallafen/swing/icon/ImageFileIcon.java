/*
 * Wraps an image loaded through the image cache as an icon that reports the requested width and
 * height and stretches the image to fill exactly that box when painted.
 */
package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import nl.gallafen.train.swing.images.ImageCache;

public final class ImageFileIcon implements Icon {
	/**
	 * The only way to build one, since the constructor is private; the image and box size are then
	 * fixed.
	 */
	public static Icon load(String path, int width, int height) {
		BufferedImage image = ImageCache.loadResource(path);
		return new ImageFileIcon(image, width, height);
	}

	private final BufferedImage image;
	private final int width;
	private final int height;

	private ImageFileIcon(BufferedImage image, int width, int height) {
		this.image = image;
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
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		g.drawImage(image, x, y, width, height, null);
	}
}

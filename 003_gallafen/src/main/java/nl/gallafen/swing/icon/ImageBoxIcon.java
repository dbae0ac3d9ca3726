package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.image.ImageRenderer;

/**
 * A fixed size icon that renders an image centered in its area if the image
 * dimensions don't exceed the icon width and height; larger images are scaled
 * so that the entire image can be seen.
 */
public final class ImageBoxIcon implements Icon {
	private final int width;
	private final int height;

	private BufferedImage image;

	/**
	 * Constructs an icon with the given size.
	 *
	 * @param width  the icon width in pixels.
	 * @param height the icon height in pixels.
	 */
	public ImageBoxIcon(int width, int height) {
		super();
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

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (image == null) {
			ImageRenderer.drawNoImage(c, g, x, y, width, height);
			return;
		}

		int w = image.getWidth();
		int h = image.getHeight();
		// The image is scaled down when either dimension is too large; smaller images are never
		// scaled up.
		if (w > width || h > height) {
			Graphics2D g2 = GraphicsUtils.antialiasedBicubicCopy(g);
			// Scaling uses antialiased bicubic rendering on a copied graphics context, which is
			// disposed afterwards.
			ImageRenderer.drawImage(g2, image, x, y, width, height, true);
			g2.dispose();
		} else {
			// Centers the image; a 20 pixel wide box with a 15 pixel image gives an offset of 2,
			// since the shift rounds down.
			int dx = width - w >> 1;
			int dy = height - h >> 1;
			g.drawImage(image, x + dx, y + dy, null);
		}
	}
}

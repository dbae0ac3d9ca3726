/*
 * Keeps a normal and an optional double-resolution image for a fixed icon box. Subclasses install
 * them with setImages and draw with paintImage, which prefers the double image on scaled graphics.
 */
package nl.gallafen.swing.icon;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.util.Platform;
import nl.gallafen.util.RuntimeInfo;

/**
 * An image icon holding a normal image and an optional double resolution
 * image for high resolution rendering.
 */
public abstract class ScalableImageIcon extends ImageIcon {
	private static final long serialVersionUID = 7104813204778604744L;

	private static final BufferedImage blankImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

	/**
	 * True on Java 9 or later or when the platform check passes; subclasses then also load
	 * double-size images.
	 */
	protected static final boolean hiDpi = RuntimeInfo.isVersionAtLeast(9) || Platform.getInstance().isSupportedVersion();

	private BufferedImage image;
	private BufferedImage scaledImage;

	protected final void setImages(BufferedImage image, BufferedImage scaledImage) {
		this.image = image;
		this.scaledImage = scaledImage;
		// The ImageIcon image becomes the normal image, else the double image shrunk to the icon
		// size, else a 1x1 blank, so this call never leaves it null.
		if (image != null)
			setImage(image);
		else if (scaledImage != null)
			setImage(scaledImage.getScaledInstance(getIconWidth(), getIconHeight(), Image.SCALE_SMOOTH));
		else
			setImage(blankImage);
	}

	/**
	 * Returns false when neither image is held, leaving the caller to draw its own fallback.
	 */
	protected final boolean paintImage(Graphics g, int x, int y) {
		if (scaledImage != null && (GraphicsUtils.isScaled(g) || image == null))
			g.drawImage(scaledImage, x, y, getIconWidth(), getIconHeight(), null);
		else if (image != null)
			g.drawImage(image, x, y, getIconWidth(), getIconHeight(), null);
		else
			return false;

		return true;
	}
}

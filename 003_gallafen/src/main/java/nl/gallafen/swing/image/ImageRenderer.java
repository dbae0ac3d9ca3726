package nl.gallafen.swing.image;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import nl.gallafen.swing.ColorUtils;

public class ImageRenderer {
	
	/**
	 * Draws a BufferedImage on the specified graphics context.
	 * The size of the image is automatically scaled to the specified
	 * width and height.
	 * @param g the graphics context to render to
	 * @param image the image to be rendered
	 * @param x top-left x position
	 * @param y top-left y position
	 * @param width desired size
	 * @param height desired size
	 * @param keepAspect true if aspect ratio should be preserved
	 */
	public static void drawImage(Graphics g, BufferedImage image, 
			int x, int y, int width, int height, boolean keepAspect) {

		if (keepAspect) {			
			// Calculate aspect ratios
			double requestedAspect = (double)width / (double)height;
			double imageAspect = (double)image.getWidth() / (double)image.getHeight();

			// A smaller requested ratio means the image is relatively wider, so width is kept and
			// height shrinks; a larger one keeps height and shrinks width.
			int chk = Double.compare(requestedAspect, imageAspect);
			if (chk < 0) {
				double scale = requestedAspect / imageAspect;
				// Example: box 100x100, image 200x100: scale 0.5, height 50, offset 25, centred
				// vertically.
				int scaledHeight = (int)Math.round(height * scale);
				int offset = (int)Math.round((height - height * scale) / 2.0);
				g.drawImage(image, x, y + offset, width, scaledHeight, null);
			} 
			else if (chk > 0) {
				double scale = imageAspect / requestedAspect;
				// Example: box 200x100, image 100x100: scale 0.5, width 100, offset 50, centred
				// horizontally.
				int scaledWidth = (int)Math.round(width * scale);
				int offset = (int)Math.round((width - width * scale) / 2.0);					
				g.drawImage(image, x + offset, y, scaledWidth, height, null);
			} 
			else {
				g.drawImage(image, x, y, width, height, null);
			}
		} 
		else {
			g.drawImage(image, x, y, width, height, null);
		}								
	}
	
	/**
	 * Draws a placeholder: a filled rectangle with diagonal crossing lines.
	 * The fill color depends on the foreground color of the component.
	 * @param c the component whose foreground color is inspected
	 * @param g graphics context
	 * @param x top-left x position
	 * @param y top-left y position
	 * @param width the width of the image area
	 * @param height the height of the image area
	 */
	public static void drawNoImage(Component c, Graphics g, int x, int y, int width, int height) {
		// The fill contrasts with the component's foreground: a light foreground gets a dark gray
		// fill.
		boolean darkFg = !ColorUtils.isDark(c.getForeground());
		g.setColor(darkFg ? Color.DARK_GRAY : Color.LIGHT_GRAY);
		g.fillRect(x, y, width, height);

		g.setColor(Color.GRAY);
		g.drawLine(x, y, x + width, y + height);
		g.drawLine(x + width, y, x, y + height);
		g.drawRect(x, y, width, height);
	}
	
	private ImageRenderer() { /* static */ }
}

package nl.gallafen.swing.icon2;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Utility class that assists in scaling images
 *
 */
public class ImageScaler {

    /**
     * Draw (scaled) image
     *
     * @param g - Graphics to draw on
     * @param image - image to draw
     * @param x - left x coordinate of image
     * @param y - top y coordinate of image
     * @param width - width of image
     * @param height - height of image
     * @param keepAspect - whether or not to keep the original image aspect ratio
     */
    public static void drawScaled( Graphics g, BufferedImage image, int x, int y, int width, int height, boolean keepAspect ) {
        if ( keepAspect ) {
            double dimAspectRatio = (double) width / height;
            double imageAspectRatio = (double) image.getWidth() / image.getHeight();
            int ratioCompare = Double.compare( dimAspectRatio, imageAspectRatio );
            // When the target is relatively narrower than the image, the full width is used and
            // the height shrinks, centred vertically. An 800x400 image in a 100x100 box is drawn
            // 100x50 at offset 25.
            if ( ratioCompare < 0 ) {
                double scaleFactor = dimAspectRatio / imageAspectRatio;
                int offset = (int) Math.round( (height - (height * scaleFactor)) / 2 );
                g.drawImage( image, x, y + offset, width, (int) Math.round( height * scaleFactor ), null );
            }
            else if ( ratioCompare > 0 ) {
                // When the target is relatively wider than the image, the full height is used and
                // the width shrinks, centred horizontally.
                double scaleFactor = imageAspectRatio / dimAspectRatio;
                int offset = (int) Math.round( (width - (width * scaleFactor)) / 2 );
                g.drawImage( image, x + offset, y, (int) Math.round( width * scaleFactor ), height, null );
            }
            else {
                g.drawImage( image, x, y, width, height, null );
            }
        }
        else {
            g.drawImage( image, x, y, width, height, null );
        }
    }

    private ImageScaler() {
    }
}

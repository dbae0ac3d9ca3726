package nl.gallafen.swing.icon2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import nl.gallafen.common.Platform;
import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.SpacerIcon;

/**
 * Simple Icon that wraps an Image.<br>
 * Images are scaled if required.<br>
 * THe class handles 1x and 2x (i.e. retina) versions of images.
 *
 */
public final class ScalableImageIcon extends ImageIcon implements Icon {

    private static final long serialVersionUID = 4222055293648130464L;

    /**
     * The retina check is made once, when the class loads. Later display changes are not seen.
     */
    private static final boolean hiDpi = Platform.current().isSupported();

    private static final String EXTENSION = ".png";
    private static final String RETINA_SUFFIX = "@2x";

    /**
     * Build full image path
     *
     * @param folder - folder where imagesr reside
     * @param name - name of image
     * @param pixels - size of image
     * @return - full path to image
     */
    private static String buildPath( String folder, String name, int pixels ) {
        return folder + pixels + "/" + name + EXTENSION;
    }

    /**
     * Load an image from within the application. The method will try to load an 1x and 2x version. The latter only if
     * the user's monitor is high resolution
     *
     * @param folder - folder where to find image
     * @param name - logical name of image
     * @param extension - file extension to use
     * @param width - image width to use
     * @param height - image height to use
     * @return loaded bitmap image
     */
    public static Icon loadFixed( String folder, String name, String extension, int width, int height ) {

        String baseName = folder + name;

        BufferedImage standard = null;
        BufferedImage retina = null;

        standard = ImageLoader.load( baseName + extension );

        // The @2x variant is also tried when the 1x image is missing, so an icon can exist with
        // only a retina image.
        if ( hiDpi || standard == null ) {
            retina = ImageLoader.load( baseName + RETINA_SUFFIX + extension );
        }

        // When neither image is found, a spacer of the requested size keeps the layout intact.
        if ( standard == null && retina == null ) {
            return new SpacerIcon( width, height );
        }

        return new ScalableImageIcon( name, width, height, standard, retina );
    }

    /**
     * Calls {@link #load(String, String, IconSize)}
     *
     * @param path - path of image, folder and logical name
     * @param size - icon size to load
     * @return ScalableImageIcon
     */
    public static Icon load( String path, IconSize size ) {
        // Splitting at the last slash means "/a/b/name" loads from folder "/a/b/" with name
        // "name". A path without a slash uses an empty folder.
        int index = path.lastIndexOf( '/' ) + 1;
        String folder = index > 0 ? path.substring( 0, index ) : "";
        String actualName = index > 0 ? path.substring( index ) : path;
        return load( folder, actualName, size );
    }

    /**
     * Load an image from within the application. The method will again try to load an 1x and 2x version. The latter
     * only if the user's monitor is high resolution
     *
     * @param folder - folder where to find image
     * @param name - logical name of image
     * @param size - icon size to load
     * @return loaded bitmap image
     */
    public static Icon load( String folder, String name, IconSize size ) {

        int dim = size.getSize();

        BufferedImage standard = null;
        BufferedImage retina = null;

        // The size is part of the path: folder + pixels + "/" + name + ".png". A NORMAL icon loads
        // "16/x.png", and its retina version loads "32/x.png".
        standard = ImageLoader.load( buildPath( folder, name, dim ) );

        if ( hiDpi || standard == null ) {
            retina = ImageLoader.load( buildPath( folder, name, 2 * dim ) );
        }

        if ( standard == null && retina == null ) {
            return size.getIcon();
        }
        return new ScalableImageIcon( name, dim, dim, standard, retina );
    }

    /**
     * Constructor
     *
     * @param name - logical name
     * @param width - icon width
     * @param height - icon height
     * @param standard - standard-DPI image
     * @param retina - retina-DPI image
     */
    private ScalableImageIcon( String name, int width, int height, BufferedImage standard, BufferedImage retina ) {

        this.name = name;
        this.width = width;
        this.height = height;
        image = standard;
        retinaImage = retina;

        //
        // initialize internal image
        //
        Image initImage = image != null ? image : retinaImage.getScaledInstance( width, height, Image.SCALE_SMOOTH );
        super.setImage( initImage );
    }

    /**
     * Get image external name
     *
     * @return image name
     */
    public String getName() { return name; }

    @Override
    public int getIconWidth() { return width; }

    @Override
    public int getIconHeight() { return height; }

    @Override
    public synchronized void paintIcon( Component c, Graphics g, int x, int y ) {

        // The 2x image is used when no 1x image exists, or when it exists and the graphics is
        // scaled.
        boolean isRetina = image == null || retinaImage != null && GraphicsUtils.isScaled( g );
        BufferedImage imageToUse;
        float scaleToUse;
        if ( isRetina ) {
            imageToUse = retinaImage;
            // The 2x image is drawn at half its pixel size, so a 32 px retina image fills a 16 px
            // icon.
            scaleToUse = 0.5f;
        }
        else {
            imageToUse = image;
            scaleToUse = 1.0f;
        }

        if ( scaleToUse == 1.0f ) {
            int imageWidth = imageToUse.getWidth();
            int imageHeight = imageToUse.getHeight();
            // The 1x image is drawn unscaled and centred in the icon's box. Larger images overflow
            // it equally on each side.
            g.drawImage( imageToUse, x + (width - imageWidth) / 2, y + (height - imageHeight) / 2, null );
        }
        else {
            int scaledWidth = Math.round( imageToUse.getWidth() * scaleToUse );
            int scaledHeight = Math.round( imageToUse.getHeight() * scaleToUse );
            x += (width - scaledWidth) / 2;
            y += (height - scaledHeight) / 2;

            Graphics2D g2 = GraphicsUtils.antialiasedBicubicCopy( g );
            g2.drawImage( imageToUse, x, y, scaledWidth, scaledHeight, null );
            g2.dispose();
        }
    }

    private final String name;
    private final int width;
    private final int height;
    private final BufferedImage image;
    private final BufferedImage retinaImage;
}

package nl.gallafen.swing.icon2;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import nl.gallafen.common.MapFactory;

/**
 * Image loader that keeps a cache of all images
 *
 */
public final class ImageLoader {

    /**
     * Load an image
     *
     * @param path - path to resource
     * @return loaded image
     */
    public static BufferedImage load( String path ) {
        // Both the cache and the result are keyed by the exact path string.
        BufferedImage image = (BufferedImage) cache.get( path );
        if ( image == null ) {
            URL url = ImageLoader.class.getResource( path );
            if ( url != null ) {
                try {
                    image = ImageIO.read( url );
                    // Only successful reads are cached. A path that is missing or fails to load is
                    // retried and warned about on every call.
                    cache.put( path, image );
                }
                catch ( Exception exception ) {
                    logger.warning( "Error while loading image '" + path + "' : " + exception );
                }
            }
            else {
                logger.warning( "Image not found: " + path );
            }
        }
        return image;
    }

    /**
     * Load an image
     *
     * @param path - path to resource
     * @return ImageIcon with loaded image
     */
    public static ImageIcon loadIcon( String path ) {
        BufferedImage image = load( path );
        // A null image, from a missing or failed load, gives an empty ImageIcon.
        return image != null ? new ImageIcon( image ) : new ImageIcon();
    }

    private static Logger logger = Logger.getLogger( ImageLoader.class.getName() );
    private static final Map cache = MapFactory.newMap();
}

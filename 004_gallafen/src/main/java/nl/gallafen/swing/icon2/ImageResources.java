package nl.gallafen.swing.icon2;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import nl.gallafen.common.Platform;
import nl.gallafen.common.SimpleList;
import nl.gallafen.swing.GraphicsUtils;

public final class ImageResources {

    private static Logger logger = Logger.getLogger( ImageResources.class.getName() );

    public static final String CLASSPATH_PREFIX = "!/";

    /**
     * Determines whether a specified resource path belongs to the class path or external file system.
     *
     * @param path - path to inspect
     * @return true if the path belongs to the external file system
     */
    public static final boolean isFileSystemPath( String path ) {
        return !path.startsWith( CLASSPATH_PREFIX );
    }

    /**
     * Load an image file into a NamedImageIcon. Images larger than the requested width and height are scaled down to
     * fit, keeping their aspect ratio.
     *
     * @param filename - image file name
     * @param scaleWidth target width for the image
     * @param scaleHeight target height for the image
     * @return coerced and scaled NamedImageIcon with the image data
     */
    public static final NamedImageIcon loadImage( String filename, int scaleWidth, int scaleHeight ) {
        return loadScaledImage( filename, scaleWidth, scaleHeight, false );
    }

    /**
     * Load an image file into a NamedImageIcon. The image is scaled to fit the requested width and height, keeping its
     * aspect ratio; smaller images are only scaled up when 'keepAspectRatio' is 'true'.
     *
     * @param filename - image file name
     * @param targetWidth target width for the image
     * @param targetHeight target height for the image
     * @param keepAspectRatio whether images smaller than the target are scaled up as well
     * @return coerced and scaled NamedImageIcon with the image data
     */
    public static final NamedImageIcon loadScaledImage( String filename, int targetWidth, int targetHeight, boolean keepAspectRatio ) {
        BufferedImage image = null;
        String name = "";
        if ( filename.startsWith( CLASSPATH_PREFIX ) ) {
            // Only the "!" is dropped, so the leading "/" remains. That keeps the lookup absolute,
            // because a relative name would resolve against the package of ImageResources.
            String resourcePath = filename.substring( 1 );
            URL resourceUrl = ImageResources.class.getResource( resourcePath );
            if ( resourceUrl != null ) {
                try {
                    image = ImageIO.read( resourceUrl );
                }
                catch ( IOException cannotLoadImage ) {
                    logger.warning( "Cannot load image from URL '" + resourcePath + "': " + cannotLoadImage );
                }
                // The name is set whenever the URL exists, even if reading failed. The null check
                // below then rejects that case.
                name = resourceUrl.toExternalForm();
            }
        }
        else {
            try {
                File file = Platform.resolveFile( filename );
                image = ImageIO.read( file );
            }
            catch ( IOException cannotLoadImage ) {
                logger.warning( "Cannot load image from file '" + filename + "': " + cannotLoadImage );
            }
            name = filename;
        }

        //
        // handle image scaling
        //
        if ( image == null || targetWidth == 0 || targetHeight == 0 ) {
            return null;
        }

        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        if ( srcWidth == 0 || srcHeight == 0 ) {
            return null;
        }

        double sy = (double) srcHeight / (double) targetHeight;
        double sx = (double) srcWidth / (double) targetWidth;

        BufferedImage scaledImage = null;
        // The s values are source/target ratios, where a value below 1 means the source is
        // smaller. An exact proportional match is scaled up only when keepAspectRatio is set.
        if ( ( keepAspectRatio || sx > 1.0 ) && sx == sy ) {
            scaledImage = scaleImage( image, targetWidth, targetHeight );
        }
        else if ( ( keepAspectRatio || sy > 1.0 ) && sy > sx ) {
            scaledImage = scaleImage( image, (int) Math.ceil( srcWidth / sy ), targetHeight );
        }
        else if ( ( keepAspectRatio || sx > 1.0 ) && sx > sy ) {
            scaledImage = scaleImage( image, targetWidth, (int) Math.ceil( srcHeight / sx ) );
        }

        // Sources already inside the target without keepAspectRatio are left unscaled.
        if ( scaledImage != null ) {
            // Once replaced, the original image is flushed to release its resources.
            image.flush();
            image = scaledImage;
        }

        return new NamedImageIcon( image, name );
    }

    private static BufferedImage scaleImage( BufferedImage source, int width, int height ) {
        // Opaque sources go to RGB and all others to ARGB, so transparency survives scaling.
        int type = source.getColorModel().getTransparency() == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        int oldWidth = source.getWidth();
        int oldHeight = source.getHeight();
        BufferedImage result = new BufferedImage( width, height, type );
        Graphics2D g = GraphicsUtils.bicubicImageGraphics( result );
        g.drawImage( source, 0, 0, width, height, 0, 0, oldWidth, oldHeight, null );
        g.dispose();
        return result;
    }

    /**
     * Replace file path's start with the ~ if starting with a user's home directory
     *
     * @param file - file to do replacement on
     * @return - home directory replaced file
     */
    public static File toHomeRelative( File file ) {
        if ( file == null ) {
            return null;
        }
        File userHome = Platform.userHome();
        SimpleList<String> paths = SimpleList.create();
        File parent = file.getParentFile();
        // Names are gathered from the leaf upwards and prepended, so the list stays in
        // root-to-leaf order.
        paths.prepend( file.getName() );
        while ( parent != null ) {
            if ( parent.equals( userHome ) ) {

                File result = new File( "~" );
                for ( String path : paths ) {
                    result = new File( result, path );
                }
                return result;
            }
            else {
                paths.prepend( parent.getName() );
                parent = parent.getParentFile();
            }
        }
        // When no ancestor equals the home directory, the original file is returned unchanged.
        return file;
    }

    private ImageResources() {
        // non instantiable
    }
}

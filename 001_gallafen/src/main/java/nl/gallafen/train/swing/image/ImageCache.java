package nl.gallafen.train.swing.image;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import nl.gallafen.cache.ResourceCache;
import nl.gallafen.cache.ScaleSpec;
import nl.gallafen.swing.GraphicsTools;

/**
 * Cache for images.
 */
public final class ImageCache extends ResourceCache
{
    /**
     * Logger for the class.
     */
    static final Logger LOG = Logger.getLogger(ImageCache.class.getName());

    /**
     * Prevent creating disk file as an image cache.
     */
    static
    {
        // Turns off ImageIO's disk cache for the whole JVM, so stream reads are buffered in memory
        // and no temporary files are written.
        ImageIO.setUseCache(false);
    }

    /**
     * Install an image cache.
     */
    public static void installCache()
    {
        install(new ImageCache());
    }

    /**
     * Get the image cache instance.
     *
     * @return the image cache instance
     */
    private static ImageCache getInstance()
    {
        // The cast succeeds only while the installed cache is an ImageCache, as installCache puts
        // in place.
        return (ImageCache) current();
    }

    /**
     * Load the image resource with the specified path.
     *
     * @param urlLike the URL-like path of the image
     * @return a BufferedImage, or null if an error occurred
     */
    public static BufferedImage loadResource(final String urlLike)
    {
        return (BufferedImage) getInstance().get(urlLike, ScaleSpec.DEFAULT);
    }

    /**
     * Load a function image.
     *
     * @param name the name of the function icon
     * @param level the number of the folder holding the icon
     * @return the function image, or null in case of an error.
     */
    public static BufferedImage loadFunctionImage(final String name, final int level)
    {
        // Example: name "stop" at level 2 gives "!/images/functions/2/stop.png", which loadImage
        // treats as an embedded resource.
        final String path = "!/images/functions/" + level + '/' + name + ".png";
        return loadResource(path);
    }

    /**
     * Load an image from an embedded resource or a file and scale it.
     *
     * @param path the path of the image; a leading "!/" marks an embedded resource
     * @param spec the scaling to apply
     * @return the image, or null if it cannot be loaded
     */
    public BufferedImage loadImage(final String path, final ScaleSpec spec)
    {
        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine("Load image: " + path);
        }
        BufferedImage image = null;
        if (path.startsWith("!/"))
        {
            // Image is an embedded resource.
            final String embeddedPath = path.substring(1);
            final URL url = getResourceUrl(embeddedPath);
            if (url != null)
            {
                try
                {
                    // ImageIO.read returns null for data it cannot decode, and scaleToFit passes
                    // that null through unchanged.
                    image = scaleToFit(readUrl(url), spec);
                }
                catch (final IOException ex)
                {
                    if (LOG.isLoggable(Level.WARNING))
                    {
                        LOG.warning("Cannot load image from URL '" + embeddedPath + "': " + ex);
                    }
                }
            }
        }
        else
        {
            // Image is a file.
            try
            {
                final File file = getFile(path);
                // A missing file gives a null image rather than an exception.
                if (file.exists())
                {
                    image = scaleToFit(readFile(file), spec);
                }
                else if (LOG.isLoggable(Level.FINE))
                {
                    LOG.warning("Image file not found'" + path + '\'');
                }
            }
            catch (final IOException ex)
            {
                if (LOG.isLoggable(Level.WARNING))
                {
                    LOG.warning("Cannot load image from file '" + path + "': " + ex);
                }
            }
        }
        return image;
    }

    /**
     * Read an image from a file.
     *
     * @param file the file to read from
     * @return the image, or null if it cannot be decoded
     * @throws IOException if reading fails
     */
    private static BufferedImage readFile(final File file) throws IOException
    {
        return ImageIO.read(file);
    }

    /**
     * Read an image from a URL.
     *
     * @param url the URL to read from
     * @return the image, or null if it cannot be decoded
     * @throws IOException if reading fails
     */
    private static BufferedImage readUrl(final URL url) throws IOException
    {
        if (LOG.isLoggable(Level.FINE))
        {
            // The timing is taken only when FINE logging is on, so the normal path pays nothing
            // for it.
            final long begin = System.currentTimeMillis();
            final BufferedImage image = ImageIO.read(url);
            final long time = System.currentTimeMillis() - begin;
            LOG.fine("Image '" + url.getPath() + "'loads in " + time + " ms");
            return image;
        }
        else
        {
            return ImageIO.read(url);
        }
    }

    /**
     * Read an image from a stream.
     *
     * @param in the stream to read from
     * @return the image, or null if it cannot be decoded
     */
    protected final BufferedImage readStream(final InputStream in)
    {
        try
        {
            return ImageIO.read(in);
        }
        catch (final IOException ex)
        {
            // The IOException leaves unchecked, because read(InputStream) declares no checked
            // exceptions.
            throw sneakyThrow(ex);
        }
    }

    @Override
    public final String write(final OutputStream out, final Object resource)
    {
        // Any resource that is not a BufferedImage returns null and writes nothing.
        if (resource instanceof BufferedImage)
        {
            return writeImage(out, (BufferedImage) resource);
        }
        else
        {
            return null;
        }
    }

    private static String writeImage(final OutputStream out, final BufferedImage image)
    {
        try
        {
            // The format name returned is the one ImageIO writes with, so callers can record how
            // the bytes were encoded.
            final String format = formatFor(image);
            ImageIO.write(image, format, out);
            return format;
        }
        catch (final IOException e)
        {
            throw sneakyThrow(e);
        }
    }

    private static String formatFor(final BufferedImage image)
    {
        String format;

        if (image == null)
        {
            format = null;
        }
        else if (image.getColorModel().hasAlpha())
        {
            format = "png";
        }
        else if (image.getWidth() * image.getHeight() <= 4096)
        {
            // Small opaque images are stored as PNG.
            format = "png";
        }
        else
        {
            // Larger opaque images are stored as JPEG.
            format = "jpg";
        }
        return format;
    }

    /**
     * Scale the origin image to fit the requested width and height while maintaining
     * the aspect ratio.
     *
     * Note that this method may return the actual origin image.
     *
     * @param image the origin image
     * @param spec the maximum target dimensions
     * @return the scaled image, the origin image, or null if image is null or empty
     */
    private static BufferedImage scaleToFit(final BufferedImage image, final ScaleSpec spec)
    {
        final BufferedImage result;
        // With no scaling requested the decoded image itself is returned, not a copy.
        if (image == null || spec.isUnscaled())
        {
            result = image;
        }
        else
        {
            // Avoid zero division errors
            int width = image.getWidth();
            int height = image.getHeight();
            // A zero side would make the ratio zero and lead to division by zero further down.
            if (width == 0 || height == 0)
            {
                result = null;
            }
            else if (spec.fits(width, height))
            {
                result = image;
            }
            else
            {
                final int maxWidth = spec.getMaxWidth();
                final int maxHeight = spec.getMaxHeight();

                // Make sure the aspect ratio is maintained,
                // so the image is not distorted
                final double heightFactor = (double) height / (double) maxHeight;
                final double widthFactor = (double) width / (double) maxWidth;
                // The larger ratio decides which side is clamped. Example: 400x200 into 100x100
                // gives ratios 4 and 2, so the result is 100x50.
                if (heightFactor > widthFactor)
                {
                    // ceil keeps the scaled side at least 1 pixel when a very thin image is
                    // scaled.
                    width = (int) Math.ceil((double) width / heightFactor);
                    height = maxHeight;
                }
                else
                {
                    width = maxWidth;
                    height = (int) Math.ceil((double) height / widthFactor);
                }
                result = scaleImage(image, width, height);
            }
        }
        return result;
    }

    /**
     * Scale the origin image to the requested width and height.
     *
     * @param image the origin image
     * @param newWidth the new image width in pixels
     * @param newHeight the new image height in pixels
     * @return scaled image
     */
    private static BufferedImage scaleImage(final BufferedImage image, final int newWidth,
        final int newHeight)
    {
        final int type;
        // Opaque sources get an RGB target, all others ARGB, so transparency is kept.
        if (image.getColorModel().getTransparency() == Transparency.OPAQUE)
        {
            type = BufferedImage.TYPE_INT_RGB;
        }
        else
        {
            type = BufferedImage.TYPE_INT_ARGB;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        final BufferedImage destination = new BufferedImage(newWidth, newHeight, type);
        final Graphics2D g = GraphicsTools.createGraphics(destination);
        g.drawImage(image, 0, 0, newWidth, newHeight, 0, 0, width, height, null);
        // The Graphics2D must be disposed to release its native resources.
        g.dispose();
        return destination;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object read(final InputStream in)
    {
        return readStream(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object create(final String urlLike, final ScaleSpec spec)
    {
        return loadImage(urlLike, spec);
    }

    /**
     * Rethrow a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        // The unchecked cast erases to Throwable, so this throws the original checked exception;
        // the return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}

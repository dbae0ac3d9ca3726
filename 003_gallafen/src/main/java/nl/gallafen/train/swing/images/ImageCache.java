/*
 * Loads images from the file system, or from resources when the path starts with "!/", and scales
 * them down to fit a Limit. It also encodes images as PNG or JPEG. Once install has registered an
 * instance as the default codec, the static loaders go through that codec's get method. Loading
 * calls readImage, which reads the bytes, passes the result through fitImage, and uses resizeImage
 * when scaling is needed.
 */
package nl.gallafen.train.swing.images;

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

import nl.gallafen.cache.ImageCodec;
import nl.gallafen.cache.Limit;
import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.util.Clock;

/**
 * Image codec that loads images from files or resources
 * and fits them to a size limit.
 *
 * @see nl.gallafen.cache.ImageCodec
 */
public final class ImageCache extends ImageCodec {

    static final Logger logger = Logger.getLogger(ImageCache.class.getName());

    static {
        // This runs once, when the class loads. It makes ImageIO cache streams in memory rather
        // than in temporary files.
        ImageIO.setUseCache(false);
    }

    public static void install() {
        setDefaultCodec(new ImageCache());
    }

    /**
     * The static loaders depend on install having run first. If a codec of another type is the
     * default, this cast throws ClassCastException.
     */
    private static ImageCache current() {
        return (ImageCache) getDefaultCodec();
    }

    /**
     * Loads an image without size limit.
     */
    public static BufferedImage loadResource(String subpath) {
        return (BufferedImage) current().get(subpath, Limit.UNLIMITED);
    }

    /**
     * Loads the function image for the given name and version.
     */
    public static BufferedImage loadFunctionImage(String prefix, int version) {
        // For example, prefix "horn" with version 2 gives "!/images/functions/2/horn.png".
        return loadResource("!/images/functions/" + version + "/" + prefix + ".png");
    }

    /**
     * Loads an image from a file or a resource path
     * prefixed with <CODE>"!/"</CODE>.
     */
    public BufferedImage readImage(String path, Limit limit) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Load image: " + path);
        }
        BufferedImage image = null;
        if (path.startsWith("!/")) {
            // Only the "!" is removed, so the leading slash stays: "!/images/a.png" becomes
            // "/images/a.png".
            String subpath = path.substring(1);
            URL url = getResource(subpath);
            // A resource that cannot be found leaves image null, and nothing is logged.
            if (url != null) {
                try {
                    image = fitImage(readUrl(url), limit);
                } catch (IOException exc) {
                    if (logger.isLoggable(Level.WARNING)) {
                        logger.warning("Cannot load image from URL '" + subpath + "': " + exc);
                    }
                }
            }
        } else {
            try {
                File file = resolve(path);
                if (file.exists()) {
                    image = fitImage(readFile(file), limit);
                } else if (logger.isLoggable(Level.FINE)) {
                    logger.warning("Image file not found'" + path + '\'');
                }
            } catch (IOException exc) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning("Cannot load image from file '" + path + "': " + exc);
                }
            }
        }
        return image;
    }

    /**
     * Reads an image from a file.
     */
    private static BufferedImage readFile(File file) throws IOException {
        return ImageIO.read(file);
    }

    /**
     * Reads an image from a URL.
     */
    private static BufferedImage readUrl(URL url) throws IOException {
        // The read is timed only when FINE logging is enabled, so normal loads skip the clock
        // calls.
        if (logger.isLoggable(Level.FINE)) {
            long start = System.nanoTime();
            BufferedImage result = ImageIO.read(url);
            long elapsed = Clock.millisSince(start);
            logger.fine("Image '" + url.getPath() + "'loads in " + elapsed + " ms");
            return result;
        } else {
            return ImageIO.read(url);
        }
    }

    /**
     * Reads an image from a stream.
     */
    protected final BufferedImage readStream(InputStream input) throws IOException {
        return ImageIO.read(input);
    }

    /**
     * Writes an image to an output stream and returns the format name.
     */
    @Override
    public final String encode(OutputStream out, Object value) throws IOException {
        // A value that is not a BufferedImage writes nothing and returns null as the format name.
        if (value instanceof BufferedImage) {
            return writeImage(out, (BufferedImage) value);
        } else {
            return null;
        }
    }

    /**
     * Writes an image to an output stream and returns the format name.
     */
    private static String writeImage(OutputStream out, BufferedImage image) throws IOException {
        String mime = formatName(image);
        ImageIO.write(image, mime, out);
        return mime;
    }

    /**
     * Returns the format name for the output image.
     */
    private static String formatName(BufferedImage image) {
        if (image == null) {
            return null;
        } else if (image.getColorModel().hasAlpha()) {
            return "png";
        } else {
            // For an opaque image, an area up to 4096 pixels stays PNG. For example, 64×64 is
            // exactly 4096 and gives "png", while 100×50 is 5000 and gives "jpg".
            return image.getWidth() * image.getHeight() <= (64 * 64) ? "png" : "jpg";
        }
    }

    /**
     * Fits an image to the specified limits.
     */
    private static BufferedImage fitImage(BufferedImage image, Limit limit) {
        if (image == null || limit.isUnlimited()) {
            return image;
        } else {
            int w = image.getWidth();
            int h = image.getHeight();
            // A zero-sized image cannot be scaled by the ratios below, so it is dropped as null.
            if (w == 0 || h == 0) {
                return null;
            } else if (limit.fits(w, h)) {
                return image;
            } else {
                int bw = limit.getWidth();
                int bh = limit.getHeight();
                double f;
                // The side with the larger ratio to its bound is fixed to that bound, and the
                // other side is divided by the same factor and rounded up, which keeps the aspect
                // ratio. For example, 400×200 within 100×100 gives ratios 2 (height) and 4
                // (width), so the result is 100×ceil(200/4) = 100×50. A 200×400 image gives 50×100
                // instead.
                if ((f = (double) h / bh) > (double) w / bw) {
                    return resizeImage(image, (int) Math.ceil((double) w / f), bh);
                } else {
                    f = (double) w / bw;
                    return resizeImage(image, bw, (int) Math.ceil((double) h / f));
                }
            }
        }
    }

    /**
     * Produces a resized copy of the given image.
     */
    private static BufferedImage resizeImage(BufferedImage image, int width, int height) {
        // Opaque sources go into an RGB buffer. All others go into ARGB, so their transparency
        // survives the scaling.
        boolean opaque = image.getColorModel().getTransparency() == Transparency.OPAQUE;
        int imageType = opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        BufferedImage result = new BufferedImage(width, height, imageType);
        Graphics2D g = GraphicsUtils.bicubicImageGraphics(result);
        // The whole source rectangle is drawn into the whole target rectangle, which does the
        // actual scaling.
        g.drawImage(image, 0, 0, width, height, 0, 0, sourceWidth, sourceHeight, null);
        g.dispose();
        return result;
    }

    @Override
    protected Object decode(InputStream stream) throws IOException {
        // Decoding ignores limits and returns the image at full size.
        return readStream(stream);
    }

    @Override
    public Object load(String path, Limit limit) {
        // Loading by path goes through readImage, so the Limit is applied and failures come back
        // as null rather than as exceptions.
        return readImage(path, limit);
    }
}

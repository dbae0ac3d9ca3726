package nl.gallafen.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.logging.Logger;

import nl.gallafen.io.PacketWriter;
import nl.gallafen.io.Reader;
import nl.gallafen.util.Platform;

/**
 * Reads and writes images, with a JVM level cache and path lookup.
 */
public abstract class ImageCodec implements Loader {

    static final Logger LOG = Logger.getLogger(ImageCodec.class.getName());

    public static final String ARCHIVE_SEPARATOR = "!/";

    /** Image formats */

    public static final String JPG = "jpg";
    public static final String PNG = "png";

    private static volatile ImageCodec defaultCodec = new NullImageCodec(1);

    protected static final void setDefaultCodec(ImageCodec codec) {
        if (ImageCodec.defaultCodec != codec) {
            ImageCodec.defaultCodec = codec;
        }
    }

    /**
     * Looks up a resource relative to this class.
     */
    protected static URL getResource(String path) {
        return ImageCodec.class.getResource(path);
    }

    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @return the default codec
     */
    public static ImageCodec getDefaultCodec() {
        return defaultCodec;
    }

    /**
     * @param resource path
     * @return true if the specified resource was found in the default codec's cache
     */
    public static boolean contains(String resource) {
        return getDefaultCodec().isCached(resource);
    }

    /**
     * @return image or null when not found
     */
    public static Object loadFromClasspath(String path) {
        return getDefaultCodec().get(path, Limit.UNLIMITED);
    }
    
    public static Object loadWithLimit(String path, Limit limit) {
        return getDefaultCodec().get(path, limit);
    }

    /////////////////////////////////////////////////////////////////////////////////////////

    private volatile File baseDirectory = Platform.getUserHome();
    private final ImageCache cache;

    protected ImageCodec() {
        this(128);
    }

    protected ImageCodec(int cacheSize) {
        this.cache = ImageCache.create(this, cacheSize);
    }

    public final void setBaseDirectory(File dir) {
        if (baseDirectory.equals(dir)) {
            return;
        }
        this.baseDirectory = dir;
        cache.clear();
    }
    
    /**
     * A leading ~ is relative to the user home, absolute paths stay as they are,
     * other names are relative to the base directory.
     */
    protected final File resolve(String fileName) {
        if (fileName.isEmpty()) {
            return null;
        }
        final char ch0 = fileName.charAt(0);
        if (ch0 == '~') {
        	fileName = fileName.substring(1).replace('\\', File.separatorChar);
            return new File(Platform.getUserHome(), fileName);
        } else if (ch0 == File.separatorChar) {
            return new File(fileName);
        } else if (Character.isUpperCase((int) ch0) && fileName.indexOf(':') == 1) {
            return new File(fileName);
        }
        return new File(baseDirectory, fileName);
    }

    /**
     * @return true when the image was stored on JVM cache
     */
    public final boolean isCached(String name) {
        return cache.contains(name);
    }

    /**
     * Loads an image on the specified location or return it from cache.
     * @return image
     */
    public final Object get(String key, Limit limit) {
    	return cache.getOrLoad(key, limit);
    }

    /**
     * Reads an image from the reader and stores it in cache when a resource name is given.
     */
    public final Object readAndStore(String resource, Reader reader) {
        final Object im = readImage(reader);
        if (resource != null && im != null) {
            cache.put(resource, im);
        }
        return im;
    }
    
    /**
     * Decodes an image from the stream and stores it in cache when a resource name is given.
     */
    public final Object loadAndStore(InputStream is, String resource) throws IOException {
        final Object im = decode(is);
        if (resource != null && im != null) {
            cache.put(resource, im);
        }
        return im;
    }

    /**
     * Reads an image from a sub-stream of the reader.
     * @return image or null when the sub-stream is empty or cannot be decoded
     */
    protected Object readImage(Reader reader) {
        try {
            final InputStream is = reader.readSubStream();
            if (is.available() == 0) {
                is.close();
                return null;
            }
            Object im = null;
            try {
                im = decode(is);
            } catch (Exception ex) {
                if (!(ex instanceof IOException)) {
                    throw ex;
                }
                LOG.warning("While reading an image from a buffer: " + ex);
            } finally {
                is.close();
            }
            return im;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Decodes an image from the stream.
     */
    protected abstract Object decode(InputStream in) throws IOException;

    public final void write(PacketWriter writer, Object im) {
        String format = null;
        if (im != null) {
            final OutputStream os = writer.openOutputStream();
            try {
                try {
                    format = encode(os, im);
                } finally {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (format == null) {
            // write no data
            writer.writeByteArray((byte[]) null);
        }
    }

    /**
     * @return null when not done
     */
    public abstract String encode(OutputStream o, Object targetIm) throws IOException;

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}

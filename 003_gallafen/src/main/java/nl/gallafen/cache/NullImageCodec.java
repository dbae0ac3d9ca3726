/*
 * A codec that loads nothing, decodes nothing and encodes nothing. ImageCodec installs it as its
 * initial default with a cache of size 1.
 */
package nl.gallafen.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class NullImageCodec extends ImageCodec {

    NullImageCodec(int cacheSize) {
        super(cacheSize);
    }

    @Override
    public Object load(String key, Limit limit) {
        return null;
    }

    /**
     * The IOException escapes despite the missing throws clause. ImageCodec.readImage catches it
     * and logs a warning.
     */
    @Override
    protected Object decode(InputStream in) {
        try {
            throw new IOException("Cannot read image");
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * A null result makes ImageCodec.write emit a null byte array.
     */
    @Override
    public String encode(OutputStream o, Object image) {
        return null;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}

package nl.gallafen.codec;

import java.io.Closeable;

/**
 * A buffered source of bytes that can be read line by line.
 */
public interface Source extends Closeable {

    /**
     * Reads bytes until the end of a line into the array; the line break is stored as a null
     * byte.
     *
     * @param b the array to store the bytes in
     * @param startPos position in the array to store the first byte
     * @param maxLen maximum number of bytes to read
     * @return number of bytes stored, the null byte of a line break included, or -1 at the end
     *         of the stream
     */
    int readLine(byte[] b, int startPos, int maxLen);
}

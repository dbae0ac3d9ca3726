package nl.gallafen.train.control;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import nl.gallafen.io.ByteMessage;

/**
 * Byte-level helpers over a stream; subclasses define how a message is framed.
 */
public abstract class StreamMessageReader implements MessageReader {
    public static final byte LINE_FEED = (byte)0x0A;
    public static final byte CARRIAGE_RETURN = (byte)0x0D;
    protected final InputStream input;

    public StreamMessageReader(InputStream input) {
        this.input = input;
    }

    /**
     * Returns number of bytes available for reading.
     * 
     * @throws IOException
     * 
     * @see InputStream#available()
     */
    protected final int available() throws IOException {
        return input.available();
    }

    /**
     * Reads a single byte.
     * 
     * @return the next byte
     * 
     * @throws EOFException
     * @throws IOException
     */
    protected final int readByte() throws IOException {
        // read() returns -1 at end of stream; this becomes an EOFException, so callers get only
        // values in 0..255.
        int arg = input.read();
        if (arg < 0) {
            throw new EOFException("No protocol input");
        }
        return arg;
    }


    /**
     * Reads exactly the given number of bytes into the buffer.
     * 
     * @param bytes the buffer
     * @param pos the position in the buffer
     * @param num the number of bytes to be read into {@code bytes}
     * 
     * @return the number of bytes read
     * 
     * @exception EOFException if the input ends before {@code num} bytes are read
     * @exception IOException if the input cannot be read
     */
    protected final int readFully(byte[] bytes, int pos, int num) throws IOException {
        int total = 0;
        while (total < num) {
             // A single read may return fewer bytes than requested, so the loop continues until
             // num bytes are read. On success the result always equals num.
             int read = input.read(bytes, pos + total, num - total);
             if (read < 0) {
            	 throw new EOFException("Reader input ended");
             }
             total += read;
        }
        return total;
    }
    public abstract ByteMessage readMessage() throws IOException;
}

package nl.gallafen.train.rmx;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.Hex;
import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Checksums;
import nl.gallafen.train.control.StreamMessageReader;

public class RmxBusMessageReader extends StreamMessageReader {

    private static final int START_BYTE = 0x7D;
    private static Logger logger = Logger.getLogger(RmxBusMessageReader.class.getName());
    /**
     * The 256-byte buffer covers the largest length a single length byte can give.
     */
    private final byte[] buffer = new byte[256];

    public RmxBusMessageReader (InputStream in)
    {
        super(in);
    }

    public RmxBusMessage readMessage11 () throws IOException
    {
        // Bytes before the start byte are dropped; null is returned when no further input is
        // available.
        int b = readByte();
        while (b != START_BYTE) {
            if (available() == 0) {
                return null;
            }
            b = readByte();
        }
        int size = readByte();
        int bytes = 0;
        buffer[bytes++] = (byte) b;
        buffer[bytes++] = (byte) size;
        // Reads the rest of the frame; the length byte counts the start and length bytes too.
        bytes += readFully(buffer, bytes, size - 2);
        if (bytes != size) {
            logger.warning("No complete message read");
            return null;
        }
        RmxBusMessage rMessage = RmxBusMessage.fromBytes(buffer, 0, bytes);
        // XOR over the full frame, checksum included, is zero for a valid frame.
        byte checksum = Checksums.xorChecksum(buffer, 0, bytes);
        if (checksum != 0) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning(Hex.binaryWithPrefix(checksum, 8, "Checksum not correct: "));
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Wrong message: " + rMessage);
                }
            }
            return null;
        }
        return rMessage;
    }

    @Override
    public ByteMessage readMessage () throws IOException
    {
        return readMessage11();
    }

}

/*
 * Reads one length-prefixed Art-Net packet per call: two big-endian bytes give the size, and that
 * many bytes become an ArtNetPacket whose op code comes from byte 9.
 */
package nl.gallafen.train.artnet;

import java.util.function.Consumer;

import nl.gallafen.io.ThreadedInputStream;
import nl.gallafen.train.accessory.AbstractMessageReader;

/**
 * A message reader for Art-Net.
 */
public final class ArtNetReader extends AbstractMessageReader {
    private final byte[] lengthBuffer = new byte[2];
    
    public ArtNetReader(ThreadedInputStream input) {
        super(input);
    }
    
    @Override
    public void read(Consumer consumer) {
        readFully(lengthBuffer, 0, lengthBuffer.length);
        // Bytes 0x00 and 0xEF give 239.
        final int eCount = ((lengthBuffer[0] & 0xFF) << 8) | (lengthBuffer[1] & 0xFF);
        byte[] array = new byte[eCount];
        readFully(array, 0, eCount);
        consumer.accept(new ArtNetPacket(array));
    }
}

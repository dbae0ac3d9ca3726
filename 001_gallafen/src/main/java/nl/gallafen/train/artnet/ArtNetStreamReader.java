/*
 * Reads length-prefixed frames from a threaded input stream and queues each payload as an
 * ArtNetPacket, one frame per read call, reusing the two-byte length buffer.
 */
package nl.gallafen.train.artnet;

import java.util.function.Consumer;

import nl.gallafen.codec.ThreadedInputStream;
import nl.gallafen.train.control.StreamReader;

/**
 * Art-Net stream reader.
 */
public final class ArtNetStreamReader extends StreamReader {
    
    private final byte[] lengthBytes;

    public ArtNetStreamReader(ThreadedInputStream stream) {
        
        super(stream);
        
        lengthBytes = new byte[2];
    }

    @Override
    public void read(Consumer queue) {
        
        // Read length
        readFully(lengthBytes, 0, 2);
        // The length is big-endian and unsigned: bytes 0x01 0x02 give 258, and the range is 0 to
        // 65535.
        int length = (lengthBytes[0] & 0xff) << 8 | lengthBytes[1] & 0xff;
        
        // Read payload
        byte[] bytes = new byte[length];
        readFully(bytes, 0, length);

        queue.accept(new ArtNetPacket(bytes));
    }

}

package nl.gallafen.train.bidib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.accessory.StreamReader;
import nl.gallafen.train.accessory.net.ProcessingServer;
import nl.gallafen.train.accessory.net.StreamSession;

/**
 * Socket connection exchanging BiDiB messages.
 * 
 * <p>Uses byte stuffing when writing BiDiB frames.
 */
public final class SerialConnection extends StreamSession {

    /** Buffer size of streams in bytes. */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Constructs a connection that reads BiDiB-messages from the socket.
     * 
     * @param parent server that accepted the socket
     * @param socket to connect to
     */
    public SerialConnection(final ProcessingServer parent, final Socket socket) {
        super(parent, socket);
    }

    protected BidibReader wrapInput(final InputStream is) {
        return new ByteStreamReader(new BufferedInputStream(is, BUFFER_SIZE));
    }

    protected FrameWriter wrapOutput(final OutputStream os) {
        return new EscapingWriter(new BufferedOutputStream(os, BUFFER_SIZE));
    }

    @Override
    protected MessageSink createWriter(final OutputStream os) {
        return wrapOutput(os);
    }

    @Override
    protected StreamReader createReader(final InputStream is) {
        return wrapInput(is);
    }
}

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
 * <p>Uses length-bytes when writing BiDiB frames.
 */
public final class TcpConnection extends StreamSession {

    /** Buffer size of streams in bytes. */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Constructs a connection that reads BiDiB-messages from the socket.
     * 
     * @param parent server that accepted the socket
     * @param socket connection to accept
     */
    public TcpConnection(final ProcessingServer parent, final Socket socket) {
        super(parent, socket);
    }

    protected BidibReader wrapInput(final InputStream is) {
        return new PlainReader(new BufferedInputStream(is, BUFFER_SIZE));
    }

    protected FrameWriter wrapOutput(final OutputStream os) {
        return new LengthPrefixedWriter(new BufferedOutputStream(os, BUFFER_SIZE));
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

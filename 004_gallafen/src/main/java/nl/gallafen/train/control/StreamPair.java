package nl.gallafen.train.control;

import java.io.OutputStream;

import nl.gallafen.io.ThreadedBufferedInput;

/**
 * Container for streams to a link.
 */
public final class StreamPair extends Connection {
    /** Output stream. */
    private final OutputStream output;
    /** Input stream. */
    private final ThreadedBufferedInput channel;

    /**
     * Simple connection over a pair of I/O streams. The input is started.
     *
     * @param output The output to send requests to the base link.
     * @param channel The input to receive responses from the base link.
     */
    StreamPair(OutputStream output, ThreadedBufferedInput channel) {
	this.output = output;
	this.channel = channel;
	// The reader starts as soon as the pair is built, so responses are buffered from the moment it
	// exists.
	this.channel.start();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OutputStream getOutputStream() {
	return this.output;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ThreadedBufferedInput getInputStream() {
	return this.channel;
    }

    

}

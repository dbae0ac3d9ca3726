/*
 * Variant for links that frame messages with two prefix bytes. Writes send 0xff 0xfe before each
 * frame, and reads parse at offset 2. sendCommand uses sendAndWaitReply, which retries busy
 * replies and consumes events, and then passes the reply to checkResult.
 */
package nl.gallafen.train.xpressnet;

import java.io.IOException;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

public abstract class PrefixedXpressNetConnection extends XpressNetConnection {

    public PrefixedXpressNetConnection(final Connection deviceManager, final ConnectionListener connectionWatcher) {
        super(deviceManager, connectionWatcher);
    }

    // ----------------------------------------------------------------------
    // Non-Abstract

    @Override
    protected synchronized Message readMessage2() throws IOException {
        return this.buffer.readMessageAt(2);
    }

    @Override
    protected synchronized void writeMessage(final Message message) throws IOException {
        // The prefix and frame are written within one synchronized call.
        this.output.write(0xff);
        this.output.write(0xfe);
        super.writeMessage(message);
    }

    @Override
    public synchronized boolean sendCommand(final Message command) throws IOException {
        final Message reply = this.sendAndWaitReply(command);
        return this.checkResult(command, reply);
    }

    @Override
    protected boolean isExpectedReply(final Message request, final Message incoming) {
        final boolean ok;
        // A prefixed frame counts as an event only when its prefix is 0xff 0xfd. Any other prefix
        // returns false without the base class's type checks. Frames with no prefix use those
        // checks.
        if ((incoming != null) && (incoming.getOffset() == 2)) {
            ok = (incoming.getByte(0) == 0xff) && (incoming.getByte(1) == 0xfd);
        } else {
            ok = super.isExpectedReply(request, incoming);
        }
        return ok;
    }

    @Override
    protected ByteMessage readMessage() throws IOException {
        return this.readMessage2();
    }
}

package nl.gallafen.train.bidib;

import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.accessory.StreamReader;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.ImmutableList;

/**
 * BiDiB connection on a device, passing messages to the nodes of its tree.
 */
public final class BidibConnection extends ThreadedReader implements AddressListener {

    private final NodeTree tree;

    public static BidibConnection create(final DeviceIo device, final IoErrorListener session,
            final BlockProcessor processor, final boolean lengthPrefixed) {
        final MessageSink writer;
        final AbstractMessageReader reader;
        if (lengthPrefixed) {
            writer = new LengthPrefixedWriter(device.getOutput());
            reader = new PlainReader(device.getInput());
        } else {
            writer = new EscapingWriter(device.getOutput());
            reader = new ByteStreamReader(device.getInput());
        }
        return new BidibConnection(device, session, writer, reader, processor);
    }

    /**
     * Constructs a BiDiB connection on a device.
     *
     * @param device to read from and write to
     * @param errorHandler to receive errors from this connection
     * @param writer MessageSink to send messages with
     * @param reader StreamReader to receive messages with
     * @param processor BlockProcessor to handle read and to be sent blocks
     */
    private BidibConnection(final DeviceIo device, final IoErrorListener errorHandler, final MessageSink writer,
            final StreamReader reader, final BlockProcessor processor) {
        super("BiDiB", device, errorHandler, processor, writer, reader);
        this.tree = new NodeTree();
    }

    /**
     * Returns true when no node of the tree handles the message.
     *
     * @param msg to check
     * @return true if the message is not handled by a node
     */
    protected boolean isUnhandled(final Response msg) {
        final var node = findNode(msg);
        return node == null || !node.accepts(msg);
    }

    @Override
    public NodeTree nextMessage() {
        return this.tree;
    }

    @Override
    public void onResponse(final Response msg) {
        send(msg);
    }

    @Override
    public void onNotify(final ImmutableList<Response> btw) {
        sendAll(btw);
    }

    public Node findNode(final Response msg) {
        final var address = msg.getAddress();
        return this.tree.findNode(address);
    }

    @Override
    protected boolean accepts(final ByteData msg) {
        return isUnhandled((Response) msg);
    }
}

package nl.gallafen.train.bidib;

import nl.gallafen.train.accessory.net.MessageProcessor;
import nl.gallafen.train.model.Layout;

/**
 * Instantiates the appropriate receiver based on properties.
 */
public final class TransportFactory {

    private static final String RECEIVER_TYPE = System.getProperty(
            "bidib.receiver.type",
            "serial");

    public static BidibTransport newTransport(final Layout layout, final int port,
            final MessageProcessor processor) {
        final var rt = RECEIVER_TYPE.toLowerCase();
        if (rt.startsWith("seri")) {
            return new SerialTransport(layout, port, processor);
        } else if (rt.startsWith("tcp") || rt.startsWith("stream")) {
            return new TcpTransport(layout, port, processor);
        } else if (rt.startsWith("udp") || rt.startsWith("data")) {
            return new BidibConnection2(layout, port, processor);
        }
        return null;
    }

    private TransportFactory() {
    }
}

/*
 * Picks a BiDiB transport from the bidib.receiver.type system property, which is read once when
 * the class loads and defaults to serial.
 */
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
        final var receiverType = RECEIVER_TYPE.toLowerCase();
        // Prefixes are matched on the lower-cased value, so Serial or TCP-stream also select a
        // transport.
        if (receiverType.startsWith("seri")) {
            return new SerialTransport(layout, port, processor);
        } else if (receiverType.startsWith("tcp") || receiverType.startsWith("stream")) {
            return new TcpTransport(layout, port, processor);
        } else if (receiverType.startsWith("udp") || receiverType.startsWith("data")) {
            return new BidibConnection2(layout, port, processor);
        }
        // Any unmatched value returns null rather than a default transport.
        return null;
    }

    private TransportFactory() {
    }
}

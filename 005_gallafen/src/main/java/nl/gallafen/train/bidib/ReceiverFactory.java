package nl.gallafen.train.bidib;

import nl.gallafen.train.model.Layout;
import nl.gallafen.train.system.net.ServerOwner;

/**
 * A static utility class to create Receiver objects.
 */
public final class ReceiverFactory {

	/**
	 * Read once at class load; changing the property later has no effect.
	 */
	private static final String RECEIVER_TYPE = System.getProperty("bidib.receiver.type", "serial");

	/** No instantiation of this class allowed. */
	private ReceiverFactory() { }

	/**
	 * Creates a new receiver of the configured type.
	 * @param layout Layout
	 * @param port int
	 * @param session ServerOwner
	 * @return Receiver, or null for an unknown type
	 */
	public static Receiver create(final Layout layout, final int port, final ServerOwner session) {
		// Matching is by prefix and case-insensitive, so "Serial", "TCP/IP" or "datagram" all
		// select a receiver; an unmatched type gives null, which callers must handle.
		final String t = RECEIVER_TYPE.toLowerCase();
		if(t.startsWith("seri")) {
			return new SerialReceiver(layout, port, session);
		}
		if(t.startsWith("tcp") || t.startsWith("stream")) {
			return new TcpReceiver(layout, port, session);
		}
		if(t.startsWith("udp") || t.startsWith("data")) {
			return new UdpReceiver(layout, port, session);
		}
		return null;
	}
}

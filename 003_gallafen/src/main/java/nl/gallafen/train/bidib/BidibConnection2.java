/*
 * UDP server for the BiDiB protocol, listening on 62875 unless another port is given. It creates
 * one BidibClient per remote address and port, and passes outgoing responses to the inherited
 * broadcast.
 */
package nl.gallafen.train.bidib;

import java.net.InetAddress;

import nl.gallafen.train.accessory.net.BroadcastServer;
import nl.gallafen.train.accessory.net.MessageProcessor;
import nl.gallafen.train.accessory.net.RemoteClient;
import nl.gallafen.train.accessory.net.ProtocolType;
import nl.gallafen.train.model.Layout;

public final class BidibConnection2 extends BroadcastServer implements BidibTransport {

	public BidibConnection2(Layout layout, MessageProcessor messageListener) {
		// Default port used by the two-argument constructor.
		this(layout, 62875, messageListener);
	}

	public BidibConnection2(Layout layout, int port, MessageProcessor messageListener) {
		super(layout, port, 512, messageListener);
	}

	@Override
	public String getName() {
		return "BiDiB";
	}

	@Override
	public ProtocolType getType() {
		return ProtocolType.BIDIB;
	}

	protected BidibClient newSession(InetAddress addr, int port) {
		return new BidibClient(this, addr, port);
	}

	@Override
	protected RemoteClient createRemote(InetAddress addr, int port) {
		return newSession(addr, port);
	}

	@Override
	public void deliver(Response message) {
		super.broadcast(message);
	}

}

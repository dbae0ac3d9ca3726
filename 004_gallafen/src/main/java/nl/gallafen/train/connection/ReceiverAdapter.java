/*
 * Bridges the message receiver to a LocoNetSession. Each received ByteMessage is cast to
 * LocoNetMessage and passed to the session's handleMessage, so a message of any other type fails
 * with ClassCastException.
 */
package nl.gallafen.train.connection;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class ReceiverAdapter extends MessageReceiver {

	final LocoNetSession owner;

	ReceiverAdapter(LocoNetSession owner, Connection port, ConnectionListener sink, boolean requestEcho) {
		super(port, sink, requestEcho);
		this.owner = owner;
	}

	protected void dispatch(LocoNetMessage message) {
		owner.handleMessage(message);
	}

	@Override
	protected void onReceive(ByteMessage message) {
		dispatch((LocoNetMessage) message);
	}
}

/*
 * Drives the connection's reader thread: each step handles one incoming message, and an unclean
 * finish disconnects the client through refresh.
 */
package nl.gallafen.train.layout;

import nl.gallafen.thread.LoopTask;

class ClientLoop extends LoopTask {
	final ClientConnection2 client;

	ClientLoop(ClientConnection2 client) {
		super();
		this.client = client;
	}

	@Override
	public boolean step() {
		return client.receiveNext();
	}

	@Override
	public void onFinish(boolean clean) {
		if (!clean) {
			client.refresh();
		}
	}
}

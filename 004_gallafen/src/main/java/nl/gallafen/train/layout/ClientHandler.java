package nl.gallafen.train.layout;

import nl.gallafen.train.decode.ItemWriter;
import nl.gallafen.train.decode.TrainMessage;

class ClientHandler extends ClientUpdater {
	final ClientConnection2 client;

	/**
	 * Creates a new dispatcher object with protocol and model.
	 * @param client the parent client
	 * @param controller the controller instance
	 * @param writer the writer of the data
	 */
	ClientHandler(ClientConnection2 client, Controller controller, ItemWriter writer) {
		super(controller, writer);
		this.client = client;
	}

	@Override
	protected void dispatch(TrainMessage message) {
		client.handleMessage(message);
	}
}

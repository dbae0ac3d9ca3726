package nl.gallafen.train.model;

public interface TrainPorts extends StationSettings {

	TransferTable getPortA();

	TransferTable getPortB();

	DecoderType2 getDecoder();

	void setDecoder(DecoderType2 decoder);

	ConnectionSet getConnections3();

	void setConnections(ConnectionSet connections);

	AccessoryColor getSettings();

	void setSettings(AccessoryColor settings);

	@Override
	default Connections getConnections() {
		return getConnections3();
	}

	@Override
	default TrainOptions getDecoderOptions() {
		// The decoder type doubles as the train options.
		return getDecoder();
	}

	@Override
	default Limits getUpperBounds() {
		return getPortB();
	}

	@Override
	default Limits getLowerBounds() {
		return getPortA();
	}

	@Override
	default State getEnd() {
		return getPortB();
	}

	@Override
	default State getHead() {
		return getPortA();
	}
}

package nl.gallafen.train.model;

public interface TrainPorts extends StationSettings {

	TransferTable getPortA();

	TransferTable getPortB();

	DecoderType2 getDecoder();

	void setDecoder(DecoderType2 decoder);

	ConnectionSet getConnectionSet();

	void setConnections(ConnectionSet connections);

	AccessoryColor getSettings();

	void setSettings(AccessoryColor settings);

	/**
	 * @return the lock that keeps the table from being moved on the layout
	 */
	TableLock getLock();

	/**
	 * Locks the table when it is unlocked, and unlocks it when it is locked.
	 */
	default void toggleLock() {
		getLock().toggle();
	}

	@Override
	default Connections getConnections() {
		return getConnectionSet();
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

	/**
	 * @return the step the transfer table stands at: its current state, or NONE when that is not a
	 *         step
	 */
	default TransferTable getState() {
		final State state = getCurrentState();
		return state instanceof TransferTable ? (TransferTable) state : TransferTable.NONE;
	}

	/**
	 * @return the step shown for the transfer table: the one it stands at
	 */
	default TransferTable getDisplayState() {
		return getState();
	}

	/**
	 * Moves the table to the step.
	 */
	default void setPosition(int step) {
		setState(TransferTable.createActive(step));
	}
}

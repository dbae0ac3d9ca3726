package nl.gallafen.train.model;

import nl.gallafen.train.events.TrainChangeListener;

/**
 * Range with a number of slots holding sensor chains
 */
public interface SensorSlots extends Range {
	/**
	 * Slot count per range; getSize is declared separately.
	 */
	int SLOT_COUNT = 16;

	/**
	 * Answer if the given slot is currently used
	 */
	boolean isSlotUsed(int slot);

	/**
	 * Answer the number of slots available with this object
	 */
	int getSize();

	/**
	 * Answer the index where the given sensor is managed in this object
	 */
	int indexOfSensor(Sensor sensor);

	/**
	 * Answer the sensor chain at the given index
	 */
	SensorChain getChain(int index);

	/**
	 * Method to register a new listener
	 */
	void addListener(TrainChangeListener l);

	/**
	 * Method to remove a listener
	 */
	void removeListener(TrainChangeListener l);
}

package nl.gallafen.train.control;

/**
 * The refresh table of a command generator: the messages it is given are kept per device and
 * handed out again when the generator has nothing else to send.
 */
public interface SlotTable
{
	/**
	 * @return the protocol of the messages the table holds
	 */
	Protocol getProtocol();

	/**
	 * @return whether no further device can be taken in
	 */
	boolean isFull();

	/**
	 * @param deviceId the address of the device
	 * @return whether the table holds messages for the device
	 */
	boolean isBusy(int deviceId);

	/**
	 * Takes a message in, in place of what the table held for the same device.
	 */
	void update(Message message);

	/**
	 * @return the next message to send again; null when there is none
	 */
	Message pollMessage();
}

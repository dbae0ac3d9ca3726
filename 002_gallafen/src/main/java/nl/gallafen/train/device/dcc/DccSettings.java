package nl.gallafen.train.device.dcc;

/**
 * The address settings of an interface that sends DCC vehicle and accessory commands.
 */
public interface DccSettings {

	/**
	 * @return the first vehicle address sent as a long address
	 */
	int getAddressLimit();

	/**
	 * @return whether accessory numbers count from 1 with the first four outputs reserved, rather
	 *         than from 0
	 */
	boolean isOneBased();

	/**
	 * @return whether the thrown state, rather than the closed one, sets the output bit of an
	 *         accessory command
	 */
	boolean isExtendedAddressing();
}

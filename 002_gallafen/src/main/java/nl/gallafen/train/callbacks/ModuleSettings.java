package nl.gallafen.train.callbacks;

/**
 * Settings that tell which modules of the train program are open.
 */
public interface ModuleSettings {

	/**
	 * @return whether the extended accessory modules (decouplers, turntables, transfer tables)
	 *         are open
	 */
	boolean isExtended();
}

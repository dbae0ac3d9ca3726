package nl.gallafen.train.model;

/**
 * A directory of locomotives, looked up by address or by name.
 */
public interface LocDirectory {

	/**
	 * Returns the locomotive with the given address, or <code>null</code>.
	 */
	Locomotive2 findByAddress(int address);

	/**
	 * Returns the locomotive with the given name, or <code>null</code>.
	 */
	Locomotive2 findLocomotive(String name);
}

package nl.gallafen.train.model;

/**
 * The control types of the locomotives of a registry, and the directory that the platform of
 * those control types keeps the locomotives in.
 */
public interface LocControlTypes {

	/**
	 * Returns the directory of locomotives of the platform.
	 */
	LocDirectory getPlatform();
}

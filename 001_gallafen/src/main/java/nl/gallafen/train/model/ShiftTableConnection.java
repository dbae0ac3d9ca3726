package nl.gallafen.train.model;

/**
 * The way a shift table is connected to its interface.
 */
public interface ShiftTableConnection {

	/**
	 * Check whether the connection drives the shift table.
	 * @return {@code true} if the connection is in use.
	 */
	boolean isActive();

	/**
	 * Check whether the connection fixes the output the table reports its state on, so that no
	 * feedback can be chosen for it.
	 * @return {@code true} if the output is fixed.
	 */
	boolean isOutputFixed();
}

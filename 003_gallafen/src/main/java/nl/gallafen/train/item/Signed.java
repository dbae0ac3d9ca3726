package nl.gallafen.train.item;

/**
 * Connection with a sign.
 */
public interface Signed extends Connected {
	/**
	 * Get group endpoint of the connection.
	 * @return Endpoint direction(s).
	 */
	public Direction getSign();
}

package nl.gallafen.train.control;

/**
 * Tells which messages pass a test, such as a filter of a route or a connection.
 */
public interface MessageTest
{
	/**
	 * @return whether the message passes
	 */
	boolean accept(Message msg);
}

package nl.gallafen.train.control;

/**
 * Handles a node on an open connection.
 */
public interface NodeHandler
{
	/**
	 * The text that describes the handled node.
	 *
	 * @return the description, empty while none is known
	 */
	String getDescription();
}

package nl.gallafen.train.item;

/**
 * Item connected with a group.
 */
public interface Connected {
	/**
	 * Get group connection.
	 * @return Group connection.
	 */
	public Group getConnection();
}

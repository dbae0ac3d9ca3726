package nl.gallafen.train.board.item;

/**
 * An item that stands for another item; it has none until it is linked.
 */
public interface LinkedItem extends Item {

	/**
	 * @return the linked item, null when none is
	 */
	Item getTarget();
}

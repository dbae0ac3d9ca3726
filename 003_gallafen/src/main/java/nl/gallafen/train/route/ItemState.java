package nl.gallafen.train.route;

/**
 * The drawing state of one placed item, handed to the view for each item it draws.
 */
public interface ItemState {
	/**
	 * The layer the item is drawn on; lower layers are drawn first.
	 */
	int getLayer();

	/**
	 * The place of the item within its layer.
	 */
	int getOffset();
}

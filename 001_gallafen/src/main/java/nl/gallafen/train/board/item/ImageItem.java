package nl.gallafen.train.board.item;

/**
 * An image on the switchboard.
 */
public class ImageItem extends CellItem {

	@Override
	public Item copy() {
		return placeCopy(new ImageItem());
	}
}

package nl.gallafen.train.board.item;

/**
 * A button on the switchboard that paints the switchboard when it is pressed.
 */
public class PaintAction extends CellItem {

	@Override
	public Item copy() {
		return placeCopy(new PaintAction());
	}
}

package nl.gallafen.train.board.item;

/**
 * A button on the switchboard that saves the layout under another name when it is pressed.
 */
public class SaveAsAction extends CellItem {

	@Override
	public Item copy() {
		return placeCopy(new SaveAsAction());
	}
}

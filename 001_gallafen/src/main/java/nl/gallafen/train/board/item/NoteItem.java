package nl.gallafen.train.board.item;

/**
 * A note on the switchboard for the one who edits it.
 */
public class NoteItem extends CellItem {

	@Override
	public Item copy() {
		return placeCopy(new NoteItem());
	}
}

package nl.gallafen.train.board.edit;

/**
 * The kinds of items chosen in the items panel of the switchboard editor, which the editor places
 * or selects on the grid.
 */
public interface ItemSelection {
}

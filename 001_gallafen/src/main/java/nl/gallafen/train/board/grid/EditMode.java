package nl.gallafen.train.board.grid;

/**
 * Whether a grid view only shows its cells or lets them be edited.
 */
public enum EditMode {
	VIEW, EDIT
}

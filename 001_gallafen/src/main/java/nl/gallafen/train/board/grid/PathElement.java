package nl.gallafen.train.board.grid;

/**
 * A path placed on the grid.
 */
public class PathElement extends SelectableElement {
}

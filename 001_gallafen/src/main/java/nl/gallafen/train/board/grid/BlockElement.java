package nl.gallafen.train.board.grid;

/**
 * A block placed on the grid.
 */
public class BlockElement extends SelectableElement {
}

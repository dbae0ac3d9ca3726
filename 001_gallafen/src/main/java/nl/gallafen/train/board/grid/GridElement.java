package nl.gallafen.train.board.grid;

/**
 * One element placed in a cell of a switchboard grid.
 */
public interface GridElement {
}

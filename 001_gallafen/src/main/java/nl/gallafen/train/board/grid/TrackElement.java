package nl.gallafen.train.board.grid;

/**
 * A track placed on the grid.
 */
public class TrackElement extends SelectableElement {
}

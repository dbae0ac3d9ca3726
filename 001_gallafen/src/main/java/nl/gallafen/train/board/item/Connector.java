package nl.gallafen.train.board.item;

/**
 * An item that connects a signal or a marker to the layout.
 */
public interface Connector extends Item {
}

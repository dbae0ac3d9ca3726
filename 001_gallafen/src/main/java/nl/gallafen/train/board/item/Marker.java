package nl.gallafen.train.board.item;

/**
 * A marker on the switchboard that other items can be grouped with.
 */
public interface Marker extends Item {
}

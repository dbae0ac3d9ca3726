package nl.gallafen.train.board.item;

/**
 * A piece of track on the switchboard.
 */
public interface Track extends Item {
}

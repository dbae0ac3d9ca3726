package nl.gallafen.train.board.item;

/**
 * A switch lever on the switchboard.
 */
public interface Lever extends Item {
}

package nl.gallafen.train.board.item;

/**
 * A signal on the switchboard.
 */
public interface Sign extends Item {
}

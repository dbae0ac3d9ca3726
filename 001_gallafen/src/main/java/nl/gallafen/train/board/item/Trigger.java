package nl.gallafen.train.board.item;

/**
 * An item that switches something when it is used, such as a feedback contact.
 */
public interface Trigger extends Item {
}

package nl.gallafen.train.board.edit;

/**
 * Makes the item of an intersection element.
 */
public interface IntersectionFactory extends ItemFactory {
}

package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;

/**
 * Board item with a start and an end side, such as a signal piece; two placeable items link when
 * their ends are equal or face each other.
 */
public interface Placeable extends BoardItem {

    /**
     * The compass side of the start of this item.
     */
    Direction getStartShape();

    /**
     * The compass side of the end of this item.
     */
    Direction getShape();
}

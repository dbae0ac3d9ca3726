package nl.gallafen.train.model;

/**
 * A rolling stock item of the layout (a car or a train) that is registered when active, can
 * carry an image and runs in a direction.
 */
public interface Accessory2 extends Item2, DragItem {

    /**
     * Check whether the item is in use; only active items are registered.
     * @return {@code true} if active.
     */
    boolean isActive();

    /**
     * Check whether the item is complete enough to be offered for selection.
     * @return {@code true} if valid.
     */
    boolean isValid();

    /**
     * The image of the item.
     * @return the image; an empty image when none is set.
     */
    ItemImage getImage();

    /**
     * The length of the item.
     * @return the length, 0 when unknown.
     */
    float getLength();

    /**
     * The direction the item runs in.
     * @return the direction.
     */
    Direction getDirection();
}

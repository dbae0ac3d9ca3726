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
     * The kind of vehicle the item is.
     * @return the type.
     */
    CarType getType();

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

    /**
     * The control mode the item is preferably run in.
     * @return the preferred control mode.
     */
    ControlType2 getPreferredControlMode();

    /**
     * Sets the control mode the item is preferably run in.
     * @param mode the preferred control mode.
     */
    void setPreferredControlMode(ControlType2 mode);
}

package nl.gallafen.train.model;

/**
 * A condition of an action: the kind of thing it tests, the item it tests and where that item
 * sits.
 */
public interface Condition extends ControlValue {

    /**
     * @return the kind of condition, {@link ComponentType#NONE} when not chosen yet.
     */
    ComponentType getType();

    /**
     * @return the type of the layout element tested.
     */
    ElementType getElementType();

    /**
     * @return the item tested, or {@code null} when not set.
     */
    Object getTarget();

    /**
     * @return where the tested item sits, or {@code null} when not set.
     */
    Object getPlacement();

    /**
     * @return {@code true} if the condition is one of a group.
     */
    boolean isGrouped();

    /**
     * @return {@code true} if the condition is marked.
     */
    boolean isMarked();
}

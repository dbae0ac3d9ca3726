package nl.gallafen.train.model;

import nl.gallafen.train.listener2.BaseListener;

/**
 * A named item of the layout model that can be edited, listed and disposed of.
 * Listeners receive its changes through {@link BaseListener}.
 */
public interface Item2 {

    /**
     * The name that identifies the item in its collection.
     * @return the name.
     */
    String getName();

    /**
     * Change the name of the item.
     * @param name The new name.
     */
    void setName(String name);

    /**
     * The text shown for the item in lists and columns.
     * @return the label.
     */
    String getLabel();

    /**
     * The description of the item.
     * @return the description, may be empty.
     */
    String getDescription();

    /**
     * Change the description of the item.
     * @param description The new description.
     */
    void setDescription(String description);

    /**
     * Check whether the item takes part in operation.
     * @return {@code true} if enabled.
     */
    boolean isEnabled();

    /**
     * Check whether the item is listed in the tables of its kind; an item is, unless its kind
     * hides some of its items.
     * @return {@code true} if listed.
     */
    default boolean isVisible() {
        return true;
    }

    /**
     * @return The actions of the item, in string format; an item that keeps none has an empty
     *         text.
     */
    default String getActions() {
        return "";
    }

    /**
     * Register a listener for the changes of this item.
     */
    void addListener(BaseListener listener);

    /**
     * Unregister a listener added with {@link #addListener(BaseListener)}.
     */
    void removeListener(BaseListener listener);

    /**
     * Release the resources of an item that is no longer used.
     */
    void dispose();
}

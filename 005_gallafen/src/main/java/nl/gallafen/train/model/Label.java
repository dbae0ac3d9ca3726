package nl.gallafen.train.model;

/**
 * The label an item of the layout shows, under the name it is displayed by.
 */
public interface Label extends Item {

    /**
     * @return the name the label is displayed by.
     */
    String getDisplayName();
}

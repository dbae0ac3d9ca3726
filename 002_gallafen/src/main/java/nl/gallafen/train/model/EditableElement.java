package nl.gallafen.train.model;

/**
 * An element that an editor shows with a title of its own.
 */
public interface EditableElement {

    /**
     * @return the title shown above the settings of the element
     */
    String getTitle();
}

package nl.gallafen.train.model;

/**
 * Anything that is shown by its text together with its image, such as in a table cell.
 */
public interface Displayable extends ImageSource {

    /**
     * @return the text to show.
     */
    String getText();
}

package nl.gallafen.train.layout;

/**
 * A {@link LayoutElement} that can be {@link #setSize(int, int) resized}.
 */
public interface SizedElement extends LayoutElement {

    /**
     * Sets the size of the component.
     *
     * @param width  new width
     * @param height new height
     */
    void setSize(int width, int height);
}

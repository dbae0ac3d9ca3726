package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.TurnoutShape;

/**
 * Grid-addressed access to the path selection of a turnout; implementations map the x and y cell
 * position to their own element.
 */
public interface PathSource {

    /**
     * @param x Horizontal position.
     * @param y Vertical position.
     * @return Path selection at that position.
     */
    TurnoutShape findPath(int x, int y);
    
    /**
     * Set the path selection at the given position.
     * @param x Horizontal position.
     * @param y Vertical position.
     * @param path Path to set it to.
     */
    void setPath(int x, int y, TurnoutShape path);

}

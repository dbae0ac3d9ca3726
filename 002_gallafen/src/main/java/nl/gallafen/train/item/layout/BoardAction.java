package nl.gallafen.train.item.layout;

import nl.gallafen.train.layout.Linkable2;
import nl.gallafen.train.layout.Painter;

/**
 * An action chosen on an element of a board, which shows itself on the board while it is
 * selected.
 */
public interface BoardAction {

    /**
     * Draws the action on the element it applies to.
     *
     * @param painter the painter of the board
     * @param element the element the action applies to
     */
    void paint(Painter painter, Linkable2 element);
}

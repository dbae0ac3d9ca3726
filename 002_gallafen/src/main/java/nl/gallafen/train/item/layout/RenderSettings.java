package nl.gallafen.train.item.layout;

import nl.gallafen.train.layout.Style;

/**
 * How a board is drawn: as in the editor, live, or as an icon.
 */
public interface RenderSettings {

    /**
     * @return the way the items of the board are painted
     */
    Style getPaintMode();
}

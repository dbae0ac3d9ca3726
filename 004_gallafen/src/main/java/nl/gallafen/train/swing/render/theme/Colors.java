package nl.gallafen.train.swing.render.theme;

import java.awt.Color;

/**
 * Colours the layout symbols and their icons share.
 */
public final class Colors {

    /**
     * Fill of the part of a waiting period that is still to run; the light blue the block symbol
     * covers itself with.
     */
    public static final Color PROGRESS_FILL = new Color(192, 224, 255);

    private Colors() {
        // Only constants
    }
}

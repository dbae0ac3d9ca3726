package nl.gallafen.train.swing.render.board;

import java.awt.Font;

/**
 * Fonts of the texts drawn on the switchboard.
 */
public final class Fonts {

    /**
     * The font of a text on the board that sets none of its own.
     */
    public static final Font DEFAULT_FONT = new Font("Arial", Font.PLAIN, 12);

    private Fonts() {
    }
}

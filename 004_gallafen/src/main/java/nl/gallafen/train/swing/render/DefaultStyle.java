/*
 * Supplies one shared icon style on a white theme with fixed answers: labels shown, painted, and
 * never occupied, highlighted or enabled. The static drawIcon methods of the item classes obtain
 * it through getInstance.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.swing.board.WhiteTheme;

/**
 * A style that is usable for icons.
 */
public final class DefaultStyle extends StyleDelegate {

    private static final StyleDelegate INSTANCE = new DefaultStyle(new WhiteTheme());
    
    public static StyleDelegate getInstance() {
        return INSTANCE;
    }

    public DefaultStyle(ItemTheme _theme) {
        super(_theme);
    }

    public final float getLineWidth() {
        // Line width and font size are both fixed at 21 whatever the theme.
        return 21.0F;
    }
    
    public final float getFontSize() {
        return 21.0F;
    }

    public boolean isOccupied() {
        return false;
    }

    public boolean isLabelVisible() {
        return true;
    }

    public boolean isHighlighted() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isPainted() {
        return true;
    }
}

package nl.gallafen.train.swing.icons;

import javax.swing.Icon;

/**
 * An icon of one 16x16 cell times a scale factor.
 */
public abstract class SizedIcon implements Icon {

    /**
     * Pixels of one cell at scale 1.0.
     */
    private static final int CELL = 16;

    protected final double size;

    /**
     * Creates a scaled icon.
     */
    protected SizedIcon(double scale) {
        size = scale;
    }

    @Override
    public int getIconWidth() {
        return (int) Math.round(CELL * size);
    }

    @Override
    public int getIconHeight() {
        return (int) Math.round(CELL * size);
    }
}

package nl.gallafen.train.layout;

import nl.gallafen.graphics.Color2;

/**
 * The background of a text label: the color its area is filled with, or none.
 */
public final class LabelBackground {
    /**
     * No fill: the board shows through the label.
     */
    public static final LabelBackground NONE = new LabelBackground(null);

    private final Color2 color;

    private LabelBackground(Color2 color) {
        this.color = color;
    }

    /**
     * @return the background filled with the color; {@link #NONE} for a null color
     */
    public static LabelBackground of(Color2 color) {
        return color == null ? NONE : new LabelBackground(color);
    }

    /**
     * @return the fill color, null when the area is not filled
     */
    public Color2 getColor() {
        return color;
    }

    public boolean isFilled() {
        return color != null;
    }

    @Override
    public String toString() {
        return isFilled() ? color.toString() : "none";
    }
}

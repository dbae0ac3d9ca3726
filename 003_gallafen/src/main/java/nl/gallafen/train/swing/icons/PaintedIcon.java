package nl.gallafen.train.swing.icons;

import nl.gallafen.train.model.Marker;

/**
 * A scaled icon that takes its variant from the state marker of an element.
 */
public abstract class PaintedIcon extends SizedIcon {

    /**
     * Creates a scaled icon.
     */
    protected PaintedIcon(double scale) {
        super(scale);
    }

    /**
     * Sets the variant from the marker of an element; a marker of another kind resets it.
     */
    public abstract void setAddress(Marker marker);
}

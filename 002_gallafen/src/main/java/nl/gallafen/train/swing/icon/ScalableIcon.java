package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

import nl.gallafen.train.model.State;

/**
 * Icon of a layout element in a given state, drawn at a scale of the grid (1.0 is one cell).
 */
public abstract class ScalableIcon implements Icon {

    // Scale of the drawing, in grid cells.
    protected final double scale;

    // Construct for a scale.
    protected ScalableIcon(double scale) {
        this.scale = scale;
    }

    // Shows the given state.
    public abstract void setValue(State state);

    // One grid cell at the scale.
    @Override
    public int getIconWidth() {
        return IconContext.scaled(scale);
    }

    @Override
    public int getIconHeight() {
        return IconContext.scaled(scale);
    }

}

package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

import nl.gallafen.train.model.State;

/**
 * Icon of a layout element in a given state, drawn at a scale of the grid (1.0 is one cell).
 */
public abstract class ScalableIcon implements Icon {

    // Scale of the drawing, in grid cells.
    protected double scale;

    // Number of grid cells the icon spans side by side.
    protected final int cells;

    // Construct for a scale.
    protected ScalableIcon(double scale) {
        this(scale, 1);
    }

    // Construct for a scale and a number of cells side by side.
    protected ScalableIcon(double scale, int cells) {
        this.scale = scale;
        this.cells = cells;
    }

    public double getScale() {
        return scale;
    }

    // Sets the scale the icon is drawn at from now on.
    public void setScale(double scale) {
        this.scale = scale;
    }

    // Shows the given state.
    public abstract void setValue(State state);

    // The cells at the scale.
    @Override
    public int getIconWidth() {
        return IconContext.scaled(scale * cells);
    }

    @Override
    public int getIconHeight() {
        return IconContext.scaled(scale);
    }

}

package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

/**
 * Icon painted through the icon context, at a scale of the grid (1.0 is one cell).
 */
public abstract class PaintedIcon implements Icon {

    // Scale of the drawing, in grid cells.
    protected final double scale;

    // Construct for a scale.
    protected PaintedIcon(double scale) {
        this.scale = scale;
    }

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

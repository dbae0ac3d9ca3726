package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.item.Facing;
import nl.gallafen.train.layout.DefaultStyles;
import nl.gallafen.train.layout.LaneSource;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.layout.TrackTile;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.State;

/**
 * Icon for a step of a shift table, drawn as a signal facing north with no tile, spanning the
 * given number of grid cells.
 */
public final class ShiftStepIcon extends ScalableIcon {

    // Data fields.
    private FunctionArray direction;
    private DirectionStep aspect;
    private final LaneSource marker = new DefaultStyles();

    // Construct with default width of 1.0 (full size / 1 grid cell).
    public ShiftStepIcon() {
        this(1.0);
    }

    // Construct with the given width.
    public ShiftStepIcon(double width) {
        this(width, DirectionStep.NONE, 1);
    }

    public ShiftStepIcon(DirectionStep aspect) {
        this(1.0, aspect, 1);
    }

    // Constructor for width + state + number of cells.
    public ShiftStepIcon(double width, DirectionStep aspect, int nCells) {
        super(width, nCells);
        this.aspect = aspect;
        this.direction = FunctionArray.DEFAULT;
    }

    public void setDirection(FunctionArray direction) {
        this.direction = direction;
    }


    // Get + set signal status.

    public DirectionStep getAspect() {
        return aspect;
    }

    public void setAspect(DirectionStep aspect) {
        this.aspect = aspect;
    }

    @Override
    public void setValue(State newValue) {
        // Any value that is not a DirectionStep, including null, falls back to NONE rather than
        // keeping the old aspect.
        if (newValue instanceof DirectionStep) {
            setAspect((DirectionStep)newValue);
        } else {
            setAspect(DirectionStep.NONE);
        }
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    	IconContext context = IconContext.getInstance();
        context.begin(g, x, y, scale);
        Painter painter = context.getPainter();
        // Clearing the tile keeps the painter from using a layout tile left over from an earlier
        // paint.
        painter.paintCrossing((TrackTile)null);
        // The bounds come from the shared context, so they are valid only until the next setCells
        // call on it.
        painter.drawSignal(context.setCells(cells),
        		Facing.NORTH, direction,
        		aspect, marker);
        context.end();
    }

}

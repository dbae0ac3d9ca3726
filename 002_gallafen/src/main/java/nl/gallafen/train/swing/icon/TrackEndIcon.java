package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.layout.TrackTile;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;

/**
 * Icon for a track end, drawn facing north from the centre of one cell.
 */
public final class TrackEndIcon extends ScalableIcon {

	// The type of end to draw.
    private TurnoutType end;

    // State of the end.
    private TurnoutState mode;
    
    // Number of ends to draw, used internally but does not represent any property of the end itself.
    private int count;

    // Construct with default type NONE.
    public TrackEndIcon() {
        this(TurnoutType.NONE);
    }

    // Construct for type with default width (double) 0.8.
    public TrackEndIcon(TurnoutType type) {
        // The type-only constructor uses a width of 0.8, smaller than the 1.0 used elsewhere.
        this(type, 0.8);
    }

    // Constructor for type + state with default width (1.0).
    public TrackEndIcon(TurnoutType type,
            TurnoutState mode) {
        this(type, mode, 1.0, 1);
    }

    // Constructor for type + width.
    public TrackEndIcon(TurnoutType end, double width) {
        // The mode defaults to ALL when only a type and width are given.
        this(end, TurnoutState.ALL, width, 1);
    }
    
    // Constructor for type + state + width + count.
    public TrackEndIcon(TurnoutType end,
            TurnoutState mode, double width, int count) {
        super(width);
        this.end = end;
        this.mode = mode;
        // The count starts at the given value and may change through setCount.
        this.count = count;
    }
    
    // Get + set end type.
    public TurnoutType getEnd() {
        return end;
    }

    public void setEnd(TurnoutType newEnd) {
        this.end = newEnd;
    }

    // Get + set turnout direction.

    public TurnoutState getMode() {
        return mode;
    }

    public void setMode(TurnoutState newMode) {
        this.mode = newMode;
    }

    public void setCount(int count) {
    	// Not checked here; the value goes straight to the painter.
    	this.count = count;
    }

    @Override
    public void setValue(State newValue) {
        // Any value that is not a TurnoutState, null included, shows ALL.
        if (newValue instanceof TurnoutState) {
            setMode((TurnoutState)newValue);
        } else {
            setMode(TurnoutState.ALL);
        }
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    	// Set origin to center of grid cell.
    	IconContext context = IconContext.getInstance();
        context.begin(g, x, y, scale);
        // Drawing takes the cell centre as origin, so this must come after begin.
        context.setCentered();
        // Clearing the tile keeps the painter from using a layout tile left over from an earlier
        // paint.
        context.getPainter().paintCrossing((TrackTile)null);
        context.getPainter().paintPoints(Direction.NORTH, count, end, mode);
        context.end();
    }

}
